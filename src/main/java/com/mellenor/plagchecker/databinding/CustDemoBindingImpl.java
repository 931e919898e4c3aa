/*
 * Binds a DemoModel to a LinearLayout with three TextViews, showing the first name, an "Active" or
 * "Not Active" label and the age as text. setUser stores the model, sets a dirty bit and requests
 * a rebind. When the user or the whole layout is marked, executeBindings takes and clears the
 * bits, reads all three values from the model and writes them into the views. Every view in this
 * layout receives bound text, so no id table is built.
 */
package com.mellenor.plagchecker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class CustDemoBindingImpl extends CustDemoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public CustDemoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at index 0 and the three TextViews at indexes 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CustDemoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each TextView's slot decides what it shows in executeBindings: slot 1 the first name,
        // slot 2 the active label, slot 3 the age.
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means "rebind everything". It replaces any pending bits, since the mask
                // 0x3 in executeBindings already covers it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.mellenor.plagchecker.BR.user == variableId) {
            setUser((com.mellenor.plagchecker.models.DemoModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(@Nullable com.mellenor.plagchecker.models.DemoModel User) {
        this.mUser = User;
        synchronized(this) {
            // Bit 0x1 marks a new user, including a null one, and either case redraws all three
            // texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.mellenor.plagchecker.BR.user);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the flags under the lock keeps a setUser made during this pass
            // for the next one.
            mDirtyFlags = 0;
        }
        com.mellenor.plagchecker.models.DemoModel user = mUser;
        java.lang.String userMActiveBooleanFalseAndroidStringNot_active = null;
        boolean userMActive = false;
        java.lang.String userMAgeToString = null;
        java.lang.String userMFirstName = null;
        int userMAge = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null user the defaults stand: the name text is set to null, the age shows
                // "0" and the label reads "Not Active".
                if (user != null) {
                    // read user.firstName
                    userMFirstName = user.getFirstName();
                    // read user.age
                    userMAge = user.getAge();
                    // read user.active
                    userMActive = user.getActive();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(userMActive) {
                        // The chosen branch of the active label is recorded only in the local copy
                        // of the flags: 0x8 for active, 0x4 for inactive.
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read String.valueOf(user.age)
                userMAgeToString = java.lang.String.valueOf(userMAge);


                // read user.active ? "Active" : "Not Active"
                userMActiveBooleanFalseAndroidStringNot_active = ((userMActive) ? ("Active") : ("Not Active"));
        }
        // All three texts are written together and the model's fields are not observed, so a field
        // changed inside the model shows only after setUser or invalidateAll is called again.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, userMFirstName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, userMActiveBooleanFalseAndroidStringNot_active);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, userMAgeToString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
        flag 2 (0x4L): user.active ? "Active" : "Not Active"
        flag 3 (0x8L): user.active ? "Active" : "Not Active"
    flag mapping end*/
}

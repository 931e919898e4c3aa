/*
 * Concrete binding for activity_refresh that writes the user name and the display message into
 * their two TextViews. Each setter records which value changed as a bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits and updates only the
 * TextViews whose value, or the whole layout, was marked. The views found by id alone get array
 * slots 3 to 7. Slots 0 to 2 hold the root and the two views that receive bound text.
 */
package com.mellenor.plagchecker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mellenor.plagchecker.R;

public class ActivityRefreshBindingImpl extends ActivityRefreshBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array that the constructor unpacks; the
        // five views listed here are the ones that receive no bound text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_back_iv, 3);
        sViewsWithIds.put(R.id.refresh_iv, 4);
        sViewsWithIds.put(R.id.refresh_pb, 5);
        sViewsWithIds.put(R.id.splash_company_tv, 6);
        sViewsWithIds.put(R.id.refresh_tv, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityRefreshBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root, the two bound TextViews and the five id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityRefreshBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.refreshDisplayMsgTv.setTag(null);
        this.refreshUserNameTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means "rebind everything". It replaces any pending bits rather than
                // adding to them, because both masks in executeBindings already include it.
                mDirtyFlags = 0x4L;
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
        if (com.mellenor.plagchecker.BR.userName == variableId) {
            setUserName((String) variable);
        }
        else if (com.mellenor.plagchecker.BR.displayMsg == variableId) {
            setDisplayMsg((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUserName(@Nullable String UserName) {
        this.mUserName = UserName;
        synchronized(this) {
            // Bit 0x1 marks userName; the value is stored before the flag is set, so the next pass
            // reads the new value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.mellenor.plagchecker.BR.userName);
        super.requestRebind();
    }
    public void setDisplayMsg(@Nullable String DisplayMsg) {
        this.mDisplayMsg = DisplayMsg;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.mellenor.plagchecker.BR.displayMsg);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock, so a setter called while the texts
            // are being written sets its bit for a fresh pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String userName = mUserName;
        java.lang.String displayMsg = mDisplayMsg;
        // 0x6 stands for displayMsg (0x2) or everything (0x4). After setDisplayMsg alone the flags
        // are 0x2, so this text is written, while the user-name check, 0x2 & 0x5 = 0, is skipped.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.refreshDisplayMsgTv, displayMsg);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.refreshUserNameTv, userName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userName
        flag 1 (0x2L): displayMsg
        flag 2 (0x4L): null
    flag mapping end*/
}

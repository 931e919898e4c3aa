// Stand-in for androidx.databinding.DataBindingUtil (databinding-runtime, which no Maven registry here
// serves): sets an activity's layout and builds its binding through the app's merged mapper.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    /**
     * The app's layouts bind no adapter that needs a component, so there is no default one.
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.getChildCount() == 1) {
            return bind(getDefaultComponent(), content.getChildAt(0), layoutId);
        }
        View[] views = new View[content.getChildCount()];
        for (int i = 0; i < views.length; i++) {
            views[i] = content.getChildAt(i);
        }
        @SuppressWarnings("unchecked")
        T binding = (T) sMapper.getDataBinder(getDefaultComponent(), views, layoutId);
        return binding;
    }

    /**
     * The binding already made for root (its root tag), else a new one from the mapper.
     */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        if (root.getTag() instanceof ViewDataBinding) {
            return (T) root.getTag();
        }
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}

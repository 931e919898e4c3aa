/*
 * Maps layout resource ids and view tags to the binding classes for two layouts, activity_refresh
 * and cust_demo, and maps binding variable ids to their names. getDataBinder turns the resource id
 * into a local constant through a lookup table, then checks the root view's tag to choose the
 * implementation. getLayoutId maps the other way, from a tag to a resource id. collectDependencies
 * adds the base adapters mapper so lookups can fall through to it.
 */
package com.mellenor.plagchecker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mellenor.plagchecker.databinding.ActivityRefreshBindingImpl;
import com.mellenor.plagchecker.databinding.CustDemoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYREFRESH = 1;

  private static final int LAYOUT_CUSTDEMO = 2;

  /**
   * SparseIntArray.get returns 0 for a key it lacks, so the local constants start at 1 and 0 means
   * the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_refresh, LAYOUT_ACTIVITYREFRESH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cust_demo, LAYOUT_CUSTDEMO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0, which skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYREFRESH: {
          // The tag must match this exact string; any other tag throws, which stops a view
          // inflated from another layout from being bound here.
          if ("layout/activity_refresh_0".equals(tag)) {
            return new ActivityRefreshBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_refresh is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTDEMO: {
          if ("layout/cust_demo_0".equals(tag)) {
            return new CustDemoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cust_demo is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view overload only checks the first view's tag and returns null for both known
    // layouts, since no case builds a binding here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag not in the map gives null, which becomes 0, the same result as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 to 3.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "display_msg");
      sKeys.put(2, "user");
      sKeys.put(3, "user_name");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_refresh_0", R.layout.activity_refresh);
      sKeys.put("layout/cust_demo_0", R.layout.cust_demo);
    }
  }
}

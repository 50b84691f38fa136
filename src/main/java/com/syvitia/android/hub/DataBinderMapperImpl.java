/*
 * Maps three layout resources to their data binding classes and back. A layout id is first
 * translated to a local constant through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is then
 * checked against the layout's expected tag before the matching binding is built. LayoutIdMap goes
 * from tag string to layout resource, and BrIdMap goes from binding variable id to name. The base
 * adapters mapper is reported as the single dependency.
 */
package com.syvitia.android.hub;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syvitia.android.hub.databinding.ActivityLoginHubBindingImpl;
import com.syvitia.android.hub.databinding.ActivitySettingAboutBindingImpl;
import com.syvitia.android.hub.databinding.ActivitySettingCommonBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_ACTIVITYLOGINHUB = 1;

  public static final int LAYOUT_ACTIVITYSETTINGABOUT = 2;

  public static final int LAYOUT_ACTIVITYSETTINGCOMMON = 3;

  /**
   * Keys are R.layout resource ids and values are the local constants 1 to 3. SparseIntArray.get
   * returns 0 for a missing key, so 0 marks a layout this mapper does not handle.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_hub, LAYOUT_ACTIVITYLOGINHUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_about, LAYOUT_ACTIVITYSETTINGABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_common, LAYOUT_ACTIVITYSETTINGCOMMON);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns the base adapters mapper as the one dependency this mapper declares.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layout id gives 0 here and falls through to the final return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOGINHUB: {
          // The tag must match exactly; for example, a view tagged "layout/activity_login_hub_0"
          // yields ActivityLoginHubBindingImpl. Any other tag for a known layout throws instead of
          // returning null.
          if("layout/activity_login_hub_0".equals(tag)) {
            return new ActivityLoginHubBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_hub is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGABOUT: {
          if("layout/activity_setting_about_0".equals(tag)) {
            return new ActivitySettingAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGCOMMON: {
          if("layout/activity_setting_common_0".equals(tag)) {
            return new ActivitySettingCommonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_common is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // Unknown tags give 0, the same no-layout value the lookup above uses.
    Integer tmpVal = LayoutIdMap.layoutIdsByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Only the first view's tag is checked. No layout gets a binding from this overload: it
    // returns null unless a handled layout's first view has no tag, which throws.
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
  public String convertBrIdToString(int localId) {
    // An id outside 0 to 2 gives null, as SparseArray.get does for a missing key.
    String tmpVal = BrIdMap.brNamesById.get(localId);
    return tmpVal;
  }

  public static class BrIdMap {
    public static final SparseArray<String> brNamesById = new SparseArray<>(3);

    static {
      brNamesById.put(0, "_all");
      brNamesById.put(1, "onClickListener");
      brNamesById.put(2, "vm");
    }
  }

  public static class LayoutIdMap {
    public static final HashMap<String, Integer> layoutIdsByName = new HashMap<>(3);

    static {
      layoutIdsByName.put("layout/activity_login_hub_0", R.layout.activity_login_hub);
      layoutIdsByName.put("layout/activity_setting_about_0", R.layout.activity_setting_about);
      layoutIdsByName.put("layout/activity_setting_common_0", R.layout.activity_setting_common);
    }
  }
}

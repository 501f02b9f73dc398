/*
 * Resolves data binding requests for this module's layouts. INTERNAL_LAYOUT_ID_LOOKUP turns an
 * R.layout id into a local constant from 1 to 11. getDataBinder then checks the root view's tag
 * against the expected "layout/<name>_0" string before building the matching binding.
 * InnerLayoutIdLookup gives the reverse, from tag to layout id, for getLayoutId, and InnerBrLookup
 * turns binding ids into variable names. Layouts not listed here yield null or 0, and
 * collectDependencies supplies the base adapters mapper.
 */
package com.pridelin.barcode;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.databinding.ActivityMainBindingImpl;
import com.pridelin.barcode.databinding.FragmentAllTypeBindingImpl;
import com.pridelin.barcode.databinding.FragmentHomeBindingImpl;
import com.pridelin.barcode.databinding.FragmentRecordBindingImpl;
import com.pridelin.barcode.databinding.FragmentSearchBindingImpl;
import com.pridelin.barcode.databinding.FragmentSettingBindingImpl;
import com.pridelin.barcode.databinding.HistoryitemBindingImpl;
import com.pridelin.barcode.databinding.HomeAdListItemBindingImpl;
import com.pridelin.barcode.databinding.HomeIconItemLayoutBindingImpl;
import com.pridelin.barcode.databinding.HomeTaobaoListItemBindingImpl;
import com.pridelin.barcode.databinding.SelectbasemenuBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * means the layout is not handled by this mapper.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_FRAGMENTALLTYPE = 2;

  private static final int LAYOUT_FRAGMENTHOME = 3;

  private static final int LAYOUT_FRAGMENTRECORD = 4;

  private static final int LAYOUT_FRAGMENTSEARCH = 5;

  private static final int LAYOUT_FRAGMENTSETTING = 6;

  private static final int LAYOUT_HISTORYITEM = 7;

  private static final int LAYOUT_HOMEADLISTITEM = 8;

  private static final int LAYOUT_HOMEICONITEMLAYOUT = 9;

  private static final int LAYOUT_HOMETAOBAOLISTITEM = 10;

  private static final int LAYOUT_SELECTBASEMENU = 11;

  /**
   * Sized for the eleven layouts mapped in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_all_type, LAYOUT_FRAGMENTALLTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_record, LAYOUT_FRAGMENTRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.historyitem, LAYOUT_HISTORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_ad_list_item, LAYOUT_HOMEADLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_icon_item_layout, LAYOUT_HOMEICONITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_taobao_list_item, LAYOUT_HOMETAOBAOLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selectbasemenu, LAYOUT_SELECTBASEMENU);
  }

  /**
   * For example, the activity_main id maps to 1; the tag must then equal "layout/activity_main_0"
   * and an ActivityMainBindingImpl is returned. A null tag throws RuntimeException, a different
   * tag throws IllegalArgumentException naming the received tag, and an unmapped layout returns
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Skips every check for layouts that are not in the table.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALLTYPE: {
          if("layout/fragment_all_type_0".equals(tag)) {
            return new FragmentAllTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_all_type is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECORD: {
          if("layout/fragment_record_0".equals(tag)) {
            return new FragmentRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_record is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_HISTORYITEM: {
          if("layout/historyitem_0".equals(tag)) {
            return new HistoryitemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for historyitem is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEADLISTITEM: {
          if("layout/home_ad_list_item_0".equals(tag)) {
            return new HomeAdListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_ad_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEICONITEMLAYOUT: {
          if("layout/home_icon_item_layout_0".equals(tag)) {
            return new HomeIconItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_icon_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMETAOBAOLISTITEM: {
          if("layout/home_taobao_list_item_0".equals(tag)) {
            return new HomeTaobaoListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_taobao_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTBASEMENU: {
          if("layout/selectbasemenu_0".equals(tag)) {
            return new SelectbasemenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for selectbasemenu is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Returns null for a null or empty array. For a mapped layout it only checks that the first view
   * has a tag. No layout here has a case in this variant, so every path ends in null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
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

  /**
   * Reverse of the tag check in getDataBinder: a null or unknown tag gives 0, and a known one
   * gives its R.layout id.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * For example, 3 gives "vm". An id that is not in the table gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the base adapters library's mapper as the only dependency of this mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable ids 0 to 3 and their names.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "click");
      sKeys.put(2, "onclick");
      sKeys.put(3, "vm");
    }
  }

  /**
   * The keys must match the tag strings checked in getDataBinder, or getLayoutId and getDataBinder
   * will disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/activity_main_0", com.pridelin.barcode.R.layout.activity_main);
      sKeys.put("layout/fragment_all_type_0", com.pridelin.barcode.R.layout.fragment_all_type);
      sKeys.put("layout/fragment_home_0", com.pridelin.barcode.R.layout.fragment_home);
      sKeys.put("layout/fragment_record_0", com.pridelin.barcode.R.layout.fragment_record);
      sKeys.put("layout/fragment_search_0", com.pridelin.barcode.R.layout.fragment_search);
      sKeys.put("layout/fragment_setting_0", com.pridelin.barcode.R.layout.fragment_setting);
      sKeys.put("layout/historyitem_0", com.pridelin.barcode.R.layout.historyitem);
      sKeys.put("layout/home_ad_list_item_0", com.pridelin.barcode.R.layout.home_ad_list_item);
      sKeys.put("layout/home_icon_item_layout_0", com.pridelin.barcode.R.layout.home_icon_item_layout);
      sKeys.put("layout/home_taobao_list_item_0", com.pridelin.barcode.R.layout.home_taobao_list_item);
      sKeys.put("layout/selectbasemenu_0", com.pridelin.barcode.R.layout.selectbasemenu);
    }
  }
}

/*
 * Picks and builds the binding class for an inflated layout root from the layout id and the root
 * view's tag. Two static tables work together: LayoutTags turns a tag string such as
 * "layout/fragment_visitor_face_0" into a layout resource id, and layoutCodes turns a layout
 * resource id into a code from 1 to 30. getDataBinder switches on that code, checks the view's tag
 * against the single string expected for that layout, and constructs the matching binding. Both
 * tables are filled once in static initializers and only read afterwards, so adding a layout needs
 * an entry in each table plus a switch case.
 */
package com.dorsario.lock;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsario.lock.binding.ContainerBinding;
import com.dorsario.lock.binding.DateItemBindingImpl;
import com.dorsario.lock.binding.DsqTenantListBinding;
import com.dorsario.lock.binding.FaceCollectBindingImpl;
import com.dorsario.lock.binding.FollowerEditBindingImpl;
import com.dorsario.lock.binding.FollowerItemBindingImpl;
import com.dorsario.lock.binding.ListContentBindingImpl;
import com.dorsario.lock.binding.ListScrollBinding;
import com.dorsario.lock.binding.LocationExpandBinding;
import com.dorsario.lock.binding.LocationListItemBinding;
import com.dorsario.lock.binding.LocationTitleBinding;
import com.dorsario.lock.binding.LocationListBindingImpl;
import com.dorsario.lock.binding.LocationSelectBindingImpl;
import com.dorsario.lock.binding.MeetingApprovalBindingImpl;
import com.dorsario.lock.binding.NoticeItemBindingImpl;
import com.dorsario.lock.binding.NoticeTitleDateItemBindingImpl;
import com.dorsario.lock.binding.NoticeTitleItemBindingImpl;
import com.dorsario.lock.binding.OrderDetailBinding;
import com.dorsario.lock.binding.PaymentBinding;
import com.dorsario.lock.binding.SwipeItemBindingImpl;
import com.dorsario.lock.binding.TenantBillItemBindingImpl;
import com.dorsario.lock.binding.TenantTypeSwipeBindingImpl;
import com.dorsario.lock.binding.TenantTypeTempKeyBindingImpl;
import com.dorsario.lock.binding.VisitorAddBinding;
import com.dorsario.lock.binding.VisitorAuthBinding;
import com.dorsario.lock.binding.VisitorDetailBindingImpl;
import com.dorsario.lock.binding.VisitorItemBinding;
import com.dorsario.lock.binding.VisitorMineItemBinding;
import com.dorsario.lock.binding.VisitorOaDetailBinding;
import com.dorsario.lock.binding.VisitorOaSimpleBinding;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  // Maps each layout resource id to the internal code used in getDataBinder.
  private static final SparseIntArray layoutCodes = new SparseIntArray(30);

  /**
   * Reverse lookup from a root view tag to a layout resource id, using 0 to mean unknown. A null
   * tag returns 0 without touching LayoutTags, and so does any tag absent from tagsToIds. Example:
   * "layout/item_visitor_area_0" yields R.layout.item_visitor_area.
   */
  @Override
  public int getLayoutId(String tag) {
    int layoutId = 0;
    if (tag == null) {
      return layoutId;
    }
    // HashMap.get returns null for an unknown tag, so the null check guards the unboxing; without
    // it an unrecognised tag would throw NullPointerException instead of returning 0.
    Integer integer = LayoutTags.tagsToIds.get(tag);
    if (integer != null) {
      layoutId = integer.intValue();
    }
    return layoutId;
  }

  /**
   * Returns a new single-element list on every call, holding the data binding library's base
   * adapters mapper as this mapper's only dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
    arrayList.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return arrayList;
  }

  static {
    // Codes run from 1 to 30 with no gaps, and each one has a case in getDataBinder. Code 0 is
    // never used because SparseIntArray.get returns 0 for a missing key, which getDataBinder reads
    // as an unknown layout.
    layoutCodes.put(R.layout.dsq_fragment_billtype,1);
    layoutCodes.put(R.layout.dsq_item_amount_list,2);
    layoutCodes.put(R.layout.dsq_item_billtype,3);
    layoutCodes.put(R.layout.fragment_dsq_bill_detail,4);
    layoutCodes.put(R.layout.fragment_dsq_tenantbill_add,5);
    layoutCodes.put(R.layout.fragment_dsq_tenantbill_list,6);
    layoutCodes.put(R.layout.fragment_dsq_tenantbill_update,7);
    layoutCodes.put(R.layout.fragment_visitor_always,8);
    layoutCodes.put(R.layout.fragment_visitor_area,9);
    layoutCodes.put(R.layout.fragment_visitor_details_layout,10);
    layoutCodes.put(R.layout.fragment_visitor_face,11);
    layoutCodes.put(R.layout.fragment_visitor_home,12);
    layoutCodes.put(R.layout.fragment_visitor_item,13);
    layoutCodes.put(R.layout.fragment_visitor_item_view,14);
    layoutCodes.put(R.layout.fragment_visitor_location,15);
    layoutCodes.put(R.layout.fragment_visitor_oa,16);
    layoutCodes.put(R.layout.fragment_visitor_oa_preview,17);
    layoutCodes.put(R.layout.fragment_visitor_temp,18);
    layoutCodes.put(R.layout.item_dsq_tennant_header,19);
    layoutCodes.put(R.layout.item_dsq_tennant_item,20);
    layoutCodes.put(R.layout.item_service_msg_empty,21);
    layoutCodes.put(R.layout.item_service_notice,22);
    layoutCodes.put(R.layout.item_service_notice_empty,23);
    layoutCodes.put(R.layout.item_service_notification,24);
    layoutCodes.put(R.layout.item_visitor_area,25);
    layoutCodes.put(R.layout.item_visitor_follow,26);
    layoutCodes.put(R.layout.item_visitor_location,27);
    layoutCodes.put(R.layout.item_visitor_location_title,28);
    layoutCodes.put(R.layout.item_visitor_mine_item,29);
    layoutCodes.put(R.layout.layout_lock_empty,30);
  }

  /**
   * Builds the binding for a single root view, and the order of checks matters. An unknown layout
   * id returns null before the view is looked at. A known layout whose view has no tag throws
   * RuntimeException. A tag that differs from the one expected throws IllegalArgumentException
   * naming the layout and the tag received. Example: R.layout.fragment_visitor_face maps to code
   * 11, and a view tagged "layout/fragment_visitor_face_0" yields a FaceCollectBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id never put into layoutCodes reads as 0, so the test below catches every unknown
    // id; the view is not touched for those ids, so even a null view gets null back rather than an
    // exception.
    int layoutCode = layoutCodes.get(layoutId);
    if (layoutCode <= 0) {
      return null;
    }
    // The tag is compared with String.equals against the expected literal, so a tag object that is
    // not an equal String fails the match and reaches the throw in its case rather than this one.
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Each case accepts exactly one tag, the layout name written as layout/<name>_0. The binding
    // class does not always share the layout's name (item_service_notice_empty builds a
    // DateItemBindingImpl, layout_lock_empty builds a ContainerBinding), so compare the case body,
    // not the names, before changing either side.
    switch (layoutCode) {
      case 1:
        if ("layout/dsq_fragment_billtype_0".equals(tag)) {
          return new ListContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dsq_fragment_billtype is invalid. Received: " + tag);
      case 2:
        if ("layout/dsq_item_amount_list_0".equals(tag)) {
          return new TenantTypeSwipeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dsq_item_amount_list is invalid. Received: " + tag);
      case 3:
        if ("layout/dsq_item_billtype_0".equals(tag)) {
          return new TenantTypeTempKeyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dsq_item_billtype is invalid. Received: " + tag);
      case 4:
        if ("layout/fragment_dsq_bill_detail_0".equals(tag)) {
          return new OrderDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dsq_bill_detail is invalid. Received: " + tag);
      case 5:
        if ("layout/fragment_dsq_tenantbill_add_0".equals(tag)) {
          return new ListScrollBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dsq_tenantbill_add is invalid. Received: " + tag);
      case 6:
        if ("layout/fragment_dsq_tenantbill_list_0".equals(tag)) {
          return new DsqTenantListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dsq_tenantbill_list is invalid. Received: " + tag);
      case 7:
        if ("layout/fragment_dsq_tenantbill_update_0".equals(tag)) {
          return new PaymentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dsq_tenantbill_update is invalid. Received: " + tag);
      case 8:
        if ("layout/fragment_visitor_always_0".equals(tag)) {
          return new VisitorAddBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_always is invalid. Received: " + tag);
      case 9:
        if ("layout/fragment_visitor_area_0".equals(tag)) {
          return new LocationSelectBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_area is invalid. Received: " + tag);
      case 10:
        if ("layout/fragment_visitor_details_layout_0".equals(tag)) {
          return new VisitorDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_details_layout is invalid. Received: " + tag);
      case 11:
        if ("layout/fragment_visitor_face_0".equals(tag)) {
          return new FaceCollectBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_face is invalid. Received: " + tag);
      case 12:
        if ("layout/fragment_visitor_home_0".equals(tag)) {
          return new MeetingApprovalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_home is invalid. Received: " + tag);
      case 13:
        if ("layout/fragment_visitor_item_0".equals(tag)) {
          return new FollowerEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_item is invalid. Received: " + tag);
      case 14:
        if ("layout/fragment_visitor_item_view_0".equals(tag)) {
          return new FollowerItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_item_view is invalid. Received: " + tag);
      case 15:
        if ("layout/fragment_visitor_location_0".equals(tag)) {
          return new LocationListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_location is invalid. Received: " + tag);
      case 16:
        if ("layout/fragment_visitor_oa_0".equals(tag)) {
          return new VisitorOaDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_oa is invalid. Received: " + tag);
      case 17:
        if ("layout/fragment_visitor_oa_preview_0".equals(tag)) {
          return new VisitorOaSimpleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_oa_preview is invalid. Received: " + tag);
      case 18:
        if ("layout/fragment_visitor_temp_0".equals(tag)) {
          return new VisitorAuthBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_visitor_temp is invalid. Received: " + tag);
      case 19:
        if ("layout/item_dsq_tennant_header_0".equals(tag)) {
          return new TenantBillItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dsq_tennant_header is invalid. Received: " + tag);
      case 20:
        if ("layout/item_dsq_tennant_item_0".equals(tag)) {
          return new SwipeItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dsq_tennant_item is invalid. Received: " + tag);
      case 21:
        if ("layout/item_service_msg_empty_0".equals(tag)) {
          return new NoticeItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_service_msg_empty is invalid. Received: " + tag);
      case 22:
        if ("layout/item_service_notice_0".equals(tag)) {
          return new NoticeTitleItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_service_notice is invalid. Received: " + tag);
      case 23:
        if ("layout/item_service_notice_empty_0".equals(tag)) {
          return new DateItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_service_notice_empty is invalid. Received: " + tag);
      case 24:
        if ("layout/item_service_notification_0".equals(tag)) {
          return new NoticeTitleDateItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_service_notification is invalid. Received: " + tag);
      case 25:
        if ("layout/item_visitor_area_0".equals(tag)) {
          return new LocationExpandBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_visitor_area is invalid. Received: " + tag);
      case 26:
        if ("layout/item_visitor_follow_0".equals(tag)) {
          return new VisitorItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_visitor_follow is invalid. Received: " + tag);
      case 27:
        if ("layout/item_visitor_location_0".equals(tag)) {
          return new LocationListItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_visitor_location is invalid. Received: " + tag);
      case 28:
        if ("layout/item_visitor_location_title_0".equals(tag)) {
          return new LocationTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_visitor_location_title is invalid. Received: " + tag);
      case 29:
        if ("layout/item_visitor_mine_item_0".equals(tag)) {
          return new VisitorMineItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_visitor_mine_item is invalid. Received: " + tag);
      case 30:
        if ("layout/layout_lock_empty_0".equals(tag)) {
          return new ContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_lock_empty is invalid. Received: " + tag);
      // Reached only by a code that is in layoutCodes but has no case here; with codes 1 to 30 all
      // covered, a code added to the table without a matching case would return null here instead
      // of throwing.
      default:
        return null;
    }
  }

  /**
   * Multi-root overload that never builds a binding. It returns null for a null or empty array,
   * for an unknown layout id, or when the first view carries a tag. It throws only when the layout
   * is known and views[0] has no tag. Only the first view's tag is inspected; the other views are
   * ignored.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The conditions short-circuit from left to right, so views[0] is read only after the array is
    // known to be non-null and non-empty.
    if (views == null || views.length == 0 || layoutCodes.get(layoutId) <= 0 || views[0].getTag() != null) {
      return null;
    }
    throw new RuntimeException("view must have a tag");
  }

  // Maps the root view tag of each layout to its layout resource id.
  private static class LayoutTags {
    /**
     * The map sits in a nested class, so it is built when LayoutTags is first used, which is the
     * first getLayoutId call with a non-null tag, not when DataBinderMapperImpl itself loads.
     * getDataBinder never reads it.
     */
    static final HashMap<String, Integer> tagsToIds = new HashMap<>(30);

    static {
      // The keys are the same strings getDataBinder compares against, and the values are the same
      // layout ids used as keys in layoutCodes. A tag that resolves here therefore also passes the
      // check there, so all three places must change together.
      tagsToIds.put("layout/dsq_fragment_billtype_0", R.layout.dsq_fragment_billtype);
      tagsToIds.put("layout/dsq_item_amount_list_0", R.layout.dsq_item_amount_list);
      tagsToIds.put("layout/dsq_item_billtype_0", R.layout.dsq_item_billtype);
      tagsToIds.put("layout/fragment_dsq_bill_detail_0", R.layout.fragment_dsq_bill_detail);
      tagsToIds.put("layout/fragment_dsq_tenantbill_add_0", R.layout.fragment_dsq_tenantbill_add);
      tagsToIds.put("layout/fragment_dsq_tenantbill_list_0", R.layout.fragment_dsq_tenantbill_list);
      tagsToIds.put("layout/fragment_dsq_tenantbill_update_0", R.layout.fragment_dsq_tenantbill_update);
      tagsToIds.put("layout/fragment_visitor_always_0", R.layout.fragment_visitor_always);
      tagsToIds.put("layout/fragment_visitor_area_0", R.layout.fragment_visitor_area);
      tagsToIds.put("layout/fragment_visitor_details_layout_0", R.layout.fragment_visitor_details_layout);
      tagsToIds.put("layout/fragment_visitor_face_0", R.layout.fragment_visitor_face);
      tagsToIds.put("layout/fragment_visitor_home_0", R.layout.fragment_visitor_home);
      tagsToIds.put("layout/fragment_visitor_item_0", R.layout.fragment_visitor_item);
      tagsToIds.put("layout/fragment_visitor_item_view_0", R.layout.fragment_visitor_item_view);
      tagsToIds.put("layout/fragment_visitor_location_0", R.layout.fragment_visitor_location);
      tagsToIds.put("layout/fragment_visitor_oa_0", R.layout.fragment_visitor_oa);
      tagsToIds.put("layout/fragment_visitor_oa_preview_0", R.layout.fragment_visitor_oa_preview);
      tagsToIds.put("layout/fragment_visitor_temp_0", R.layout.fragment_visitor_temp);
      tagsToIds.put("layout/item_dsq_tennant_header_0", R.layout.item_dsq_tennant_header);
      tagsToIds.put("layout/item_dsq_tennant_item_0", R.layout.item_dsq_tennant_item);
      tagsToIds.put("layout/item_service_msg_empty_0", R.layout.item_service_msg_empty);
      tagsToIds.put("layout/item_service_notice_0", R.layout.item_service_notice);
      tagsToIds.put("layout/item_service_notice_empty_0", R.layout.item_service_notice_empty);
      tagsToIds.put("layout/item_service_notification_0", R.layout.item_service_notification);
      tagsToIds.put("layout/item_visitor_area_0", R.layout.item_visitor_area);
      tagsToIds.put("layout/item_visitor_follow_0", R.layout.item_visitor_follow);
      tagsToIds.put("layout/item_visitor_location_0", R.layout.item_visitor_location);
      tagsToIds.put("layout/item_visitor_location_title_0", R.layout.item_visitor_location_title);
      tagsToIds.put("layout/item_visitor_mine_item_0", R.layout.item_visitor_mine_item);
      tagsToIds.put("layout/layout_lock_empty_0", R.layout.layout_lock_empty);
    }
  }
}

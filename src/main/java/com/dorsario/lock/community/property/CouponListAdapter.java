/*
 * Builds the rows of a coupon-picking dialog entirely in code, with no XML layout. Each row is a
 * horizontal LinearLayout holding a checkbox-style icon and a text label. getView either creates a
 * CouponItemHolder or takes it from a recycled row's tag, then binds the coupon. The icon's
 * checked state comes from comparing the dialog's selectedCouponId with the coupon's id. Rows are
 * built with the dialog's context and colored with the fragment's resources, so both must be
 * usable whenever the list draws.
 */
package com.dorsario.lock.community.property;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.tjjrj.R;

import java.util.List;

class CouponListAdapter extends ListAdapter<CouponBean> {
  final CreateBillFragment.CouponListDialog dialog;
  final CreateBillFragment fragment;

    CouponListAdapter(CreateBillFragment.CouponListDialog dialog, List data, CreateBillFragment fragment) {
      super(data);
      this.dialog = dialog;
      this.fragment = fragment;
    }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    CouponItemHolder holder;
    // A recycled row is a rowLayout this adapter built earlier, so its tag holds the
    // CouponItemHolder that created it.
    if (convertView == null) {
      holder = new CouponItemHolder();
    } else {
      holder = (CouponItemHolder) convertView.getTag();
    }

    holder.bind(getItem(position));
    // For a recycled row this returns the same rowLayout that arrived as convertView.
    return holder.getView();
  }

  class CouponItemHolder {
    private final ImageView  icon;
    private final TextView   label;
    private final LinearLayout rowLayout = new LinearLayout(dialog.getContext());

    public CouponItemHolder() {
      rowLayout.setBackgroundResource(R.drawable.sel_list_item_white_bg);
      rowLayout.setOrientation(LinearLayout.HORIZONTAL);
      // Fixes the row height at 48dp, converted to pixels for the current screen density.
      rowLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          DensityUtil.dip2px(dialog.getContext(), 48)));

      icon = new ImageView(dialog.getContext());
      icon.setBackgroundResource(R.drawable.sel_green_checkbox);

      label = new TextView(dialog.getContext());
      label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      label.setTextColor(fragment.getResources().getColor(R.color.common_dark));

      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER_VERTICAL;
      params.leftMargin = DensityUtil.dip2px(dialog.getContext(), 16);

      rowLayout.addView(icon, params);

      params.leftMargin = DensityUtil.dip2px(dialog.getContext(), 10);
      rowLayout.addView(label, params);
      // Storing the holder as the row's tag is what lets getView recover it when the row is
      // recycled.
      rowLayout.setTag(this);
    }

    public void bind(CouponBean coupon) {
      // TextUtils.equals treats two nulls as equal, so an entry with a null id shows as selected
      // while selectedCouponId is also null.
      icon.setSelected(TextUtils.equals(dialog.selectedCouponId, coupon.id));
      // Entries without an id have no amount to show
      if (coupon.id != null) {
        // A name of "Discount" with an amount of 5 is shown as "Discount 5.00".
        label.setText(String.format("%s %.02f", coupon.name, coupon.amount));
      } else {
        label.setText(coupon.name);
      }
    }

    public LinearLayout getView() {
      return rowLayout;
    }
  }
}

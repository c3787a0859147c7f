/*
 * Shows the unpaid property bills in a pull-to-refresh list where rows can be ticked, with a
 * select-all box, a pay button and a total of the ticked amounts. Selection lives in each bean's
 * selected flag; the row holders, the select-all box and finishLoading change or read it, and
 * updateSelection rebuilds the pay label and total from the adapter data. The pay button opens
 * bill confirmation with every ticked bill, a row tap opens it with that one bill, and a
 * PropertyPlaceholder event reloads the list. The three views are found in onViewCreated, so the
 * callbacks that touch them need that to have run.
 */
package com.dorsario.lock.community.property;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import com.dorsario.lock.service.util.DateUtils;
import app.ui.helper.DensityUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.bean.PropertyBillBean;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;

/**
 * 未缴费
 */
public class TabUnPayFragment extends PullToRefreshListFragment<PropertyBillBean>
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Bound in onViewCreated; null until then.
     */
    private CheckBox selectAllBox;
    private Button payButton;
    private TextView totalAmountView;

    @Override
    public void finishLoading(boolean success) {
        super.finishLoading(success);

        // A failed load sets the new-property-bill preference flag to false.
        if (!success) {
            AppPreferences.setNewPropertyBill(getContext(), false);
        }

        // The cast holds because createAdapter always returns a BillAdapter.
        List<PropertyBillBean> data = ((BillAdapter) getListAdapter()).getData();

        if (data != null) {
            // The pay button and total are recomputed from the selected flags of the loaded beans
            // rather than reset to zero.
            Observable.from(data).filter(item -> item.selected).toList()
                    .subscribe(list -> updateSelection(list.size()));
            // 重置全选框时不触发回调
            selectAllBox.setOnCheckedChangeListener(null);
            // With the listener detached, unchecking the box leaves each bean's flag as it is;
            // routed through onCheckedChanged it would clear every flag and drop the count to 0.
            selectAllBox.setChecked(false);
            selectAllBox.setOnCheckedChangeListener(this);
        }
        // Select-all is usable only when there is at least one bill; null or empty data disables
        // it.
        selectAllBox.setEnabled(data != null && data.size() > 0);
    }

    /**
     * length is the number of ticked bills: 3 gives the to_pay label plus "(3)" and an enabled
     * button, 0 gives the bare label and a disabled button, so the pay onClick cannot fire with
     * nothing ticked. For the total, reduce has no seed and emits an error on an empty sequence,
     * and that error handler is what writes "0.00"; otherwise ticked amounts 12.5 and 30 sum to
     * 42.5 and show as "42.50".
     */
    private void updateSelection(int length) {
        // 设置支付选项条目
        payButton.setText(getString(R.string.to_pay) + ((length > 0) ? "(" + length + ")" : ""));
        payButton.setEnabled(length > 0);

        // 合计已选账单金额，无选中项时显示 0.00
        Observable.from(((ListAdapter<PropertyBillBean>) getListAdapter()).getData())
                .filter(bean -> bean.selected)
                .map(bean -> bean.amount)
                .reduce((a, b) -> a + b)
                .map(total -> String.format("%.02f", total))
                .subscribe(totalAmountView::setText, e -> totalAmountView.setText("0.00"));
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Always a BillAdapter, which the casts to BillAdapter elsewhere depend on.
        return new BillAdapter();
    }

    @Override
    protected void requestRefreshData(int firstPageNumber) {
        // A refresh always asks with a null socialId and type 0.
        requestPage(null, 0, firstPageNumber);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user taps reach here, since every programmatic setChecked in this class detaches
        // the listener first. Every bean takes isChecked, and the completion callback calls
        // notifyDataSetChanged so visible rows rebind their icons.
        List<PropertyBillBean> data = ((ListAdapter<PropertyBillBean>) getListAdapter()).getData();
        if (data != null) {
            Observable.from(data).subscribe(
                    bean -> bean.selected = isChecked,
                    e -> LogUtil.error("TabUnPayFragment", "", e),
                    () -> getListAdapter().notifyDataSetChanged());
            // Checking with 5 bills gives a count of 5 and "(5)" on the button; unchecking gives
            // 0.
            updateSelection(isChecked ? data.size() : 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for the pay button. Collects the ticked beans in adapter order, passes a fresh
        // ArrayList of them to the confirmation screen, then reports the GoPayList tracking event.
        Observable.from(((ListAdapter<PropertyBillBean>) getListAdapter()).getData())
                .filter(bean -> bean.selected)
                .toList()
                .subscribe(list -> {
                     /* 跳账单确认的界面*/
                    CreateBillFragment.openBillConfirmation(getActivity(), new ArrayList<>(list));
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee,
                            TrackingLabels.GoPayList);
                });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        /* 跳账单确认的界面 */
        List<PropertyBillBean> list = new ArrayList<>();
        // The tapped bill goes alone, whatever its selected flag, and is reported under a
        // different tracking label than the pay button.
        list.add(((BillAdapter) getListAdapter()).getItem(position));
        CreateBillFragment.openBillConfirmation(getActivity(), new ArrayList<>(list));
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee,
                TrackingLabels.BillDetailPendingList);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_unpay_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.no_bill));
        // 12dp in pixels pads the list on the left, top and right, and the same height as a
        // transparent divider spaces the rows apart with no line drawn.
        int margin = DensityUtil.dip2px(getContext(), 12);
        getListView().setPadding(margin, margin, margin, 0);
        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        getListView().setDividerHeight(margin);
        selectAllBox = (CheckBox) view.findViewById(R.id.cb_all_order);
        selectAllBox.setOnCheckedChangeListener(this);
        payButton = (Button) view.findViewById(R.id.btn_property_pay);
        payButton.setOnClickListener(this);
        totalAmountView = (TextView) view.findViewById(R.id.tv_total_amount);

        // Any PropertyPlaceholder event on the bus reloads the list.
        subscribeEvent(PropertyPlaceholder.class, event -> {
            requestRefresh(false);
        });
    }

    @Override
    protected void requestPage(String socialId, int type, int pageOffset) {
        // Only socialId reaches the request; type and pageOffset are not passed on, the second
        // argument is fixed at 0, and the result goes to onDataLoaded or handleLoadError.
        sendRequest(
                ApiClient.getInstance().getPaymentApi().getPropertyBills(socialId, 0),
                this::onDataLoaded, this::handleLoadError);
    }

    @Override
    public void onDataLoaded(PageResult<PropertyBillBean> result) {
        super.onDataLoaded(result);
    }

    class BillAdapter extends ListAdapter<PropertyBillBean> {
        /**
         * One date format from DateUtils, shared by every row of this adapter.
         */
        private SimpleDateFormat dateFormat = DateUtils.getDateFormat();

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            BillItemHolder holder;

            // A fresh row gets a holder that stores itself as the view's tag; a recycled row takes
            // that holder back from the tag, so bindData must set every field again.
            if (convertView == null) {
                convertView = getLayoutInflater(null).inflate(R.layout.item_property_order_unpay, parent, false);
                holder = new BillItemHolder(convertView);
            } else {
                holder = (BillItemHolder) convertView.getTag();
            }

            holder.bindData(getItem(index));
            return convertView;
        }

        class BillItemHolder implements View.OnClickListener {
            private final View itemView;
            /**
             * The bean currently shown, replaced on each bind so a tap toggles the right bill
             * after recycling.
             */
            private PropertyBillBean data;
            private TextView billNoView;
            private TextView mCompanyName;
            private TextView billMethodView;
            private TextView billDateView;
            private TextView billAmountView;
            View orderCheckView;
            ImageView payOrderIcon;

            public BillItemHolder(View itemView) {
                this.itemView = itemView;
                itemView.setTag(this);
                orderCheckView = itemView.findViewById(R.id.rl_order_check);
                payOrderIcon = (ImageView) itemView.findViewById(R.id.iv_pay_order);
                // Only the check area toggles selection; a tap elsewhere on the row goes to
                // onListItemClick.
                orderCheckView.setOnClickListener(this);
                billNoView = (TextView) itemView.findViewById(R.id.tv_bill_no);
                mCompanyName = (TextView) itemView.findViewById(R.id.tv_company_name);
                billMethodView = (TextView) itemView.findViewById(R.id.tv_bill_method);
                billDateView = (TextView) itemView.findViewById(R.id.tv_bill_date);
                billAmountView = (TextView) itemView.findViewById(R.id.tv_bill_amount);
            }

            public void bindData(PropertyBillBean data) {
                this.data = data;
                // Set on every bind, since a recycled row would otherwise keep the previous bill's
                // state.
                payOrderIcon.setSelected(data.selected);
                billNoView.setText(data.billNo);
                mCompanyName.setText(data.propertyCompanyName);
                // settlementType indexes the settlement_type string array directly, so it must be
                // within that array's range.
                billMethodView.setText(getResources().getStringArray(R.array.settlement_type)[data.settlementType]);
                // MONTH bills show only the end date; YEAR and any other type show start~end.
                // Dates are seconds, turned into milliseconds with a long multiply.
                if (data.getType() == PropertyBillBean.SettlementType.MONTH) {
                    billDateView.setText(dateFormat.format(new Date(data.endDate * 1000L)));
                } else if (data.getType() == PropertyBillBean.SettlementType.YEAR) {
                    billDateView.setText(dateFormat.format(new Date(data.startDate * 1000L))
                            + "~"
                            + dateFormat.format(new Date(data.endDate * 1000L)));
                } else {
                    billDateView.setText(dateFormat.format(new Date(data.startDate * 1000L))
                            + "~"
                            + dateFormat.format(new Date(data.endDate * 1000L)));
                }
                // Two decimals, e.g. 1234.5 shows as "1234.50".
                billAmountView.setText(String.format("%.02f", data.amount));
            }

            @Override
            public void onClick(View v) {
                // Toggles the bound bean and updates its icon in place, without
                // notifyDataSetChanged.
                this.data.selected = !this.data.selected;
                payOrderIcon.setSelected(data.selected);
                // 全部选中时勾选全选框，且不触发其回调
                Observable
                        .from(BillAdapter.this.getData())
                        .all(bean -> bean.selected)
                        .subscribe(selected -> {
                            // all emits true only when every bean is ticked, so unticking one row
                            // unticks the box while the other rows keep their flags, because the
                            // listener is off during setChecked.
                            selectAllBox.setOnCheckedChangeListener(null);
                            selectAllBox.setChecked(selected);
                            selectAllBox.setOnCheckedChangeListener(TabUnPayFragment.this);
                        });
                // Recounts the ticked bills so the pay label and total follow the change.
                Observable
                        .from(BillAdapter.this.getData())
                        .filter(bean -> bean.selected)
                        .toList()
                        .subscribe(list -> updateSelection(list.size()));
            }
        }

    }
}

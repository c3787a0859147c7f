/*
 * Lists a tenant's unpaid bills with pull-to-refresh and lets the user tick single bills or all of
 * them, keeping the pay button's label, enabled state and the selected total in step. Selection is
 * held in each bean's selected flag, which the row holders, the select-all box and the pay action
 * all read and write. Pages come from the payment API for the village id from the arguments and
 * the session phone. Whenever the select-all box is set from code, its listener is detached first
 * so the change does not re-run onCheckedChanged. Tapping pay opens DsqCreateBillFragment with
 * every ticked bill, and tapping a row opens it with just that bill.
 */
package com.dorsario.lock.dsq.bill;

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

import com.dorsario.lock.service.util.DateUtils;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.ui.helper.DensityUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.lock.dsq.bean.DsqTenantBilBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class DsqUnPayFragment extends PullToRefreshListFragment<DsqTenantBilBean> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Read from the "extra.key_bean" argument and sent as the first argument of every
     * getTenantBills request.
     */
    private String mVillageId;
    private String mVillageName;
    private TextView totalAmountView;
    private Button payButton;
    private CheckBox selectAllCheckBox;

    /**
     * Label gets the count in brackets, e.g. 3 gives the to_pay text plus "(3)", and 0 gives the
     * plain text with the button disabled.
     */
    private void updateSelectedCount(int count) {
        // update ui
        payButton.setText(getString(R.string.to_pay) + (count > 0 ? "(" + count + ")" : ""));
        payButton.setEnabled(count > 0);

        // update order amount
        Observable.from(((ListAdapter<DsqTenantBilBean>) getListAdapter()).getData())
                .filter(input -> input.selected)
                .map(input -> input.Amount)
                .reduce((acc, next) -> acc + next)
                .map(total -> String.format("%.02f", total))
                .subscribe(totalAmountView::setText, e -> totalAmountView.setText("0.00"));
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // finishLoading and onListItemClick cast the list adapter to this type.
        return new BillListAdapter();
    }

    @Override
    public void finishLoading(boolean success) {
        super.finishLoading(success);
        List<DsqTenantBilBean> data = ((BillListAdapter) getListAdapter()).getData();
        if (data != null) {
            // Selected flags on the loaded beans are counted again so the button and total match
            // what is actually ticked.
            Observable.from(data)
                    .filter(input -> input.selected)
                    .toList()
                    .subscribe(selectedOrderList -> updateSelectedCount(selectedOrderList.size()));
            // Without detaching, setChecked(false) would run onCheckedChanged and clear every
            // bean's selected flag.
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setOnCheckedChangeListener(this);
        }
        // Select-all is disabled when data is null or empty.
        selectAllCheckBox.setEnabled(data != null && data.size() > 0);
    }

    @Override
    public void onDataLoaded(PageResult<DsqTenantBilBean> result) {
        super.onDataLoaded(result);
    }

    @Override
    protected void requestRefreshData(int pageSize) {
        // A refresh always restarts from page 0 with no page token.
        requestPage(null, 0, pageSize);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        List<DsqTenantBilBean> data = ((ListAdapter<DsqTenantBilBean>) getListAdapter()).getData();
        if (data != null) {
            // Every bean takes the new state, and the adapter is notified once, on completion, so
            // all rows redraw their check icons.
            Observable.from(data).subscribe(obj -> obj.selected = isChecked,
                    throwable -> LogUtil.e("DsqUnPayFragment", "", throwable),
                    () -> getListAdapter().notifyDataSetChanged());
            // Count is either the whole list or zero, matching the flags just set.
            updateSelectedCount(isChecked ? data.size() : 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Ticked beans are copied into a new ArrayList before DsqCreateBillFragment is started,
        // and the tracking event is reported afterwards.
        Observable.from(((ListAdapter<DsqTenantBilBean>) getListAdapter()).getData())
                .filter(input -> input.selected)
                .toList().subscribe(selectedOrderList -> {
            DsqCreateBillFragment.start(getActivity(), new ArrayList<>(selectedOrderList));
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee, TrackingLabels.GoPayList);
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // A row tap ignores the ticks and sends a one-item list holding only the tapped bill.
        List<DsqTenantBilBean> list = new ArrayList<>();
        BillListAdapter adapter = (BillListAdapter) getListAdapter();
        list.add(adapter.getItem(position));
        DsqCreateBillFragment.start(getActivity(), new ArrayList<>(list));
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee, TrackingLabels.BillDetailPendingList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must not be null here or the lookups throw.
        Bundle b = getArguments();
        mVillageId = b.getString("extra.key_bean");
        mVillageName = b.getString("extra_room");

        setEmptyText(getString(R.string.no_bill));
        // 12dp in pixels serves as left, top and right padding and, through a transparent divider,
        // as the gap between rows.
        int padding = DensityUtil.dip2px(getContext(), 12.0F);
        getListView().setPadding(padding, padding, padding, 0);
        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        getListView().setDividerHeight(padding);

        selectAllCheckBox = (CheckBox) view.findViewById(R.id.cb_all_order);
        selectAllCheckBox.setOnCheckedChangeListener(this);

        payButton = (Button) view.findViewById(R.id.btn_property_pay);
        payButton.setOnClickListener(this);

        totalAmountView = (TextView) view.findViewById(R.id.tv_total_amount);

        // reload the list whenever this event is posted
        subscribeEvent(PropertyPlaceholder.class, propertyPlaceholder -> requestRefresh(false));
    }

    @Override
    protected void requestPage(String pageToken, int pageIndex, int pageSize) {
        // One page of bills for mVillageId and the session phone; the response goes to
        // onDataLoaded and failures go to handleLoadError.
        sendRequest(ApiClient.getInstance().getPaymentApi()
                        .getTenantBills(mVillageId, SessionHelper.getCurrentPhone(getContext()), null,
                                1, pageIndex, pageSize),
                this::onDataLoaded,
                this::handleLoadError);
    }

    /**
     * Rows are recycled: each row view carries its BillItemHolder as the view tag.
     */
    class BillListAdapter extends ListAdapter<DsqTenantBilBean> {
        private SimpleDateFormat dateFormat = DateUtils.newDateFormat();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillItemHolder holder;
            // A new row creates a holder that tags itself on the view, while a recycled row reuses
            // that tag, so bind must reset every field it shows.
            if (convertView == null) {
                convertView = DsqUnPayFragment.this.getLayoutInflater(null).
                        inflate(R.layout.dsq_item_property_order_unpay, parent, false);
                holder = new BillItemHolder(convertView);
            } else {
                holder = (BillItemHolder) convertView.getTag();
            }

            holder.bind(getItem(position));
            return convertView;
        }

        /**
         * Binds one bean to a row and toggles that bean's selection when the check area is
         * clicked.
         */
        class BillItemHolder implements View.OnClickListener {
            private final View itemView;
            private TextView billNoView, dateView, amountView, mCompanyName, methodView,feeTypeView;
            View checkArea;
            ImageView checkIcon;
            private DsqTenantBilBean data;

            public BillItemHolder(View itemView) {
                this.itemView = itemView;
                this.itemView.setTag(this);
                checkArea = this.itemView.findViewById(R.id.rl_order_check);
                checkIcon = (ImageView) this.itemView.findViewById(R.id.iv_pay_order);
                checkArea.setOnClickListener(this);

                billNoView = (TextView) this.itemView.findViewById(R.id.tv_bill_no);
                mCompanyName = (TextView) this.itemView.findViewById(R.id.tv_company_name);
                methodView = (TextView) this.itemView.findViewById(R.id.tv_bill_method);
                dateView = (TextView) this.itemView.findViewById(R.id.tv_bill_date);
                amountView = (TextView) this.itemView.findViewById(R.id.tv_bill_amount);
                feeTypeView = (TextView) this.itemView.findViewById(R.id.free_type);
            }

            public void bind(DsqTenantBilBean data) {
                // The bean is kept so onClick toggles the bean currently shown, even after the row
                // has been recycled.
                this.data = data;
                checkIcon.setSelected(data.selected);

                billNoView.setText(data.BillOrderId);
                feeTypeView.setText(data.FeeTypeName);
                mCompanyName.setText(data.FeeTypeName);
                dateView.setText(data.Title);
                // Amount is shown with two decimals, e.g. 5 becomes "5.00".
                amountView.setText(String.format("%.02f", data.Amount));
            }

            @Override
            public void onClick(View view) {
                // The icon is updated in place, so no notifyDataSetChanged is needed for this row.
                data.selected = !data.selected;
                checkIcon.setSelected(data.selected);

                // update check all
                List<DsqTenantBilBean> data = getData();
                // all() emits true only if every bean is ticked, e.g. with three bills and two
                // ticked, ticking the third checks the box without running onCheckedChanged.
                Observable.from(data).all((rx.functions.Func1<DsqTenantBilBean, Boolean>) obj -> obj.selected)
                        .subscribe(isSelectedAll -> {
                            selectAllCheckBox.setOnCheckedChangeListener(null);
                            selectAllCheckBox.setChecked(isSelectedAll);
                            selectAllCheckBox.setOnCheckedChangeListener(DsqUnPayFragment.this);
                        });

                // update ui
                Observable.from(data)
                        .filter(input -> input.selected)
                        .toList()
                        .subscribe(selectedOrderList -> updateSelectedCount(selectedOrderList.size()));
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        // This layout must contain cb_all_order, btn_property_pay and tv_total_amount, which
        // onViewCreated looks up.
        return R.layout.dsq_fragment_unpay_list;
    }
}

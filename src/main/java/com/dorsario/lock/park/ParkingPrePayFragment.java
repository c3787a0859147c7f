/*
 * Lists pre-payment parking records for the record id given at open time, or with a null id when
 * none was given, in a pull-to-refresh list. Its rows are bound like those of the payment list. A
 * refresh calls getPrePaymentParkingRecords with that id and hands the result to onDataLoaded for
 * RecordAdapter to bind. On the first successful load only, a response holding exactly one unpaid
 * record opens its payment page right away. Bus events and an OK result for request code 100
 * refresh the list, and the empty view prompts the user to register a car.
 */
package com.dorsario.lock.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.views.CommonButton;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.tjjrj.R;

import com.dorsario.lock.service.util.DateUtils;
import app.ui.helper.DensityUtil;
import app.common.ui.helper.DrawableUtil;

public class ParkingPrePayFragment extends PullToRefreshListFragment<ParkingRecordBean> {
    /**
     * Cleared only inside the success callback, so a failed first load leaves the auto-open armed
     * for the next successful response.
     */
    private boolean firstLoad = true;//是否第一次加载，只处理一次
    /**
     * Read from the PARKING_ID argument; it is null when open got an empty id, and it is passed
     * unchanged to the request.
     */
    private String parkingId;
    /**
     * Set by the ParkingEmptyCallback subscription in onViewCreated.
     */
    private boolean recordChanged = false;

    /**
     * Uses the same add-car empty view as ParkingFragment and also makes the pre-pay label
     * visible.
     */
    private void setupEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.parking_empty_layout, null);
        view.findViewById(R.id.pre_pay_label).setVisibility(View.VISIBLE);
        view.findViewById(R.id.new_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!com.dorsario.lock.login.SessionHelper.isLoggedIn(getActivity())) {
                    LoginFragment.start(getActivity());
                } else {
                    MyCarFragment.startMyCarActivity(getActivity());
                }
            }
        });
        getEmptyView().setCustomEmptyView(view);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        getListView().setDividerHeight(0);
        // The empty view and the list background are set up while the adapter is created.
        setupEmptyView();
        getPtrLayout().setBackgroundColor(getResources().getColor(R.color.common_bg_color));
        return new RecordAdapter();
    }

    @Override
    protected void requestPage(String page, int from, int pageSize) {
    }

    @Override
    protected void requestRefreshData(int page) {
        // Loads the whole list in one request; page is not used.
        sendRequest(ApiClient.getInstance().getLandlordApi().getPrePaymentParkingRecords(parkingId), result -> {
            onDataLoaded(result);

            // On the first load a single unpaid record opens the payment page directly
            if (firstLoad) {
                // Only one exact case auto-opens: a list of one record with PayStatus 0. Two
                // records, or a single paid one, only show the list.
                if (result.dataList.size() == 1) {
                    if (result.dataList.get(0).PayStatus == 0) {
                        ParkPayFragment.start(getActivity(), result.dataList.get(0));
                    }

                }
                firstLoad = false;
            }

        }, error -> handleLoadError(error));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // An OK result with request code 100 refreshes the list; other codes are ignored.
        if (requestCode == 100) {
            requestRefresh(true);
        }
    }

    /**
     * A null or empty record id adds no argument, so parkingId is later read back as null.
     */
    public static void open(Context context, String recordId) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(recordId)) {
            args.putString("PARKING_ID", recordId);
        }
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.advance_payment), args, ParkingPrePayFragment.class));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parkingId = getArguments().getString("PARKING_ID");
        // Both subscriptions force a refresh; only ParkingEmptyCallback also sets recordChanged.
        subscribeEvent(ParkingEmptyCallback.class, busEvent -> {
            recordChanged = true;
            requestRefresh(true);
        });
        subscribeEvent(EmptyCallback.class, payEvent -> requestRefresh(true));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds rows like ParkingFragment's RecordAdapter, with a holder in each row's tag; every
     * field is rewritten per bind because rows are recycled.
     */
    public class RecordAdapter extends ListAdapter<ParkingRecordBean> {
        final ParkingPrePayFragment fragment = ParkingPrePayFragment.this;


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder item;
            View view;
            if (null == convertView) {
                item = new ViewHolder();
                view = LayoutInflater.from(ParkingPrePayFragment.this.getContext()).inflate(R.layout.parking_record_item_layout, null);
                item.plateNumber = ((TextView) view.findViewById(R.id.car_license));
                item.endTime = (TextView) view.findViewById(R.id.parking_endtime);
                item.startTime = (TextView) view.findViewById(R.id.parking_starttime);
                item.money = (TextView) view.findViewById(R.id.parking_money);
                item.date = (TextView) view.findViewById(R.id.parking_date);
                item.parkName = (TextView) view.findViewById(R.id.park_name);
                item.payButton = (CommonButton) view.findViewById(R.id.pay_btn);
                item.finishButton = (CommonButton) view.findViewById(R.id.finish_btn);
                item.parkingTime = (TextView) view.findViewById(R.id.parking_time);
                item.payStatus = (TextView) view.findViewById(R.id.pay_status);
                item.payStatusImage = (ImageView) view.findViewById(R.id.pay_status_img);
                item.line = view.findViewById(R.id.line);
                View itemView = view.findViewById(R.id.item);
                itemView.setBackgroundDrawable(
                        DrawableUtil.createBorderDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0,
                                DensityUtil.dip2px(ParkingPrePayFragment.this.getContext(), 5f)));
                view.setTag(item);
            } else {
                item = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            ParkingRecordBean temp = getItem(position);

            item.parkName.setText(temp.ParkingName);
            item.plateNumber.setText(temp.PlateNumber);
            item.money.setText(String.format("%.02f", temp.Amount) + getString(R.string.yuan));
            item.date.setText(DateUtils.formatDate(temp.CreateTime * 1000L));
            // The start label here uses the einlass string followed by a colon.
            item.startTime.setText(getString(R.string.einlass) + ":  " + DateUtils.formatDateTime(temp.EnterTime * 1000L));
            long leaveTime;
            // Status 1 shows the expected leave time and any other status the actual one; both
            // branches use the pre-pay label, so only the time value differs.
            if (temp.Status == 1) {
                leaveTime = temp.PreLeaveTime;
                item.endTime.setText(getString(R.string.pre_playing_time) + ":  " + DateUtils.formatDateTime(temp.PreLeaveTime * 1000L));
            } else {
                leaveTime = temp.LeaveTime;
                item.endTime.setText(getString(R.string.pre_playing_time) + ":  " + DateUtils.formatDateTime(temp.LeaveTime * 1000L));
            }

            // Seconds are scaled to milliseconds before subtracting: entry 1000 and leave 1900
            // give 900,000 ms, fifteen minutes.
            long stopTime = leaveTime * 1000L - temp.EnterTime * 1000L;
            item.parkingTime.setText(TimeFormatUtils.formatDuration(stopTime, ParkingPrePayFragment.this.getContext()));

            // Unpaid rows show the pay button and use INVISIBLE to keep the finish button's space.
            if (temp.PayStatus == 0) {
                item.payButton.setVisibility(View.VISIBLE);
                item.payStatus.setText(R.string.to_be_paid);
                item.payStatusImage.setVisibility(View.GONE);
                item.finishButton.setVisibility(View.INVISIBLE);
                item.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParkPayFragment.start(getActivity(), temp);
                    }
                });
            } else {
                // PayType 0 and 1 choose the paid label; other values write no text.
                if (temp.PayType == 0) {
                    item.payStatus.setText(R.string.cash_payment);
                } else if (temp.PayType == 1) {
                    item.payStatus.setText(R.string.tsl_payment);
                }
                item.payStatusImage.setVisibility(View.VISIBLE);
                // Cleared so that a recycled row that used to be unpaid cannot open payment for a
                // paid record.
                item.payButton.setOnClickListener(null);
                item.payButton.setVisibility(View.GONE);
                item.finishButton.setVisibility(View.VISIBLE);
            }

            // Applied on every bind, so a recycled row takes the palette of its new record.
            applyTextColors(item, temp.PayStatus);
            return view;
        }

        /**
         * Unpaid rows get darker greys with a pink-red accent on amount and status; paid rows are
         * all light grey.
         */
        private void applyTextColors(ViewHolder holder, int status) {
            if (status == 0) {
                holder.payStatus.setTextColor(Color.parseColor("#999999"));
                holder.parkName.setTextColor(Color.parseColor("#666666"));
                holder.plateNumber.setTextColor(Color.parseColor("#666666"));
                holder.parkingTime.setTextColor(Color.parseColor("#555555"));
                holder.startTime.setTextColor(Color.parseColor("#999999"));
                holder.endTime.setTextColor(Color.parseColor("#999999"));
                holder.date.setTextColor(Color.parseColor("#666666"));
                holder.money.setTextColor(Color.parseColor("#ff4e70"));
                holder.payStatus.setTextColor(Color.parseColor("#ff4e70"));
            } else {
                holder.payStatus.setTextColor(Color.parseColor("#999999"));
                holder.parkName.setTextColor(Color.parseColor("#999999"));
                holder.plateNumber.setTextColor(Color.parseColor("#999999"));
                holder.parkingTime.setTextColor(Color.parseColor("#999999"));
                holder.startTime.setTextColor(Color.parseColor("#999999"));
                holder.endTime.setTextColor(Color.parseColor("#999999"));
                holder.date.setTextColor(Color.parseColor("#999999"));
                holder.money.setTextColor(Color.parseColor("#999999"));
                holder.payStatus.setTextColor(Color.parseColor("#999999"));
            }
        }

        /**
         * Holds a row's child views, cached at inflation and fetched back from the view tag.
         */
        class ViewHolder {
            TextView parkName;
            TextView plateNumber;
            TextView endTime;
            TextView startTime;
            TextView parkingTime;
            TextView date;
            CommonButton payButton;
            CommonButton finishButton;
            TextView money;
            TextView payStatus;
            ImageView payStatusImage;
            View line;
        }
    }
}

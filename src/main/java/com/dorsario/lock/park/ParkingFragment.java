/*
 * Shows the user's parking payment records in a pull-to-refresh list, under shortcut buttons and a
 * label for the most recently registered plate. A refresh calls getPaymentParkingRecords and
 * passes the result to onDataLoaded, and RecordAdapter then binds each ParkingRecordBean into a
 * recycled row. The plate label is filled by loadCarLicense when the view is created and on result
 * 101. A shared-preference listener, registered in onViewCreated and removed in onDestroy, also
 * updates it. openWithChannel supplies ids that, once the view exists, send the user on to a
 * pre-pay or pay page. Bus events and every resume after the first reload the list.
 */
package com.dorsario.lock.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.qrcode.QrcodeScannerActivity;
import com.dorsario.component.views.CommonButton;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.community.coupon.ValidCouponListFragment;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.message.events.LoginEvent;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.UriChecks;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.tjjrj.R;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import com.dorsario.lock.service.util.DateUtils;
import app.common.ui.toast.ToastUtil;
import app.ui.helper.DensityUtil;
import app.common.ui.helper.DrawableUtil;

import java.util.List;

public class ParkingFragment extends PullToRefreshListFragment<ParkingRecordBean> implements View.OnClickListener {
    /**
     * Cleared by the first onResume, which then returns early, so only the resumes that follow it
     * trigger a refresh.
     */
    private boolean firstResume = true;
    /**
     * Assigned in onViewCreated before the preference listener is registered, so both
     * loadCarLicense and the listener can write to it.
     */
    TextView carLicenseView;

    /**
     * Reacts to any preference change, whatever the key, by re-reading the cached car list JSON
     * and redrawing the label. The last element wins: with three stored cars the one at index 2 is
     * shown. A null or empty parse shows the not-registered text and background.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            String carList = com.dorsario.lock.AppPreferences.getMyCar(getActivity());
            List<CarBean> list = GsonHolder.getDefault().fromJson(carList, new TypeToken<List<CarBean>>() {
            }.getType());
            if (null != list && list.size() > 0) {
                carLicenseView.setText(list.get(list.size() - 1).PlateNumber);
                carLicenseView.setBackgroundResource(R.drawable.park_has_license_bg);
            } else {
                carLicenseView.setText(R.string.vehicle_not_registered);
                carLicenseView.setBackgroundResource(R.drawable.park_no_license_bg);
            }
        }
    };

    /**
     * Replaces the list's empty view with a layout whose add-car button sends a guest to login and
     * a signed-in user to the car list page.
     */
    private void setupEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.parking_empty_layout, null);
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

    /**
     * Passes no argument bundle, unlike openWithChannel, so no channel or record id reaches
     * onViewCreated.
     */
    public static void open(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.community_menu_smart_car), null, ParkingFragment.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_park_layout;
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Dividers are zero height because each row draws its own rounded white background in
        // RecordAdapter.
        getListView().setDividerHeight(0);
        return new RecordAdapter();
    }

    @Override
    protected void requestPage(String page, int from, int pageSize) {
    }

    @Override
    protected void requestRefreshData(int page) {
        // Fetches the whole list in one request and ignores page; success goes to onDataLoaded and
        // failure to handleLoadError.
        sendRequest(ApiClient.getInstance().getLandlordApi().getPaymentParkingRecords(""), result -> onDataLoaded(result),
                error -> handleLoadError(error));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are dropped for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 100 is the one passed to QrcodeScannerActivity.launch in onClick, so data carries
        // the scanned text under qrcode_result.
        if (requestCode == 100) {
            String url = data.getStringExtra("qrcode_result");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.parse(url);
            // Text with no scheme, such as plain words, is not treated as a link and is ignored
            // without a message.
            if (TextUtils.isEmpty(uri.getScheme())) {
                return;
            }
            if (UriChecks.isParkingPage(uri)) {
                String path = uri.getPath();
                String query = uri.getQuery();

                // Rebuilds the link under the terminus scheme, keeping the path and the raw query
                // but dropping the host; encodedQuery keeps escapes such as %20 from being encoded
                // a second time.
                Uri targetUri = new Uri.Builder()
                        .scheme("terminus")
                        .path(path)
                        .encodedQuery(query).build();

                // The rebuilt link goes to LauncherActivity.handleUri both as the Uri and inside
                // the extras bundle, along with the activity's current intent.
                Bundle extra = new Bundle();
                extra.putString("extra.qrcode_result", targetUri.toString());

                Intent intent = getActivity().getIntent();
                LauncherActivity.handleUri(targetUri, extra, intent, getActivity());
            } else {
                // A link with a scheme that UriChecks does not accept as a parking page only gets
                // a toast.
                ToastUtil.show(getString(R.string.scan_the_parking_twodimensional_code), getContext());
            }
        } else if (requestCode == 101) {
            // Code 101 reloads the plate label from the cache, or from the server if the cache is
            // empty.
            loadCarLicense();
        }
    }

    @Override
    public void onClick(View v) {
        // The login check runs before the switch, so for a guest none of the five buttons acts and
        // no stats event is reported; the guest is sent to login instead.
        if (!com.dorsario.lock.login.SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.scanner_pay_tv:
                // The scan result comes back through onActivityResult with request code 100.
                QrcodeScannerActivity.launch(this, 100);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickParkingService, TrackingLabels.ParkingScanCode);
                break;
            case R.id.fast_pay_tv:
                // With an empty id, open adds no PARKING_ID argument.
                ParkingPrePayFragment.open(getActivity(), "");
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickParkingService, TrackingLabels.ParkingPrepay);
                break;
            case R.id.my_car_tv:
                MyCarFragment.startMyCarActivity(getActivity());
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickParkingService, TrackingLabels.ParkingMyCars);
                break;
            case R.id.coupon_tv:
                ValidCouponListFragment.launch(getContext());
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickParkingService, TrackingLabels.ParkingCouponZone);
                break;
            case R.id.vehicle_pay_tv:
                // The only button here that reports no stats event.
                VehiclePayFragment.start(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The custom empty view is installed before the first load result, so an empty list shows
        // the add-car prompt.
        setupEmptyView();
        // Both keys are written by openWithChannel.
        String parkId = getArguments().getString("EXTRA_CHANNELID");
        String recordId = getArguments().getString("EXTRA_PARKINGID");
        view.findViewById(R.id.scanner_pay_tv).setOnClickListener(this);
        view.findViewById(R.id.fast_pay_tv).setOnClickListener(this);
        view.findViewById(R.id.my_car_tv).setOnClickListener(this);
        view.findViewById(R.id.coupon_tv).setOnClickListener(this);
        view.findViewById(R.id.vehicle_pay_tv).setOnClickListener(this);
        carLicenseView = (TextView) view.findViewById(R.id.car_license);
        // The label is filled once here; later changes arrive through the preference listener or
        // through result 101.
        loadCarLicense();
        // Auto-navigation needs a record id. With no channel id it opens the pre-pay page for that
        // record; with both ids it fetches the leaving record and opens its payment page.
        if (!TextUtils.isEmpty(recordId)) {
            if (TextUtils.isEmpty(parkId)) {
                ParkingPrePayFragment.open(getActivity(), recordId);
            } else {
                sendRequest(ApiClient.getInstance().getLandlordApi().getLeavingParkingRecord(parkId, recordId), record -> {
                    // A null record shows a toast, and the user stays on this page.
                    if (null == record) {
                        ToastUtil.show(getString(R.string.the_appearance_of_the_vehicle), getActivity());
                        return;
                    }
                    ParkPayFragment.start(getActivity(), record);
                }, throwable -> {
                    throwable.printStackTrace();
                    // A failed request also closes the host activity after the toast, unlike a
                    // null record.
                    ToastUtil.show(getString(R.string.the_appearance_of_the_vehicle), getActivity());
                    getActivity().finish();
                });
            }
        }
        // All three bus events refresh with true, while onResume uses false.
        subscribeEvent(ParkingEmptyCallback.class, busEvent -> requestRefresh(true));
        subscribeEvent(LoginEvent.class, busEvent -> requestRefresh(true));
        subscribeEvent(EmptyCallback.class, payEvent -> requestRefresh(true));
        // Guests are sent to login after the rest of the setup above has already run.
        if (!com.dorsario.lock.login.SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getActivity());
        }
        // Registered on the application-level preferences. onDestroy must unregister this same
        // instance, or the listener would keep a reference to this fragment after it is gone.
        com.dorsario.lock.AppPreferences.initSharedPreferences(getActivity().getApplication()).registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    // Shows the last registered plate; fetches the car list when nothing is cached
    private void loadCarLicense() {
        String carList = com.dorsario.lock.AppPreferences.getMyCar(getActivity());
        // An empty string and an empty JSON array both count as no cache and lead to a server
        // fetch.
        if (TextUtils.isEmpty(carList) || TextUtils.equals(carList, "[]")) {
            // On success the full list is stored as JSON and the last plate is shown. On any error
            // the not-registered state is shown, so the label is not left blank.
            sendRequest(ApiClient.getInstance().getLandlordApi().listUserCars(""), result -> {
                com.dorsario.lock.AppPreferences.setMyCar(getActivity(), GsonHolder.getDefault().toJson(result.dataList));
                carLicenseView.setText(result.dataList.get(result.dataList.size() - 1).PlateNumber);
                carLicenseView.setBackgroundResource(R.drawable.park_has_license_bg);
            }, error -> {
                carLicenseView.setText(R.string.vehicle_not_registered);
                carLicenseView.setBackgroundResource(R.drawable.park_no_license_bg);
            });
        } else {
            // Parses the same JSON shape as the preference listener and shows the last car, or the
            // not-registered state for a null or empty list.
            List<CarBean> list = GsonHolder.getDefault().fromJson(carList, new TypeToken<List<CarBean>>() {
            }.getType());
            if (null != list && list.size() > 0) {
                carLicenseView.setText(list.get(list.size() - 1).PlateNumber);
                carLicenseView.setBackgroundResource(R.drawable.park_has_license_bg);
            } else {
                carLicenseView.setText(R.string.vehicle_not_registered);
                carLicenseView.setBackgroundResource(R.drawable.park_no_license_bg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onViewCreated; getActivity still returns the host here
        // because onDestroy runs before the fragment detaches.
        com.dorsario.lock.AppPreferences.initSharedPreferences(getActivity().getApplication()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows view creation and is skipped; from the second one on, returning
        // to this page reloads the list.
        if (firstResume) {
            firstResume = false;
            return;
        }
        requestRefresh(false);
    }

    /**
     * The argument keys must match the getString calls in onViewCreated; heartbeatId is stored as
     * the channel id.
     */
    public static void openWithChannel(Context context, String heartbeatId, String recordId) {
        Bundle args = new Bundle();
        args.putString("EXTRA_CHANNELID", heartbeatId);
        args.putString("EXTRA_PARKINGID", recordId);

        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.community_menu_smart_car),
                args, ParkingFragment.class));
    }

    /**
     * Binds ParkingRecordBean rows through a holder kept in each row's tag. Every field is
     * rewritten on each bind because a recycled row still shows the previous record.
     */
    public class RecordAdapter extends ListAdapter<ParkingRecordBean> {
        final ParkingFragment fragment = ParkingFragment.this;


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder item;
            View view;
            // A new row is inflated and each child is looked up once into the holder; a recycled
            // row takes its holder back from the tag.
            if (null == convertView) {
                item = new ViewHolder();
                view = LayoutInflater.from(ParkingFragment.this.getContext()).inflate(R.layout.parking_record_item_layout, null);
                item.plateNumber = ((TextView) view.findViewById(R.id.car_license));
                item.endTime = (TextView) view.findViewById(R.id.parking_endtime);
                item.startTime = (TextView) view.findViewById(R.id.parking_starttime);
                item.money = (TextView) view.findViewById(R.id.parking_money);
                item.date = (TextView) view.findViewById(R.id.parking_date);
                item.parkName = (TextView) view.findViewById(R.id.park_name);
                item.payButton = (CommonButton) view.findViewById(R.id.pay_btn);
                item.parkingTime = (TextView) view.findViewById(R.id.parking_time);
                item.payStatus = (TextView) view.findViewById(R.id.pay_status);
                item.payStatusImage = (ImageView) view.findViewById(R.id.pay_status_img);
                item.finishButton = (CommonButton) view.findViewById(R.id.finish_btn);
                item.line = view.findViewById(R.id.line);
                View itemView = view.findViewById(R.id.item);
                // A white fill with a zero-width white border and a 5 dp corner radius gives each
                // row a rounded card look.
                itemView.setBackgroundDrawable(
                        DrawableUtil.createBorderDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0,
                                DensityUtil.dip2px(ParkingFragment.this.getContext(), 5f)));
                view.setTag(item);
            } else {
                item = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            ParkingRecordBean temp = getItem(position);

            item.parkName.setText(temp.ParkingName);
            item.plateNumber.setText(temp.PlateNumber);
            // Shows the amount with two decimals and the currency suffix, e.g. 5.5 becomes 5.50
            // followed by the yuan string.
            item.money.setText(String.format("%.02f", temp.Amount) + getString(R.string.yuan));
            // Record times are in seconds, and DateUtils takes milliseconds.
            item.date.setText(DateUtils.formatDate(temp.CreateTime * 1000L));
            item.startTime.setText(getString(R.string.einlass_) + "  " + DateUtils.formatDateTime(temp.EnterTime * 1000L));
            long leaveTime;
            // Status 1 uses the expected leave time and its label; any other status uses the
            // actual leave time.
            if (temp.Status == 1) {
                leaveTime = temp.PreLeaveTime;
                item.endTime.setText(getString(R.string.pre_playing_time) + ":  " + DateUtils.formatDateTime(temp.PreLeaveTime * 1000L));
            } else {
                leaveTime = temp.LeaveTime;
                item.endTime.setText(getString(R.string.playing_time) + ":  " + DateUtils.formatDateTime(temp.LeaveTime * 1000L));
            }

            // Both times are seconds, so each is scaled before subtracting: entry 1000 and leave
            // 4600 give 3,600,000 ms, one hour, for TimeFormatUtils.
            long stopTime = leaveTime * 1000L - temp.EnterTime * 1000L;
            item.parkingTime.setText(TimeFormatUtils.formatDuration(stopTime, getActivity()));
            // PayStatus 0 means unpaid: the pay button shows, the paid icon is hidden, and
            // INVISIBLE keeps the finish button's space so the row does not shift.
            if (temp.PayStatus == 0) {
                item.payButton.setVisibility(View.VISIBLE);
                item.payStatus.setText(R.string.to_be_paid);
                item.payStatusImage.setVisibility(View.GONE);
                item.finishButton.setVisibility(View.INVISIBLE);
                item.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // temp is captured at this bind, and the listener is replaced on every
                        // bind, so a tap always pays for the record the row currently shows.
                        ParkPayFragment.start(getActivity(), temp);
                    }
                });
            } else {
                // PayType 0 and 1 choose between the two paid labels; other values set no text.
                if (temp.PayType == 0) {
                    item.payStatus.setText(R.string.cash_payment);
                } else if (temp.PayType == 1) {
                    item.payStatus.setText(R.string.tsl_payment);
                }
                item.payStatusImage.setVisibility(View.VISIBLE);
                // Cleared so that a recycled row that used to be unpaid cannot start payment for a
                // paid record.
                item.payButton.setOnClickListener(null);
                item.payButton.setVisibility(View.GONE);
                item.finishButton.setVisibility(View.VISIBLE);
            }

            // Colors are set for both states on every bind, so a recycled row never keeps the
            // other state's palette.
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
         * Holds one row's child views, looked up once at inflation and reused through the view
         * tag.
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

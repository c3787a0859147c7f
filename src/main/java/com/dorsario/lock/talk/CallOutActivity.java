/*
 * Remote door-opening screen. It lists the keys in the stored nearby village that support talk or
 * remote opening, lets the user pick one, and sends a remote-open request when the unlock button
 * is pressed. The request goes out only after network and distance checks pass. onCreate wires the
 * views, then calls fetchAd and fetchData. fetchData fills mSupportTalkKeys, mChooseKeyInfo and
 * mHouseBean, which the unlock handler, the key picker and the ad pages read later. An ad banner
 * auto-scrolls and stops while the activity is paused or an ad reports that it is showing.
 */
package com.dorsario.lock.talk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.dialog.CommonDialog;
import app.dialog.ListDialog;
import app.common.ui.toast.ToastUtil;
import app.ui.helper.DensityUtil;

import com.baidu.mapapi.model.LatLng;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.views.AutoScrollViewPager;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.ad.TalkAdFragment;
import com.dorsario.lock.ad.bean.NewAdResult;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.lock.pass.manager.PassManager;
import com.dorsario.lock.pass.nearby.ProximityUtils;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:呼出界面<br>
 */
public class CallOutActivity extends BaseFragmentActivity implements CirclePageIndicator.OnPageSelectedListener,
        TalkAdFragment.AdActionListener {

    private RelativeLayout mAdLayout;
    private AutoScrollViewPager mAdViewPager;
    private CirclePageIndicator mIndicator;
    /**
     * Stays null when fetchData finds no eligible key; in that case fetchData removes the picker's
     * click listener, so the loop that reads this list is never reached.
     */
    ArrayList<KeyHouseBean> mSupportTalkKeys;
    /**
     * Currently selected key. It is null until fetchData finds at least one key, which is why the
     * unlock handler checks it before use.
     */
    KeyHouseBean mChooseKeyInfo;
    /**
     * House of the selected key, reloaded on each pick and handed to every ad page that AdAdapter
     * builds.
     */
    HouseBean mHouseBean;
    TextView mCateInfo;
    private View mVillageInfoLayout;
    private VillageBean mVillageBean;
    private ImageView btn_open;
    private ImageView btn_close;
    /**
     * Used here only for getRemoteRange, the radius passed to the distance check.
     */
    private PassManager mRssiHelper;

    /**
     * Sends the remote-open request for the selected key's mac, village and building. A progress
     * dialog is shown first and dismissed by both the success and the error callback. The stats
     * event is reported right after sending, without waiting for the reply. Callers must ensure
     * mChooseKeyInfo is set.
     */
    private void doOpen() {
        showProgress(getString(R.string.open_lock_send));
        LockApiService service = ApiClient.getInstance().getNoticeApi();
        sendRequest(service.openRemotely(mChooseKeyInfo.mac, mChooseKeyInfo.villageId,
                        mChooseKeyInfo.buildingId, null
                ), result -> {
                    dismissProgress();
                    ToastUtil.show(getResources().getString(R.string.open_success), getApplicationContext());
                },
                error -> {
                    dismissProgress();
                    ToastUtil.show(error, getApplicationContext());
                });

        String id = "Click_Service_door_scene";
        String label = "点击开锁";
        StatsReporter.reportEventValue(
                getApplicationContext(),
                id,
                label);
    }

    /**
     * Requests ads with a first argument of 3, the stored country code and the nearby village id.
     * An empty, null or failed result leaves a static background image. Otherwise the pager gets
     * an adapter, is bound to the indicator and starts auto-scrolling.
     */
    private void fetchAd() {
        sendRequest(ApiClient.getInstance().getCommunityApi().getNewAd(3,
                        AppPreferences.getCountryCodeBean(getApplicationContext()).countryCode,
                        AppPreferences.getNearVillageId(getApplication())),
                result -> {
                    if (result.ADList == null || result.ADList.size() <= 0) {
                        mAdViewPager.setBackgroundResource(R.drawable.talk_callout_ad_bg);
                    } else {
                        // Clears the placeholder background so that only the ad pages show.
                        mAdViewPager.setBackgroundColor(0);
                        mAdViewPager.setAdapter(new AdAdapter(result.ADList, getSupportFragmentManager()));
                        mIndicator.setViewPager(mAdViewPager);
                        // IntervalTime is multiplied by 1000, so a value of 5 is passed as 5000.
                        mAdViewPager.startAutoScroll(result.IntervalTime * 1000);
                    }
                },
                error -> {
                    mAdViewPager.setBackgroundResource(R.drawable.talk_callout_ad_bg);
                    defaultRetrofitErrorHandle(error);
                });
    }

    /**
     * Builds the key list only from the local database, for the stored nearby village id, and
     * selects the first entry by default. No network call is made.
     */
    private void fetchData() {
        String mCurAreaID = AppPreferences.getNearVillageId(getApplicationContext());
        ArrayList<HouseBean> houseBeans = LockDatabase.getInstance().getHouses(mCurAreaID, true);

        ArrayList<KeyHouseBean> list = new ArrayList<>();
        mVillageBean = LockDatabase.getInstance().getVillage(mCurAreaID);
        for (HouseBean houseBean : houseBeans) {
            for (KeyBean mKeyBean : houseBean.keyBeanList) {
                // Keys that support neither talk nor remote opening are skipped.
                if (mKeyBean.isSupportTalk() || mKeyBean.isSupportRemote()) {
                    String macAddress = Utils.parseDeviceKey(mKeyBean.cipher).getMacAddress();
                    // Colons are stripped, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, the form
                    // later sent to openRemotely.
                    macAddress = macAddress.replaceAll(":", "");
                    KeyHouseBean keyHouseBean = new KeyHouseBean();
                    keyHouseBean.mac = macAddress;
                    // 类型6和96的钥匙名称不带楼栋名
                    if (mKeyBean.type == 6
                            || mKeyBean.type == 96) {
                        // These types give names like "Village-Key"; every other type gives
                        // "Village-Building-Key".
                        keyHouseBean.name = mVillageBean.name + "-" + mKeyBean.name;
                    } else {
                        keyHouseBean.name = mVillageBean.name + "-" + houseBean.buildingName + "-" + mKeyBean.name;
                    }
                    keyHouseBean.buildingId = houseBean.buildingId;
                    keyHouseBean.villageId = mCurAreaID;
                    keyHouseBean.houseId = houseBean.id;
                    keyHouseBean.keyBean = mKeyBean;
                    // contains relies on KeyHouseBean.equals, so a later key with the same mac and
                    // building id is dropped even if it comes from another house. The first one
                    // found is kept.
                    if (!list.contains(keyHouseBean)) {
                        list.add(keyHouseBean);
                    }
                }
            }
        }

        if (list.size() > 0) {
            mSupportTalkKeys = list;
            mCateInfo.setText(list.get(0).name);
            mChooseKeyInfo = list.get(0);
            mHouseBean = LockDatabase.getInstance().getHouse(mChooseKeyInfo.houseId);
            if (list.size() == 1) {
                mVillageInfoLayout.setOnClickListener(null);//如果只有一个选项，不提供弹框
                findViewById(R.id.arrow_img).setVisibility(View.GONE); //如果只有一个选项，隐藏向下的三角形
            }

        } else {
            // With no keys, the label is emptied and the picker disabled, and mChooseKeyInfo stays
            // null, so the unlock button only shows a failure toast.
            mCateInfo.setText("");
            mVillageInfoLayout.setOnClickListener(null);
            findViewById(R.id.arrow_img).setVisibility(View.GONE);
        }
    }

    /**
     * Pairs a key with the village, building and house it was listed under, plus a display name.
     * Two instances are equal when both mac and building id match. The hash uses the building id
     * alone, so equal instances still hash alike.
     */
    class KeyHouseBean implements Parcelable {
        public final Creator<KeyHouseBean> CREATOR = new Creator<KeyHouseBean>() {
            @Override
            public KeyHouseBean createFromParcel(Parcel in) {
                return new KeyHouseBean(in);
            }

            @Override
            public KeyHouseBean[] newArray(int size) {
                return new KeyHouseBean[size];
            }
        };
        public String mac;
        public String name;
        public String villageId;
        public String buildingId;
        public String houseId;
        public KeyBean keyBean;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof KeyHouseBean)) return false;
            KeyHouseBean that = (KeyHouseBean) o;
            if (mac != null ? !mac.equals(that.mac) : that.mac != null) return false;
            return buildingId != null ? buildingId.equals(that.buildingId) : that.buildingId == null;
        }

        @Override
        public int hashCode() {
            return buildingId != null ? buildingId.hashCode() : 0;
        }

        /**
         * The write order must match the Parcel constructor below, because a Parcel reads values
         * back by position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mac);
            dest.writeString(this.name);
            dest.writeString(this.villageId);
            dest.writeString(this.buildingId);
            dest.writeString(this.houseId);
            dest.writeParcelable(this.keyBean, flags);
        }

        public KeyHouseBean() {
        }

        protected KeyHouseBean(Parcel in) {
            this.mac = in.readString();
            this.name = in.readString();
            this.villageId = in.readString();
            this.buildingId = in.readString();
            this.houseId = in.readString();
            this.keyBean = in.readParcelable(KeyBean.class.getClassLoader());
        }
    }

    /**
     * Wires the unlock, close and key-picker handlers and sizes the ad area. It then starts the ad
     * request and loads the key list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRssiHelper = new PassManager();

        btn_open = (ImageView) findViewById(R.id.talk_unlock);

        btn_open.setOnClickListener(v -> {
            // Reached when fetchData found no eligible key.
            if (mChooseKeyInfo == null) {
                ToastUtil.show(getResources().getString(R.string.lock_failure), getApplicationContext());
                return;
            }

            VillageBean village_this = LockDatabase.getInstance().getVillageOfKey(mChooseKeyInfo.keyBean);
            // For this one village id, keys that support QR codes are refused remote opening
            // before any location check is made.
            if (village_this != null && TextUtils.equals(village_this.id, "8d3f0ec1db144d03a6b171c5d93313f6")) {
                if (mChooseKeyInfo.keyBean.isSupportQrcode()) {
                    ToastUtil.show("抱歉,该设备不能使用远程开锁", CallOutActivity.this);
                    return;
                }
            }

            // location[0] is used as latitude and location[1] as longitude.
            double[] location = ProximityUtils.loadLastLocation();

            boolean hasNetAvailable = com.dorsario.lock.key.opendoor.OpenDoorPermissions.canScan(CallOutActivity.this);

            // A false result here leads to the out-of-range branch below.
            boolean result = mChooseKeyInfo.keyBean.isRemoteLimit(new LatLng(location[0], location[1]), mRssiHelper.getRemoteRange()).result;

            // Checks run in order: a missing network or location first, then out of range, and
            // otherwise the door opens directly.
            if (!hasNetAvailable) {
                ToastUtil.show("请开启网络或定位", CallOutActivity.this);

            } else if (!result) {

                // A gate outside the range is refused outright. Other locks get a confirmation
                // dialog whose OK button calls doOpen and whose cancel button does nothing.
                if (mChooseKeyInfo.keyBean.isGate()) {
                    ToastUtil.show("您当前不在开锁范围之内，无法开启道闸哦", CallOutActivity.this);

                } else {
                    CommonDialog dialog = new CommonDialog(CallOutActivity.this);
                    // Back presses and outside taps cannot dismiss the dialog, so the user must
                    // pick one of the two buttons.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setTitle("提示");
                    dialog.setMessage("您当前不在开锁范围之内，确定要远程开启当前门锁么？为安全起见，请谨慎操作");
                    dialog.setOkButtonDismissing(R.string.open_remote, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doOpen();
                        }
                    });
                    dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } else {
                doOpen();
            }
        });

        //关闭
        btn_close = (ImageView) findViewById(R.id.talk_close);
        // Reports the close event before finishing the screen.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = "Click_Service_door_scene";
                String label = "点击关闭";
                StatsReporter.reportEventValue(
                        getApplicationContext(),
                        id,
                        label);
                finish();
            }
        });

        mAdViewPager = (AutoScrollViewPager) findViewById(R.id.ad_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setOnPageSelectedListener(this);
        mAdLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        ViewGroup.LayoutParams params = mAdLayout.getLayoutParams();
        // The ad area height is the screen width minus 70dp. For example, a 1080 px wide screen at
        // density 3 gives 1080 - 210 = 870 px.
        params.height = DensityUtil.getScreenWidth(getApplicationContext()) - DensityUtil.dip2px(getApplicationContext(), 70.0F);
        mAdLayout.setLayoutParams(params);
        mCateInfo = (TextView) findViewById(R.id.cate_info);
        mVillageInfoLayout = findViewById(R.id.village_info_layout);
        // Lists the names of all keys, and picking index which makes that entry the selection and
        // reloads its house. fetchData removes this listener when there are zero or one keys, so
        // the list is always set when this runs.
        mVillageInfoLayout.setOnClickListener(view -> {
            List<String> selectKeyList = new ArrayList<>();
            for (KeyHouseBean keyHouseBean : mSupportTalkKeys) {
                selectKeyList.add(keyHouseBean.name);
            }

            new ListDialog(CallOutActivity.this,
                    "", selectKeyList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A positive-button event is ignored, so only list item indexes reach the
                    // selection code.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }
                    mChooseKeyInfo = mSupportTalkKeys.get(which);
                    mHouseBean = LockDatabase.getInstance().getHouse(mChooseKeyInfo.houseId);

                    mCateInfo.setText(mSupportTalkKeys.get(which).name);
                    String id = "Click_Service_door_scene";
                    String label = "切换钥匙";
                    StatsReporter.reportEventValue(
                            getApplicationContext(),
                            id,
                            label);
                }
            }).show();
        });


        fetchAd();
        fetchData();

    }

    /**
     * Called through the ad listener; resumes the scrolling that onShow stopped.
     */
    @Override
    public void onDismiss() {
        mAdViewPager.resumeAutoScroll();
    }



    @Override
    public void onShow() {
        mAdViewPager.stopAutoScroll();
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.call_out_layout;
    }



    /**
     * No action is taken when the indicator changes page.
     */
    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Pairs with onPause, which stops the ad pager.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mAdViewPager.resumeAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdViewPager.stopAutoScroll();
    }


    /**
     * Copies the ad list into its own list and creates one TalkAdFragment per ad. Each fragment
     * gets the house and village current at the moment the page is built.
     */
    private class AdAdapter extends FragmentPagerAdapter {
        private List<NewAdResult.NewAdBean> mAdBeans = new ArrayList<>();

        public AdAdapter(List<NewAdResult.NewAdBean> adBeans, FragmentManager fm) {
            super(fm);
            mAdBeans.addAll(adBeans);
        }

        @Override
        public int getCount() {
            return mAdBeans.size();
        }

        @Override
        public Fragment getItem(int position) {
            return TalkAdFragment.newInstance(mAdBeans.get(position), mHouseBean, mVillageBean);
        }
    }
}

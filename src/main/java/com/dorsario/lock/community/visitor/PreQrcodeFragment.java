/*
 * Shows a read-only preview of a visitor pass and sends the invitation when confirmed. start packs
 * the QrcodeInfoBean, auth type and use count into arguments and opens this fragment inside a
 * TitleBarFragmentActivity. onActivityCreated reads them back through fetchData and fills the
 * views bound in onViewCreated, which must run first. The send button posts every field to
 * createVisitorInvite, then opens SendQrcodeFragment with the response. For qrcode type "2" it
 * also lists the house's keys from the local database, grouped by category.
 */
package com.dorsario.lock.community.visitor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tracking.TrackingLabels;
import app.tracking.StatsReporter;
import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.visitor.bean.QrcodeInfoBean;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.network.service.CommunityService;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.List;

public class PreQrcodeFragment extends BaseFragment{
    private TextView keyNameText;
    private TextView keyInfoText;
    private TextView visitorDescText;
    private TextView keyPhoneText;
    private TextView visitorNameText;
    private TextView visitorTimeText;
    private TextView qrcodeText;
    private LinearLayout keysLayout;
    private TextView visitorTimeLabel;
    /**
     * Filled from the arguments in fetchData; mVillageBean is set only by showKeyList.
     */
    QrcodeInfoBean qrcodeInfo;
    String authType;
    int times;
    VillageBean mVillageBean;
    /**
     * The bundle keys must match those read in fetchData, and the bean travels as a Serializable.
     */
    public static void start(Context context, String title, QrcodeInfoBean qrcodeInfoBean, String authType, int times) {
        Bundle bundle = new Bundle();

        bundle.putSerializable("extra_data", qrcodeInfoBean);
        bundle.putString("extra_data_auth_type", authType);
        bundle.putInt("extra_data_times", times);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.pass), bundle, PreQrcodeFragment.class));
    }

    /**
     * A missing count defaults to 0. It calls showInfo, so the views must already be bound.
     */
    public void fetchData() {
        qrcodeInfo = (QrcodeInfoBean) getArguments().getSerializable("extra_data");
        authType = getArguments().getString("extra_data_auth_type");
        times = getArguments().getInt("extra_data_times", 0);
        showInfo();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fetchData();

        subscribeEvent(VisitorEvent.class, event -> getActivity().finish());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching; the fragment manager adds the view.
        return inflater.inflate(R.layout.pre_qrcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyNameText = (TextView) view.findViewById(R.id.key_name_et);
        keyInfoText = (TextView) view.findViewById(R.id.key_info_tv);
        keyPhoneText = (TextView) view.findViewById(R.id.key_phone_tv);
        visitorNameText = (TextView) view.findViewById(R.id.visitor_name_et);
        visitorTimeText = (TextView) view.findViewById(R.id.visitor_time_tv);
        visitorDescText = (TextView) view.findViewById(R.id.visitor_desc_tv);
        qrcodeText = (TextView) view.findViewById(R.id.qrcode_tv);
        keysLayout = (LinearLayout) view.findViewById(R.id.keys_layout);
        visitorTimeLabel = (TextView) view.findViewById(R.id.visitor_time_label);

        // Shows progress, then sends the pass. The count goes as a string, so 3 becomes "3", and
        // the visitor type is sent by its key.
        view.findViewById(R.id.qrcodeSendTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitingProgress();

                //发送二维码
                CommunityService communityService = ApiClient.getInstance().getMessageApi();
                sendRequest(communityService.createVisitorInvite(qrcodeInfo.keyPhone,
                        qrcodeInfo.visitorPhone,
                        qrcodeInfo.visitorName,
                        qrcodeInfo.visitorStartTime,
                        qrcodeInfo.visitorEndTime,
                        qrcodeInfo.visitorType.key,
                        qrcodeInfo.qrcodeType,
                        qrcodeInfo.villageInfo.villageId,
                        qrcodeInfo.villageInfo.buildId,
                        qrcodeInfo.villageInfo.floorId,
                        qrcodeInfo.villageInfo.houseId,
                        qrcodeInfo.villageInfo.houseType,
                        authType,
                        times + ""
                ), bean -> {
                    dismissProgress();

                    //跳转分享界面
                    SendQrcodeFragment.start(getContext(), qrcodeInfo, bean);
                    // Type "2" is reported as an area key send; every other type counts as a pass
                    // preview send.
                    if ("2".equals(qrcodeInfo.qrcodeType)) {
                        StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickAreaKey, TrackingLabels.ConfirmSend);
                    } else {
                        StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickPassPreview, TrackingLabels.ConfirmSend);
                    }
                }, throwable -> defaultRetrofitErrorHandle(throwable));
            }


        });


        // The cast holds when the screen is opened through start, which hosts it in a
        // TitleBarFragmentActivity.
        TitleBarFragmentActivity titleBarActivity = (TitleBarFragmentActivity)getActivity();
        titleBarActivity.getTitleBar().setRightTextButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                activity.finish();
            }
        });
    }

    /**
     * The house type picks the label prefix: "0" and any unlisted value show Community, "2"
     * Common_gate and "4" Office.
     */
    public void showInfo() {
        switch (qrcodeInfo.villageInfo.houseType) {
            case "0" :
                qrcodeText.setText(getString(R.string.Community) + getString(R.string.pre_qrcode_village_label));
                break;
            case "2" :
                qrcodeText.setText(getString(R.string.Common_gate) + getString(R.string.pre_qrcode_village_label));
                break;
            case "4" :
                qrcodeText.setText(getString(R.string.Office) + getString(R.string.pre_qrcode_village_label));
                break;
            default:
                qrcodeText.setText(getString(R.string.Community) + getString(R.string.pre_qrcode_village_label));
                break;
        }

        keyNameText.setText(qrcodeInfo.keyName);
        keyInfoText.setText(qrcodeInfo.keyInfo);
        keyPhoneText.setText(qrcodeInfo.keyPhone);
        visitorNameText.setText(qrcodeInfo.visitorName);

        // Auth type "1" shows the use count instead of the window. Otherwise stored seconds are
        // turned back into milliseconds, the long literal keeping the product in long arithmetic;
        // for example, 90 becomes 90000.
        if ("1".equals(authType)) {
            visitorTimeLabel.setText(R.string.visitor_times_label);
            visitorTimeText.setText(times + "");
        } else {
            visitorTimeLabel.setText(R.string.visitor_time_label);
            String startTimeStr = DateUtils.formatDateTime(qrcodeInfo.visitorStartTime * 1000L);
            String endTimeStr = DateUtils.formatDateTime(qrcodeInfo.visitorEndTime * 1000L);
            visitorTimeText.setText(startTimeStr + "~" + endTimeStr);
        }
        visitorDescText.setText(qrcodeInfo.visitorDesc);

        showKeyList();
    }

    /**
     * Only for qrcode type "2". The list is made visible before the lookups, so an unknown house
     * or village leaves it shown but empty.
     */
    public void showKeyList() {
        if ("2".equals(qrcodeInfo.qrcodeType)) {
            keysLayout.setVisibility(View.VISIBLE);

            HouseBean houseBean = LockDatabase.getInstance().getHouse(qrcodeInfo.villageInfo.houseId);
            if (houseBean == null) {
                return;
            }
            List<KeyBean> keyBeans = LockDatabase.getInstance().loadKeys(houseBean.keyIds, houseBean.id, false);

            List<VillageBean> villageBeans = LockDatabase.getInstance().getVillagesWithHouses();
            // Without a break, the last village whose id matches is kept.
            for (VillageBean villageBean : villageBeans) {
                if (TextUtils.equals(villageBean.id, qrcodeInfo.villageInfo.villageId)) {
                    mVillageBean = villageBean;
                }
            }

            if (mVillageBean == null) {
                return;
            }

            // In a type 0 village, keys of type 96 are grouped under the village label and type 97
            // under the building label; each name ends with a newline, for example "A\nB\n".
            if (mVillageBean.type == 0) {
                String communityKeyNames = "";
                String buildingKeyNames = "";
                for (KeyBean keyBean : keyBeans) {
                    if (keyBean.type == 96) {
                        communityKeyNames += keyBean.name + "\n";
                    } else if (keyBean.type == 97) {
                        buildingKeyNames += keyBean.name + "\n";
                    }
                }

                // A row is added only when its group has at least one name, so a house lacking one
                // category shows a single row.
                if (!TextUtils.isEmpty(communityKeyNames)) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.pre_visitor_key_qrcode, null);
                    TextView keyLabel = (TextView) view.findViewById(R.id.key_label);
                    TextView keyInfo = (TextView) view.findViewById(R.id.key_info);
                    keyLabel.setText(getString(R.string.key_cate_village) + ":");
                    keyInfo.setText(communityKeyNames);
                    keysLayout.addView(view);
                }

                if (!TextUtils.isEmpty(buildingKeyNames)) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.pre_visitor_key_qrcode, null);
                    TextView keyLabel = (TextView) view.findViewById(R.id.key_label);
                    TextView keyInfo = (TextView) view.findViewById(R.id.key_info);
                    keyLabel.setText(getString(R.string.key_cate_building) + ":");
                    keyInfo.setText(buildingKeyNames);
                    keysLayout.addView(view);
                }

            } else if (mVillageBean.type == 2) {
                String communityKeyNames = "";
                String buildingKeyNames = "";
                for (KeyBean keyBean : keyBeans) {
                    if (keyBean.type == 95) {
                        communityKeyNames += keyBean.name + "\n";
                    } else if (keyBean.type == 4) {
                        buildingKeyNames += keyBean.name + "\n";
                    }
                }

                if (!TextUtils.isEmpty(communityKeyNames)) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.pre_visitor_key_qrcode, null);
                    TextView keyLabel = (TextView) view.findViewById(R.id.key_label);
                    TextView keyInfo = (TextView) view.findViewById(R.id.key_info);
                    keyLabel.setText(getString(R.string.key_cate_gate) + ":");
                    keyInfo.setText(communityKeyNames);
                    keysLayout.addView(view);
                }

                if (!TextUtils.isEmpty(buildingKeyNames)) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.pre_visitor_key_qrcode, null);
                    TextView keyLabel = (TextView) view.findViewById(R.id.key_label);
                    TextView keyInfo = (TextView) view.findViewById(R.id.key_info);
                    keyLabel.setText(getString(R.string.key_cate_company) + ":");
                    keyInfo.setText(buildingKeyNames);
                    keysLayout.addView(view);
                }

            }
        }
    }
}

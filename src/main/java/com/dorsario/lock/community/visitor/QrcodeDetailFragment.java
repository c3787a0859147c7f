/*
 * Shows the details of one visitor pass and its QR code. launch packs the credential and a "sent"
 * flag into the arguments of a title-bar host activity. onViewCreated binds the views, reads those
 * arguments into passCredential, and adds a recovery button to the title bar when the pass was
 * sent and is still NORMAL. onActivityCreated, which the fragment lifecycle runs after
 * onViewCreated, then calls fetchData. fetchData asks the server for the invite by shareId and
 * hands the reply to showCredential, which fills the text views, renders the QR bitmap and, for
 * invite type "2", lists matching keys from the local database.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.qrcode.QrCodeEncoder;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.List;

public class QrcodeDetailFragment extends BaseFragment {
    private TextView qrcodeText;
    private TextView visitorNameText;
    private TextView visitorTimeText;
    private TextView visitorDescText;
    private ImageView qrcodeImage;

    private TextView keyNameText;
    private TextView keyPhoneText;
    private TextView keyInfoText;

    private LinearLayout keysLayout;

    /**
     * Button returned by addRightTextButton; stays null unless the sent-and-NORMAL check in
     * onViewCreated passes.
     */
    View recoveryView;

    /**
     * Credential received through the fragment arguments; only its shareId is used here, as the
     * key for the server lookup.
     */
    CredentialBean passCredential;

    /**
     * Server copy of the invite that every display method reads from; null until the request in
     * fetchData succeeds.
     */
    CredentialBean fetchedCredential;

    public void fetchData() {
        showWaitingProgress();
        // Both callbacks dismiss the progress so it closes either way; on error fetchedCredential
        // stays null and showCredential is never reached.
        sendRequest(ApiClient.getInstance().getMessageApi().getInviteInfo(passCredential.shareId), item -> {
            dismissProgress();
            fetchedCredential = item;

            showCredential();
        }, err -> {
            dismissProgress();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fetchData();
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
        // The send action is hidden because this screen only displays an existing pass.
        view.findViewById(R.id.qrcodeSendTv).setVisibility(View.GONE);
        qrcodeImage = (ImageView) view.findViewById(R.id.qrcode_img);
        keysLayout = (LinearLayout) view.findViewById(R.id.keys_layout);

        // The QR code is drawn as the view background, so any background from the layout is
        // cleared first.
        qrcodeImage.setBackgroundResource(0);

        AppTitleBar titleBar = ((TitleBarFragmentActivity) getActivity()).getTitleBar();
        titleBar.setLeftTextButton(getString(R.string.cancel), new QrcodeDetailCloseListener(this));

        // Both keys must match the ones written by launch.
        boolean sended = getArguments().getBoolean("extra_data_sended");
        passCredential = (CredentialBean) getArguments().getSerializable("extra_data");
        // The recovery button is offered only for a pass that was sent and whose state is NORMAL.
        if (sended && passCredential.getCredentialState() == CredentialBean.CredentialState.NORMAL) {
            recoveryView = titleBar.addRightTextButton(getString(R.string.key_receiving_key_recovery), new QrcodeRecoverListener(this, titleBar));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view itself.
        return inflater.inflate(R.layout.pre_qrcode_layout, null);
    }

    public void showCredential() {
        keyNameText.setText(fetchedCredential.userName);
        keyInfoText.setText(fetchedCredential.address_2);
        keyPhoneText.setText(fetchedCredential.userPhone);
        visitorNameText.setText(fetchedCredential.visitorName);
        // Start and end times are multiplied by 1000L to turn seconds into milliseconds as a long,
        // e.g. 1700000000 becomes 1700000000000, before each is formatted and joined with "~".
        visitorTimeText.setText(DateUtils.formatTime(fetchedCredential.startTime * 1000L)
                + "~" + DateUtils.formatTime(fetchedCredential.endTime * 1000L));
        visitorDescText.setText(fetchedCredential.visitorType);


        //设置二维码
        executeUITask(() -> {
                    // The first lambda builds the bitmap sized to the image view's current width
                    // and height with a logo in it, the second shows the result, and the third
                    // sets a default image if building fails.
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo_icon);
                    return QrCodeEncoder.createQrCode(fetchedCredential.credential, qrcodeImage.getWidth(), qrcodeImage.getHeight(), logo);
                },
                bitmap -> {
                    qrcodeImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
                },
                err -> {
                    qrcodeImage.setBackgroundResource(R.drawable.default_terminus_qrcode);
                });

        showKeyList();
    }

    public void showKeyList() {
        // Keys are listed only when inviteType is the string "2"; for other types keysLayout keeps
        // the visibility set in the layout.
        if ("2".equals(fetchedCredential.inviteType)) {
            keysLayout.setVisibility(View.VISIBLE);
            List<KeyBean> keys = LockDatabase.getInstance().getHouseKeys(fetchedCredential.houseId, false);
            List<VillageBean> villages = LockDatabase.getInstance().getVillagesWithKeys();
            VillageBean village = null;
            // The loop has no break, so if several villages share the id, the last one wins.
            for (VillageBean item : villages) {
                if (TextUtils.equals(item.id, fetchedCredential.villageId)) {
                    village = item;
                }
            }

            // With no matching village the layout is already visible but stays empty.
            if (village == null) {
                return;
            }

            if (village.type == 0) {
                // key types 96 and 97 are listed as village and building keys
                String villages_key = "";
                String building_key = "";
                // Each matching key adds one line of the form "label: name\n"; two type-96 keys
                // named A and B give two lines in villages_key.
                for (KeyBean item : keys) {
                    if (item.type == 96) {
                        villages_key += (getString(R.string.remote_key) + ": " + item.name + "\n");
                    } else if (item.type == 97) {
                        building_key += (getString(R.string.remote_key) + ": " + item.name + "\n");
                    }
                }

                // A section row is inflated and added only when at least one key of its type was
                // found, so empty categories leave no row.
                if (!TextUtils.isEmpty(villages_key)) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.pre_visitor_key_qrcode, null);
                    ((TextView) view.findViewById(R.id.key_label)).setText(getString(R.string.key_cate_village) + ":");
                    ((TextView) view.findViewById(R.id.key_info)).setText(villages_key);
                    keysLayout.addView(view);
                }
                if (!TextUtils.isEmpty(building_key)) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.pre_visitor_key_qrcode, null);
                    ((TextView) view.findViewById(R.id.key_label)).setText(getString(R.string.key_cate_building) + ":");
                    ((TextView) view.findViewById(R.id.key_info)).setText(building_key);
                    keysLayout.addView(view);
                }
            } else if (village.type == 1) {
                // key types 95 and 4 are listed as gate and company keys
                String door_key = "";
                String company_key = "";
                for (KeyBean item : keys) {
                    if (item.type == 95) {
                        door_key += (getString(R.string.remote_key) + ": " + item.name + "\n");
                    } else if (item.type == 4) {
                        company_key += (getString(R.string.remote_key) + ": " + item.name + "\n");
                    }
                }

                if (!TextUtils.isEmpty(door_key)) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.pre_visitor_key_qrcode, null);
                    ((TextView) view.findViewById(R.id.key_label)).setText(getString(R.string.key_cate_gate) + ":");
                    ((TextView) view.findViewById(R.id.key_info)).setText(door_key);
                    keysLayout.addView(view);
                }
                if (!TextUtils.isEmpty(company_key)) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.pre_visitor_key_qrcode, null);
                    ((TextView) view.findViewById(R.id.key_label)).setText(getString(R.string.key_cate_company) + ":");
                    ((TextView) view.findViewById(R.id.key_info)).setText(company_key);
                    keysLayout.addView(view);
                }
            }
        }
    }

    /**
     * The title argument is not passed on; the host activity always gets the R.string.pass title,
     * and the flag decides whether the recovery button appears.
     */
    public static void launch(Context context, String title, CredentialBean credential, boolean sended) {
        Bundle bundle = new Bundle();
        // The credential goes in as a Serializable and is read back with getSerializable in
        // onViewCreated.
        bundle.putSerializable("extra_data", credential);
        bundle.putBoolean("extra_data_sended", sended);

        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.pass),
                bundle,
                QrcodeDetailFragment.class));
    }

}

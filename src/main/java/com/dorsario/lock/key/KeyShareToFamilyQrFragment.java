/*
 * Shows a QR code for face-to-face sharing and refreshes it on a two-minute cycle. onViewCreated
 * reads the beans and header texts passed by the parent fragment, and onResume posts
 * QrRefreshTask, which leads to refreshQr. refreshQr asks the server for a token, using
 * getPersonalCode for a personal key and createFaceShareToken for a house. The token is
 * hex-encrypted and joined with "&"-separated key=value fields, and the result is Base64-encoded
 * into the param of a QRShare deep link. The link is rendered to a bitmap and shown after a 200 ms
 * delay. The fragment also subscribes to ShareListEvent to list family members.
 */
package com.dorsario.lock.key;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.lib.core.handler.WeakHandler;

import com.dorsario.component.bean.ShareBean;
import com.dorsario.component.qrcode.QrCodeEncoder;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.DeepLinks;
import com.dorsario.tjjrj.R;

public class KeyShareToFamilyQrFragment extends KeyShareToFamilyBaseFragment implements WeakHandler.HandlerCallback {
    private static final String TAG = "KeyShareToFamilyQrFragment";

    ImageView qrImageView;
    private ShareBean shareBean;
    private DBUser currentUser;
    private ViewGroup familyMemberContainer;
    private String nickName;
    private int keyType;
    private KeyBean mKeyBean;
    private HouseBean mHouseBean;
    private VillageBean mVillageBean;
    private String ownerName;
    private String shareTarget;
    private PairLockResponse personalKeyInfo;

    WeakHandler mHandler;
    private String keyValidity;

    /**
     * Prefixes the token with "Token=" and hex-encrypts it through Utils for the Data field.
     */
    private String buildPerpetualToken(String token) {
        String validity = "Token=" + token;
        String encode = Utils.encryptHexString(validity);
        return encode;
    }

    private String buildShareToken(String token) {
        String validity = "Token=" + token;
        String encode = Utils.encryptHexString(validity);
        return encode;
    }

    /**
     * Payload for a personal key, e.g. UFP=&UFNN=<nick>&KN=Front
     * door&KM=<mac>&KV=0&KT=1&Data=<hex>, where KV 0 and KT 1 are fixed here; any exception is
     * only printed, so no QR is shown.
     */
    private void showPerpetualQr(String token) {
        try {
            StringBuilder content = new StringBuilder();
            content.append("UFP=");
            content.append("&");
            content.append("UFNN=").append(getNickName()).append("&");
            content.append("KN=").append(mKeyBean.name).append("&");//钥匙名称
            content.append("KM=").append(mKeyBean.mac).append("&");//钥匙mac地址
            content.append("KV=").append("0").append("&");
            content.append("KT=").append("1").append("&");
            content.append("Data=").append(buildPerpetualToken(token));
            // Base64.DEFAULT may add line breaks, and appendQueryParameter percent-encodes them
            // together with any padding characters.
            String param = Base64.encodeToString(content.toString().getBytes("UTF-8"), Base64.DEFAULT);
            final Uri uri = DeepLinks.iotUri("/mp/perpetual").buildUpon()
                    .appendQueryParameter("Action", "QRShare")
                    .appendQueryParameter("param", param)
                    .build();
            Log.i(TAG, "uri:" + uri.getPath());

            // The bitmap is sized to the image view's current width and height, and the task
            // yields null once the fragment is detached from its activity.
            executeUITask(() -> {
                if (getActivity() == null) return null;
                return QrCodeEncoder.encodeAsBitmap(uri.toString(), qrImageView.getWidth(), qrImageView.getHeight());
            }, bitmap -> {
                qrImageView.setVisibility(View.GONE);
                // Hides the image, then hands the bitmap to ShowQrBitmapTask 200 ms later.
                qrImageView.postDelayed(new ShowQrBitmapTask(KeyShareToFamilyQrFragment.this, bitmap), 200);
            }, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Payload for a house: KV is "0" when HouseAuthType is "0" and otherwise the raw CheckOutTime
     * (e.g. 1234 gives KV=1234); KT is 0, and PN and TA come from the parent's header snapshot.
     */
    private void showTempQr(String token) {
        try {
            String validity = "0";
            if (!"0".equals(mHouseBean.HouseAuthType)) {
                validity = mHouseBean.CheckOutTime + "";
            }
            StringBuilder content = new StringBuilder();
            content.append("UFP=").append(currentUser.getAvatar()).append("&");
            content.append("UFNN=").append(getNickName()).append("&");
            content.append("PN=").append(ownerName).append("&");//楼盘名称
            content.append("TA=").append(shareTarget).append("&");//钥匙名称
            content.append("KV=").append(validity).append("&");
            content.append("KT=").append("0").append("&");
            content.append("Data=").append(buildShareToken(token));
            String param = Base64.encodeToString(content.toString().getBytes("UTF-8"), Base64.DEFAULT);

            final Uri uri = DeepLinks.iotUri("/mp/perpetual").buildUpon()
                    .appendQueryParameter("Action", "QRShare")
                    .appendQueryParameter("param", param)
                    .build();
            Log.i(TAG, "uri:" + uri.getPath());

            executeUITask(() -> {
                if (getActivity() == null) return null;
                return QrCodeEncoder.encodeAsBitmap(uri.toString(), qrImageView.getWidth(), qrImageView.getHeight());
            }, bitmap -> {
                qrImageView.setVisibility(View.GONE);
                qrImageView.postDelayed(new ShowQrBitmapRunnable(KeyShareToFamilyQrFragment.this, bitmap), 200);
            }, null);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors the parent's split: keyType 0 loads the personal-key QR, any other value loads the
     * house QR.
     */
    final void refreshQr() {
        if (keyType == 0) {    //处理钥匙分享
            loadPersonalQr();
        } else {
            loadFamilyQr();
        }
    }

    /**
     * No QR is produced unless pairing info for this MAC was found in CommonKeyDao during
     * onViewCreated.
     */
    private void loadPersonalQr() {

        if (personalKeyInfo == null || mKeyBean == null) {
            return;
        }
        String personName = Utils.buildUnlockCode(getActivity(), mKeyBean.mac);
        sendRequest(ApiClient.getInstance().
                        getNoticeApi().
                        getPersonalCode("" + mKeyBean.type, mKeyBean.name, mKeyBean.mac, personName, mKeyBean.id),
                token -> showPerpetualQr(token)
        );
    }

    /**
     * Falls back from nickname to phone to "", and expects currentUser to be non-null.
     */
    private String getNickName() {
        if (!TextUtils.isEmpty(currentUser.getNickName())) {
            return currentUser.getNickName();
        } else if (!TextUtils.isEmpty(currentUser.getPhone())) {
            return currentUser.getPhone();
        }
        return "";
    }

    /**
     * Needs both village and house beans, plus the current user's phone for the token request.
     */
    private void loadFamilyQr() {

        if (mVillageBean == null || mHouseBean == null) {
            return;
        }

        sendRequest(ApiClient.getInstance().
                        getNoticeApi().
                        createFaceShareToken("0", mVillageBean.id, mHouseBean.buildingId, mHouseBean.floorId, mHouseBean.id, currentUser.getPhone(), String.valueOf(mVillageBean.type)),
                token -> showTempQr(token));
    }

    @Override
    public void handleMessage(Message msg) {
        // The next message is queued before refreshing, so the 120000 ms cycle keeps going even
        // when refreshQr returns early.
        mHandler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
        refreshQr();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_share_to_family_qr, container, false);
    }

    @Override
    public void onDestroy() {
        // Dropping the queued message stops the refresh cycle once the fragment is destroyed.
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A 50 ms delay posted on the image view, whose size the QR encoding uses.
        qrImageView.postDelayed(new QrRefreshTask(KeyShareToFamilyQrFragment.this), 50);
    }

    /**
     * When there is no current user, or a personal key is missing, this returns early, so
     * familyMemberContainer stays unset and ShareListEvent is not subscribed.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ownerName = getArguments().getString("PN");
        shareTarget = getArguments().getString("TA");
        keyValidity = getArguments().getString("KV");
        mKeyBean = getArguments().getParcelable("extra.keys");
        mHouseBean = getArguments().getParcelable("extra.houses");
        mVillageBean = getArguments().getParcelable("extra.villages");
        keyType = getArguments().getInt("extra.key.type");

        mHandler = new WeakHandler(this);

        qrImageView = (ImageView) view.findViewById(R.id.iv_qr);
        currentUser = SessionHelper.getCurrentUser(getActivity());
        shareBean = new ShareBean();
        if (currentUser == null) {
            Log.w(TAG, "not login");
            return;
        }

        if (keyType == 0) {
            if (mKeyBean == null) {
                Log.w(TAG, "personal key is null");
                return;
            }

            // Looked up by MAC; a null result keeps loadPersonalQr from producing a QR.
            personalKeyInfo = CommonKeyDao.getInstance(getActivity()).findById(mKeyBean.mac);


        }

        familyMemberContainer = (ViewGroup) view.findViewById(R.id.ll_family_member);
        // This nickname falls back to the init_name string and is used only for the family member
        // list, unlike getNickName, which falls back to the phone.
        nickName = SessionHelper.getCurrentUser(getActivity()).getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = getString(R.string.init_name);
        }

        subscribeEvent(KeyShareToFamilyFragment.ShareListEvent.class, event -> addFamilyMembers(familyMemberContainer, event.beanList, nickName));
    }
}

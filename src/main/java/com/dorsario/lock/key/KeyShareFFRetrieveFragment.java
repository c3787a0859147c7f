/*
 * Shows who shared what and until when, from the key/value pairs decoded out of the deep link, and
 * accepts the share when the button is tapped. onViewCreated fills params once; the label helpers
 * and accept read that shared map afterwards. Accepting decrypts the sharer's token, calls the
 * server, and on reply posts a KeyOperationResult and closes the screen.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.event.EventBus;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.FFSharePersonalKeyBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.tjjrj.R;

/**
 * Receiving side of the face-to-face share: the deep link of KeyShareToFamilyQrFragment's QR
 * carries "param", Base64 of UFP/UFNN/PN/TA/KN/KV/KT/Data pairs. KT "0" shares a house (the token
 * is checked by the server, which adds the house), any other KT a personal key (fetched and stored
 * as a local key).
 */
public class KeyShareFFRetrieveFragment extends BaseFragment {
    /**
     * Argument key under which open stores the deep-link Uri for onViewCreated to read.
     */
    private static final String EXTRA_URI = "extra_data";

    /**
     * Filled once in onViewCreated; it stays empty if the link has no param.
     */
    private final Map<String, String> params = new HashMap<>();

    public static void open(Uri data, Activity activity) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_URI, data);
        Intent intent = TitleBarFragmentActivity.createIntent(activity,
                activity.getString(R.string.share_face_by_face), args, KeyShareFFRetrieveFragment.class);
        activity.startActivity(intent);
    }

    /** Splits the decoded "k=v&k=v" payload; a value keeps any '=' after the first. */
    static Map<String, String> parseParam(String param, Map<String, String> out) {
        // A null or empty param leaves out untouched and returns it.
        if (TextUtils.isEmpty(param)) return out;
        String content = new String(Base64.decode(param, Base64.DEFAULT));
        // A pair with no '=', or with '=' first (an empty key), is skipped, and a repeated key
        // keeps its last value; e.g. "KN=Door=2&x" yields only KN mapped to "Door=2".
        for (String pair : content.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) out.put(pair.substring(0, i), pair.substring(i + 1));
        }
        return out;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_share_ff_retrieve, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = getArguments().getParcelable(EXTRA_URI);
        // A missing Uri is handled like a link without param, so every label falls back to empty
        // text.
        parseParam(uri == null ? null : uri.getQueryParameter("param"), params);

        ((TextView) view.findViewById(R.id.tv_sharer)).setText(getString(R.string.key_share_ff_retrieve_from, value("UFNN")));
        ((TextView) view.findViewById(R.id.tv_share_target)).setText(isHouseShare()
                ? value("PN") + " " + value("TA") : value("KN"));
        // KV is read as seconds since the epoch and multiplied by 1000 for DateFormat; an empty
        // value or "0" shows the forever text instead.
        String validity = value("KV");
        ((TextView) view.findViewById(R.id.tv_validity)).setText(TextUtils.isEmpty(validity) || "0".equals(validity)
                ? getString(R.string.key_share_value_cate_forever)
                : getString(R.string.key_share_ff_retrieve_valid,
                DateFormat.format("yyyy-MM-dd HH:mm", Long.parseLong(validity) * 1000L)));
        view.findViewById(R.id.btn_accept).setOnClickListener(v -> accept());
    }

    private String value(String key) {
        // Missing keys read as an empty string, so labels and the joined house line never show
        // "null".
        String v = params.get(key);
        return v == null ? "" : v;
    }

    private boolean isHouseShare() {
        // A missing KT counts as a personal-key share.
        return "0".equals(params.get("KT"));
    }

    /** Data is the sharer's "Token=…" encrypted with Utils.encryptHexString. */
    private void accept() {
        // A token without the "Token=" prefix, or a null from decryption, is passed on unchanged.
        String token = Utils.decryptHexString(value("Data"));
        if (token != null && token.startsWith("Token=")) {
            token = token.substring("Token=".length());
        }
        // The progress shown here is dismissed in onAccepted once the request succeeds.
        showWaitingProgress();
        if (isHouseShare()) {
            sendRequest(ApiClient.getInstance().getNoticeApi().checkFaceShareToken(token), result -> onAccepted());
        } else {
            sendRequest(ApiClient.getInstance().getNoticeApi().getPersonalKey(token), key -> {
                // The key is stored before onAccepted posts the event, so listeners that reload
                // keys find it.
                saveKey(key);
                onAccepted();
            });
        }
    }

    private void saveKey(FFSharePersonalKeyBean key) {
        // The MAC identifies the stored lock; alias, cipher, lockCode and lockType fill its name,
        // secret, chip id and category.
        PairLockResponse lock = new PairLockResponse(key.mac);
        lock.setName(key.alias);
        lock.setSecret(key.cipher);
        lock.setChipId(key.lockCode);
        lock.setLockCategory(key.lockType);
        LockDatabase.getInstance().saveLockInfo(lock);
    }

    private void onAccepted() {
        dismissProgress();
        EventBus.getDefault().post(new KeyOperationResult());
        // The reply can arrive after the fragment has left its activity, hence the null check.
        if (getActivity() != null) getActivity().finish();
    }
}

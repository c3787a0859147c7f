/*
 * Shows one key's details (name, source, validity) and offers rename, desktop shortcut, QR code
 * and delete. start() passes the key as a Parcelable argument, and onViewCreated fills the rows
 * from it. Renames return through onActivityResult and update both local databases. Deletion goes
 * from the confirm dialog through onClick into deleteKey, which either removes the key locally or
 * calls the server first, then finishes with result code 12.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.event.EventBus;
import com.dorsario.lock.service.util.DateUtils;
import app.dialog.CommonDialog;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class KeyControlRemoteFragment extends BaseFragment implements View.OnClickListener {

    private AppTitleBar titleBar;

    /**
     * Passed to the name editor; onActivityResult does not compare against it.
     */
    private final int editNameRequestCode = 101;

    private KeyBean key;

    private CommonListItemView nameView;

    private void showDeleteDialog() {
        CommonDialog cd = new CommonDialog(getContext());

        cd.setTitle(R.string.key_hint_delete);
        // The OK click comes back into onClick, whose btn_ok case calls deleteKey.
        cd.setOkButtonDismissing(0, this::onClick);
        cd.setCancelButton(0, null);
        cd.show();
    }

    /**
     * The key's name becomes the activity title; the result comes back under request code 11.
     */
    public static void start(Activity activity, KeyBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("extra_key", bean);

        Intent intent = TitleBarFragmentActivity.createIntent(activity,
                bean.name, args, KeyControlRemoteFragment.class);

        activity.startActivityForResult(intent, 11);
    }

    private void deleteKey() {
        // Logged-out users and keys with auth type 3 skip the server; the key is removed from the
        // local database and the screen closes through onBackPressed with no result code set.
        if (!SessionHelper.isLoggedIn(getContext()) || key.authType == 3) {
            // removed locally only, without a server request
            LockDatabase.getInstance().deleteKey(key.id);

            EventBus.getDefault().post(new KeyOperationResult());

            this.getActivity().onBackPressed();
        } else {
            showWaitingProgress();

            // Types above 95 are hidden via hideKey; other types delete the auth source for the
            // current user id.
            if (key.type > 95) {
                sendRequest(
                        ApiClient.getInstance().getNoticeApi().hideKey(key.id),
                        result -> onDeleteResult(result)
                );
            } else {
                sendRequest(
                        ApiClient.getInstance().getNoticeApi().deleteAuthSource(key.id, SessionHelper.getCurrentUserId(getContext())),
                        result -> onDeleteResult(result)
                );
            }
        }
    }

    /**
     * Local removal happens only after the server succeeds; result code 12 is the same one a
     * rename sets.
     */
    private void onDeleteResult(Object result) {
        dismissProgress();

        LockDatabase.getInstance().deleteKey(key.id);

        getActivity().setResult(12);

        EventBus.getDefault().post(new KeyOperationResult());

        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result with a non-empty "extra.content" is treated as the new name, since the
        // request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            String text = data.getStringExtra("extra.content");

            if (!TextUtils.isEmpty(text)) {

                nameView.setRightText(text);

                // Terminus keys are also renamed in the second database, matched by MAC address
                // rather than id.
                if (key.isTerminusKey) {
                    //更新终端key数据库
                    CommonKeyDao.getInstance(getContext()).updateKeyName(key.mac, text);
                }

                //更新自己数据库
                LockDatabase.getInstance().renameKey(key.id, text);

                EventBus.getDefault().post(new KeyOperationResult());

                getActivity().setResult(12);
            }
        }
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {

            case R.id.key_control_rl_name: {
                SingleEditorFragment.startEditor(getString(R.string.key_menu_name), key.name, this, editNameRequestCode);
                break;
            }

            case R.id.key_control_rl_create_launcher:
                KeyUtils.createDesktopShortcut(getContext(), key);
                break;

            case R.id.key_control_rl_qrcode:
                KeyQrcodeFragment.start(getActivity(), key);
                break;

            case R.id.key_manage_ppw_tv_delete:
                showDeleteDialog();
                break;

            case R.id.btn_ok:
                deleteKey();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_control_remote, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        titleBar = getTitleBar();

        key = getArguments().getParcelable("extra_key");

        // The title-bar delete icon opens the same confirmation dialog as the delete menu entry.
        titleBar.addRightIcon(R.drawable.ic_key_delete, v12 -> showDeleteDialog());

        //钥匙名称
        nameView = (CommonListItemView) view.findViewById(R.id.key_control_rl_name);
        nameView.setOnClickListener(this);

        //钥匙来源
        CommonListItemView itemView = (CommonListItemView) view.findViewById(R.id.key_control_rl_from);

        //有效时长
        CommonListItemView timeView = (CommonListItemView) view.findViewById(R.id.key_control_rl_time);

        view.findViewById(R.id.key_control_rl_create_launcher).setOnClickListener(this);

        view.findViewById(R.id.key_control_rl_qrcode).setOnClickListener(this);

        // When userFromName is empty, userFrom is shown twice, e.g. "abc" becomes "(abc)abc".
        String bindedPhonenumber = TextUtils.isEmpty(key.userFromName) ? "(" + key.userFrom + ")" + key.userFrom : key.userFromName;

        itemView.setRightText(bindedPhonenumber);

        nameView.setRightText(key.name);


        // Auth type 3 is shown as permanent; otherwise startTime and endTime, stored in seconds,
        // are scaled to milliseconds and shown as a range.
        if (key.authType == 3) {
            timeView.setRightText(getString(R.string.share_record_tab_forever));
        } else {
            timeView.setRightText(DateUtils.formatDate(key.startTime * 1000L) + "—" + DateUtils.formatDate(key.endTime * 1000L));
        }

    }
}

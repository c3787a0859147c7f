/*
 * Screen for naming one fingerprint record, opened through launch with the record and an add flag.
 * Save writes the trimmed name into the local database and posts a FingerPrintInfo event so the
 * list rebuilds; in add mode the event carries the record and fingerId 2. In add mode, back from
 * the title bar or the back key posts that add event without saving. In edit mode a delete button
 * opens a confirmation dialog. deleteFingerPrint shows a spinner dialog and calls
 * LockManager.setKeyCount with the record's mac and index, and the reply goes to
 * EditResultCallback.
 */
package com.dorsario.lock.key.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.event.EventBus;
import app.dialog.CommonDialog;
import app.ui.helper.KeyboardUtils;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBFingerPrint;
import com.dorsario.lock.key.event.FingerPrintInfo;
import com.dorsario.tjjrj.R;

public class KeyFingerPrintEdit extends BaseFragment {
    @Bind(R.id.fingerprint_et_content) ClearableEditText mFingerprintEtContent;
    @Bind(R.id.fingerprint_ll_delete) LinearLayout mFingerprintLlDelete;
    @Bind(R.id.fingerprint_btn_delete) TextView mKFPDeleteBtn;
    @Bind(R.id.tv_desc) TextView mTvDesc;

    /**
     * Record from the "extra.date" argument. Save renames it in place, so it must be non-null when
     * Save is pressed with text.
     */
    DBFingerPrint fingerPrint;
    /**
     * True when the screen was opened for a newly added fingerprint. It hides the delete area and
     * makes save and both back paths post fingerId 2.
     */
    private boolean addMode;
    /**
     * Rebuilt by each showWaitingDialog; onKeyDown dismisses it on back.
     */
    Dialog waitingDialog;
    private boolean isLoading;
    /**
     * These text views belong to the current wait dialog and are reassigned each time it is built.
     * They have package access, so other classes in this package can update them.
     */
    TextView delete;
    TextView keepConnectText;

    private ImageView loadingImage;

    @OnClick(R.id.fingerprint_btn_delete)
    public void onDelete() {
        showDialog();
    }

    /**
     * The spinner dialog is shown before the call so it is already on screen while the lock works.
     */
    final void deleteFingerPrint(View v) {
        showWaitingDialog();
        LockManager.getInstance(getContext())
                .setKeyCount(fingerPrint.getMac(), fingerPrint.getIndex(),
                        new EditResultCallback(this));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fingerprint_edit, container, false);
        // Fills the annotated fields through the generated ViewBinder; they are null before this
        // and again after onDestroyView unbinds.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Back closes any open wait dialog and, in add mode, posts the add event, then falls through
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (waitingDialog!=null) {
                waitingDialog.dismiss();
            }
            postFingerPrintEvent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keys match those written by launch.
        fingerPrint = getArguments().getParcelable("extra.date");
        addMode = getArguments().getBoolean("extra_is_add");
        if (addMode) {
            mFingerprintLlDelete.setVisibility(View.GONE);
        } else {
            mFingerprintLlDelete.setVisibility(View.VISIBLE);
        }
        // A missing record or name shows an empty field instead of "null".
        mFingerprintEtContent.setText((fingerPrint != null && fingerPrint.getName() != null)
                ? fingerPrint.getName() : "");

        AppTitleBar titleBar = getTitleBar();
        // Title bar back posts the add event (add mode only) before leaving the screen.
        titleBar.setBackListener(() -> {
            postFingerPrintEvent();
            getActivity().onBackPressed();
            return false;
        });

        titleBar.addRightButton(R.string.save, v -> {
            String content = mFingerprintEtContent.getText().toString().trim();
            // Blank or whitespace-only input shows a toast built from the title bar text and keeps
            // the screen open.
            if(TextUtils.isEmpty(content)) {
                ToastUtil.show(
                        getString(R.string.common_empty_hint, getTitleBar().getTitle()),
                        getActivity());
            }else{
                KeyboardUtils.hideCurrentKeyboard(getActivity());
                // The passed record is changed in place. insertOrReplace overwrites a stored
                // record with the same key instead of adding a second one.
                fingerPrint.setName(content);
                DatabaseManager.getInstance(getActivity()).getFingerPrintDao().insertOrReplace(fingerPrint);

                //post 点击事件，刷新列表
                FingerPrintInfo fingerPrintInfo = new FingerPrintInfo();
                // Only add mode sets fingerId 2 and the record, which makes the list mark that
                // index used or append a slot.
                if (addMode) {
                    fingerPrintInfo.fingerId = 2;
                    fingerPrintInfo.fingerPrint = fingerPrint;
                }
                EventBus.getDefault().post(fingerPrintInfo);

                getActivity().onBackPressed();
            }
        });
    }

    /**
     * In add mode, backing out of a fresh fingerprint still registers it in the list, even without
     * saving a name.
     */
    private void postFingerPrintEvent() {
        if (addMode) {
            //post 点击事件，刷新列表
            FingerPrintInfo fingerPrintInfo = new FingerPrintInfo();
            fingerPrintInfo.fingerId = 2;
            fingerPrintInfo.fingerPrint = fingerPrint;
            EventBus.getDefault().post(fingerPrintInfo);
        }
    }

    /**
     * Packs the record and add flag under the keys read in onViewCreated. It then opens this
     * fragment in a TitleBarFragmentActivity titled finger_print_edit.
     */
    public static void launch(Context context, DBFingerPrint object, boolean isAdd) {
        Bundle args = new Bundle();
        args.putParcelable("extra.date", object);
        args.putBoolean("extra_is_add", isAdd);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.finger_print_edit), args,
                KeyFingerPrintEdit.class));
    }

    /******************弹框-删除指纹***********************************/

    private void showWaitingDialog() {
        isLoading = true;
        waitingDialog = new Dialog(getContext(), R.style.MyWidget_CustomDialog);
        View waitLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_waiting, null,
                false);
        waitingDialog.setContentView(waitLayout);

        delete = (TextView) waitLayout.findViewById(R.id.dialog_delete);
        keepConnectText = (TextView) waitLayout.findViewById(R.id.keep_connect);

        // The spinner rotates 0 to 350 degrees about the image's centre, taking 2000 ms per turn.
        // A repeatCount of -1 is Animation.INFINITE, so it spins until the animation is cleared.
        RotateAnimation rotate = new RotateAnimation(0,350, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        loadingImage = (ImageView) waitLayout.findViewById(R.id.imageView_loopcicle);

        rotate.setDuration(2000);
        rotate.setRepeatCount(-1);
        loadingImage.setAnimation(rotate);
        loadingImage.startAnimation(rotate);

        // Outside touches do not close the dialog while the lock is working.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();
    }

    /**
     * Delete confirmation: OK is handled by EditClickListener, and Cancel by
     * EditDismissClickListener, which also gets the dialog.
     */
    private void showDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(getString(R.string.delete_tips));

        dialog.setMessage(getString(R.string.finger_print_hint_delete));

        dialog.setOkButtonDismissing(R.string.update_ok, new EditClickListener(this));

        dialog.setCancelButton(R.string.invited_state_cancel, new EditDismissClickListener(this, dialog));
        dialog.show();
    }

}

/*
 * Shows a transparent-themed dialog with QQ and WeChat share icons and an optional title, passing
 * each icon tap to a ShareActionListener and dismissing when the root layout is tapped. title is
 * read only in onCreateDialog, so it must be set before the dialog is created. listener is called
 * without a null check, so it must be set before an icon is tapped.
 */
package com.dorsario.lock.service.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.lib.core.util.PasswordCrypto;
import app.lib.core.handler.WeakHandler;

import com.dorsario.tjjrj.R;

public class VisitorShareDialog extends DialogFragment implements WeakHandler.HandlerCallback {

    private ImageView shareQqImage;
    private ImageView shareWxImage;
    private TextView titleView;

    /**
     * Package-private, so code in the same package assigns it directly.
     */
    ShareActionListener listener;

    /**
     * Replaces the layout's title text only when PasswordCrypto.isEmpty reports it non-empty.
     */
    private String title;

    @Override
    public void handleMessage(Message msg) {

    }

    public interface ShareActionListener {
        void onShareQq();

        void onShareWeChat();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.AppTheme_Transparent);
        dialog.setContentView(R.layout.lock_share_dialog);
        shareWxImage = (ImageView) dialog.findViewById(R.id.share_wx_img);
        shareQqImage = (ImageView) dialog.findViewById(R.id.share_wx_qq);
        titleView = (TextView) dialog.findViewById(R.id.share_to_content);
        if (!PasswordCrypto.isEmpty(title)) {
            titleView.setText(title);
        }
        // Runs after the lookups because the click handlers attach to the image fields assigned
        // above.
        bindClickListeners(dialog);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint("NewApi")
    private void bindClickListeners(Dialog dialog) {
        dialog.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        shareQqImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Icon taps leave the dialog open; closing it after sharing is up to the listener.
                listener.onShareQq();
            }
        });

        shareWxImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                listener.onShareWeChat();
            }
        });

    }

}

/*
 * A transparent share dialog fragment with two image buttons and an optional text line. Clicks are
 * routed to an OnShareListener set through setListener. onCreateDialog inflates the layout and
 * finds the views before bindClickListeners attaches handlers to them. showIn replaces any dialog
 * already shown under the same tag.
 */
package com.dorsario.lock.bracelet.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import app.lib.core.util.PasswordCrypto;
import app.lib.core.handler.WeakHandler;

import com.dorsario.tjjrj.R;

/**
 * Description  : 分享dialog
 */

public class ShareDialog extends DialogFragment implements WeakHandler.HandlerCallback {

    /**
     * Receiver for the two share actions. It stays null until setListener is called, so set it
     * before the dialog is shown.
     */
    OnShareListener listener;
    private String title;
    private ImageView shareWxImg;
    private ImageView shareQqImg;
    private TextView contentView;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built directly from the layout with a transparent theme, rather than from
        // a view returned by onCreateView.
        Dialog dialog = new Dialog(getContext(), R.style.AppTheme_Transparent);
        dialog.setContentView(R.layout.lock_share_dialog);
        shareWxImg = (ImageView) dialog.findViewById(R.id.share_wx_img);
        shareQqImg = (ImageView) dialog.findViewById(R.id.share_wx_qq);
        contentView = (TextView) dialog.findViewById(R.id.share_to_content);
        // The text view keeps its layout text unless title holds a non-empty string.
        if (!PasswordCrypto.isEmpty(title)){
            contentView.setText(title);
        }
        // Must run after the lookups above, because the listeners are attached to shareQqImg and
        // shareWxImg.
        bindClickListeners(dialog);
        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint("NewApi")
    private void bindClickListeners(Dialog dialog) {
        // Each click listener gets this fragment, so the handlers can reach listener and the
        // dialog.
        dialog.findViewById(R.id.ll_root).setOnClickListener(new RootClickListener(this));
        shareQqImg.setOnClickListener(new ShareQqClickListener(this));
        shareWxImg.setOnClickListener(new ShareWxClickListener(this));
    }

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    /**
     * Required by WeakHandler.HandlerCallback; messages are ignored.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    public interface OnShareListener {
        void onWxShare();

        void onQqShare();
    }


    /**
     * The removal of any earlier fragment with this class-name tag and the add done by
     * show(transaction, tag) go into the same transaction, which show commits. At most one
     * ShareDialog per activity is therefore left under that tag. Returns this for chaining.
     */
    public ShareDialog showIn(AppCompatActivity activity) {
        String tag = ShareDialog.class.getName();
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        show(fragmentTransaction, tag);

        return this;
    }
}

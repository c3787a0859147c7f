/*
 * Share panel shown as a centered, full-width dialog with a running wave animation, a close icon,
 * and WeChat and QQ buttons. Callers build it with create(), optionally set a ShareListener, and
 * call show(), which sets up the window and attaches the click handlers. The close icon is handled
 * here; the share buttons use ShareWeixinListener and ShareQqListener, which read the listener and
 * dialog fields of this object.
 */
package com.dorsario.lock.service.visitor;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorsario.lock.service.attendance.view.WaveView;
import com.dorsario.tjjrj.R;

public class SharePanelDialog implements View.OnClickListener {
    public interface ShareListener {
        void onWeixinClicked();
        void onQqClicked();
        void onCloseClicked();
    }

    /**
     * Package-visible so the share-button listeners can cancel the dialog.
     */
    AlertDialog dialog;
    ShareListener listener;

    private SharePanelDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        // A touch outside the panel does not close it; only the buttons or back can.
        dialog.setCanceledOnTouchOutside(false);
    }

    public static SharePanelDialog create(Context context) {
        return new SharePanelDialog(context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.icon_close) {
            dialog.cancel();

            if (listener != null) {
                listener.onCloseClicked();
            }
        }
    }

    public void show() {
        // The window is set up after show(). If getWindow() returns null, the panel shows with no
        // custom layout and no click handlers attached.
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_visitor_share_panle);
            window.setGravity(Gravity.CENTER);
            // A fully transparent background, so only the layout's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // This assignment replaces all existing window flags with FLAG_DIM_BEHIND alone.
            attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(attributes);

            WaveView waveView = (WaveView) window.findViewById(R.id.wave_view);
            waveView.start();

            window.findViewById(R.id.icon_close).setOnClickListener(this);
            window.findViewById(R.id.weixin).setOnClickListener(new ShareWeixinListener(this));
            window.findViewById(R.id.qq).setOnClickListener(new ShareQqListener(this));
        }
        // Back can cancel the panel, while touching outside still cannot.
        dialog.setCancelable(true);
    }

    /**
     * Returns this so it can be chained after create(...). It can be set before or after show(),
     * because the click handlers read the field when clicked.
     */
    public SharePanelDialog setListener(ShareListener listener) {
        this.listener = listener;

        return this;
    }
}

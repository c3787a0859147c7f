/*
 * Shows a white-back message dialog that closes on a tap on its message, on a touch outside, on
 * back, or after a delay when opened with showAutoDismiss.
 */
package com.dorsario.lock.key.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dorsario.tjjrj.R;

public class MessageDialog extends Dialog {
    public MessageDialog(Context context) {
        this(context, R.style.MyWidget_CustomDialog);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private int getDialogWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        // Width is 80% of the screen, rounded, but no more than common_dialog_max_width, e.g. a
        // 1080 px screen gives 864 px unless the cap is smaller.
        return Math.min(
                (int) (dm.widthPixels * 0.8 + 0.5), context.getResources().getDimensionPixelSize(R.dimen.common_dialog_max_width));
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_white_back);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        findViewById(R.id.tv_message).setOnClickListener(v -> MessageDialog.this.dismiss());

        int width = getDialogWidth(context);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void showAutoDismiss(long closeTime) {
        super.show();
        // The dismiss is posted on the window's root view, so it runs on that view's thread after
        // closeTime milliseconds.
        getWindow().getDecorView().getRootView().postDelayed(() -> MessageDialog.this.dismiss(), closeTime);
    }
}

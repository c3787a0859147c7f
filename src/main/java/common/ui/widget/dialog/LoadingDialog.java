package common.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with an optional message, shown while a request runs.
 */
public class LoadingDialog {
    private final Context context;
    private Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * Shows the spinner with the message (none when empty). cancelable lets Back close it, calling
     * cancelListener; cancelOnTouchOutside lets a tap outside close it too.
     */
    public void show(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                     boolean cancelOnTouchOutside) {
        dismiss();
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(40, 40, 40, 40);
        content.addView(new ProgressBar(context));
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setText(message);
            content.addView(text);
        }
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

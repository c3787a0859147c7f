package app.common.ui.toast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.component.bean.TaskException;

/**
 * Short messages for the user: static Toast helpers, and per screen (an instance made with the
 * activity) the progress dialog that screen shows while a task runs.
 */
public final class ToastUtil {

    private final Context context;
    private ProgressDialog progress;

    public ToastUtil(Context context) {
        this.context = context;
    }

    /** The toast shown, so a caller can cancel it early; null when there was nothing to show. */
    public static Toast show(CharSequence msg, Context context) {
        if (context == null || msg == null || msg.length() == 0) return null;
        Toast toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                msg, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static void show(Throwable error, Context context) {
        showError(error, context);
    }

    /** Shows msg in the given layout's first TextView (the view with id android.R.id.message if there is one). */
    public static void show(int layoutRes, CharSequence msg, Context context) {
        if (context == null) return;
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        TextView text = view.findViewById(android.R.id.message);
        if (text == null) text = findText(view);
        if (text != null) text.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLayoutToast(int layoutRes, CharSequence msg, Context context) {
        show(layoutRes, msg, context);
    }

    public static void showToast(CharSequence msg, Context context) {
        show(msg, context);
    }

    public static void showText(CharSequence msg, Context context) {
        show(msg, context);
    }

    public static void showMessage(CharSequence msg, Context context) {
        show(msg, context);
    }

    public static void showError(CharSequence msg, Context context) {
        show(msg, context);
    }

    /** A TaskException shows the server's description, anything else its message. */
    public static void showError(Throwable error, Context context) {
        show(messageOf(error), context);
    }

    public static void handleError(Throwable error, Context context) {
        showError(error, context);
    }

    static String messageOf(Throwable error) {
        if (error == null) return null;
        if (error instanceof TaskException && ((TaskException) error).desc != null) {
            return ((TaskException) error).desc;
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void showProgress(CharSequence msg, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (progress == null) {
            progress = new ProgressDialog(context);
            progress.setCanceledOnTouchOutside(false);
        }
        progress.setMessage(msg);
        progress.setCancelable(cancelable);
        progress.setOnCancelListener(onCancel);
        if (!progress.isShowing()) progress.show();
    }

    public void showWaitingProgress() {
        showProgress(context.getText(app.strings.StringResourceIds.common_waiting), true, null);
    }

    public void dismissProgress() {
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    /** Dismisses the dialog and lets it go; the screen is closing. */
    public void finish() {
        dismissProgress();
        progress = null;
    }
}

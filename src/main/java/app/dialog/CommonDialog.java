/*
 * Builds the whole dialog layout in code in the constructor: a vertical root holds the title bar,
 * a scroll view over the message, the input field and the content frame, and a right-aligned
 * button row. The title, close button, message and input start hidden and appear only when their
 * setters run. Both buttons start visible, with cancel calling cancel() and ok calling dismiss().
 * The setters then swap text and click listeners on these fixed views, and showSettingsDialog
 * assembles a ready-made permission prompt from them.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * The app's alert dialog: a title bar (with an optional close button), a message or an input
 * field or any scrolling content, and a cancel and an ok button. A button whose text id is 0 keeps
 * its default text (cancel / ok); the "dismissing" setters close the dialog after the listener ran.
 */
public class CommonDialog extends Dialog {

    /**
     * Weak, so a remembered dialog can still be collected. It is set only in show(), so after
     * dismissal it still returns that dialog while the dialog stays reachable.
     */
    private static WeakReference<CommonDialog> topDialog;

    private final LinearLayout titleBar;
    private final TextView titleView;
    private final ImageView closeButton;
    private final TextView messageView;
    private final EditText editText;
    private final FrameLayout contentFrame;
    private final Button cancelButton;
    private final Button okButton;

    public CommonDialog(Context context) {
        super(context);
        // Must come before setContentView; the custom title bar takes the place of the window's
        // own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels: at density 2.0, pad is 32 px, and the bottom padding gets half of it,
        // 16.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setVisibility(View.GONE);
        // Width 0 with weight 1 lets the title take all the space left of the close button.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(v -> cancel());
        titleBar.addView(closeButton);
        root.addView(titleBar);

        ScrollView scroll = new ScrollView(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(0, pad / 2, 0, pad / 2);
        messageView = new TextView(context);
        messageView.setTextSize(15);
        messageView.setVisibility(View.GONE);
        body.addView(messageView);
        editText = new EditText(context);
        editText.setVisibility(View.GONE);
        body.addView(editText);
        contentFrame = new FrameLayout(context);
        body.addView(contentFrame);
        scroll.addView(body);
        // Weight 1 gives the scroll area the height that the title and buttons leave, so long
        // content scrolls instead of pushing the buttons away.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        // cancel() runs any OnCancelListener before closing, while dismiss() on the ok button does
        // not, so callers can tell the two apart.
        cancelButton.setOnClickListener(v -> cancel());
        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> dismiss());
        buttons.addView(cancelButton);
        buttons.addView(okButton);
        root.addView(buttons);

        setContentView(root);
    }

    public static CommonDialog getTopDialog() {
        return topDialog == null ? null : topDialog.get();
    }

    @Override
    public void show() {
        // Recorded before super.show(), so the latest dialog shown counts as top even while an
        // earlier one is still open.
        topDialog = new WeakReference<>(this);
        super.show();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null title hides the text view; the title bar row itself stays, for the close button.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    public void setCloseButtonVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    /** Runs the listener when the close button is tapped, then closes the dialog. */
    public void setCloseListener(View.OnClickListener listener) {
        // Replaces the default cancel(): the listener runs first, then dismiss(), so no cancel
        // listener fires.
        closeButton.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
            dismiss();
        });
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // Always shown, even for an empty or null message.
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setScrollContent(View content) {
        // Drops earlier content, so only the last view set is shown.
        contentFrame.removeAllViews();
        contentFrame.addView(content);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public void showInputWithHint(CharSequence hint) {
        editText.setHint(hint);
        // Setting single line here undoes a multi-line setup made earlier.
        editText.setSingleLine(true);
        editText.setVisibility(View.VISIBLE);
    }

    public void showInputWithMaxLength(CharSequence hint, int maxLength) {
        showInputWithHint(hint);
        // Replaces any earlier filters with the length limit alone.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void showMultiLineInput(CharSequence hint, int maxLength, int lines) {
        editText.setHint(hint);
        editText.setSingleLine(false);
        editText.setLines(lines);
        // Top-start gravity begins the text at the top of the taller box.
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setVisibility(View.VISIBLE);
    }

    /** Sets the ok button; it does not close the dialog by itself. */
    public void setOkButton(int textId, View.OnClickListener listener) {
        if (textId != 0) okButton.setText(textId);
        okButton.setVisibility(View.VISIBLE);
        // Replaces the default dismiss; a null listener leaves a button that does nothing when
        // tapped.
        okButton.setOnClickListener(listener);
    }

    public void setOkButtonDismissing(int textId, View.OnClickListener listener) {
        if (textId != 0) okButton.setText(textId);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
            dismiss();
        });
    }

    public void setOkButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so with the row's end gravity the cancel button moves to the
        // right edge.
        okButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Cancels the dialog after the listener (if any) ran. */
    public void setCancelButton(int textId, View.OnClickListener listener) {
        if (textId != 0) cancelButton.setText(textId);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
            cancel();
        });
    }

    /** The left (cancel) button with a listener that decides itself whether to close. */
    public void setLeftButton(int textId, View.OnClickListener listener) {
        if (textId != 0) cancelButton.setText(textId);
        cancelButton.setVisibility(View.VISIBLE);
        // Replaces the default cancel(), so the dialog stays open unless the listener closes it.
        cancelButton.setOnClickListener(listener);
    }

    /** The right (ok) button with a listener that decides itself whether to close. */
    public void setRightButton(int textId, View.OnClickListener listener) {
        setOkButton(textId, listener);
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static CommonDialog showSettingsDialog(Activity activity, String message) {
        return showSettingsDialog(activity, false, message);
    }

    /**
     * Tells the user which permission is missing; ok opens this app's page in the system
     * settings. With finishOnCancel the activity closes when the user declines.
     */
    public static CommonDialog showSettingsDialog(Activity activity, boolean finishOnCancel, String message) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage(message);
        // Back presses and outside taps can't close it; only the two buttons can.
        dialog.setCancelable(false);
        dialog.setOkButtonDismissing(0, v -> {
            // Opens this app's details page in the system settings, keyed by its package name; the
            // dialog is then dismissed, not cancelled.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        });
        dialog.setCancelButton(0, v -> {
            // Without finishOnCancel, only the dialog closes and the activity stays.
            if (finishOnCancel) activity.finish();
        });
        dialog.show();
        return dialog;
    }

    public static CommonDialog showSettingsDialogOptionalFinish(Activity activity, boolean finishOnCancel, String message) {
        return showSettingsDialog(activity, finishOnCancel, message);
    }
}

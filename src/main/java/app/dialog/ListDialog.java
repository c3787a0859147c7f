/*
 * Builds a bottom sheet in code: optional title and message rows, one clickable row per item, then
 * an optional cancel row, stacked in a white vertical layout inside a ScrollView. Every shorter
 * constructor fills the missing arguments with null and ends in the seven-argument one. An item
 * tap dismisses the dialog and reports the item's index; the cancel row and a touch outside cancel
 * it instead.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A bottom sheet listing choices, each a row of text; a tap on row i closes the dialog and calls the
 * listener with i. The title row is shown only when a title is given; rows take the given text
 * colour (#RRGGBB) when there is one.
 */
public class ListDialog extends Dialog {

    /**
     * May be null; taps still dismiss the dialog.
     */
    private final DialogInterface.OnClickListener listener;

    public ListDialog(Context context, CharSequence title, CharSequence[] items, DialogInterface.OnClickListener listener) {
        // A null items array throws in Arrays.asList.
        this(context, title, Arrays.asList(items), listener, null);
    }

    public ListDialog(Context context, CharSequence title, CharSequence[] items, DialogInterface.OnClickListener listener, String textColor) {
        this(context, title, Arrays.asList(items), listener, textColor);
    }

    public ListDialog(Context context, CharSequence title, List<?> items, DialogInterface.OnClickListener listener) {
        this(context, title, items, listener, null);
    }

    public ListDialog(Context context, CharSequence title, List<?> items, DialogInterface.OnClickListener listener, String textColor) {
        this(context, title, null, items, listener, textColor, null);
    }

    /** An empty cancelText leaves the cancel row out; null keeps the default text. */
    public ListDialog(Context context, CharSequence title, List<?> items, DialogInterface.OnClickListener listener,
                      String textColor, String cancelText) {
        this(context, title, null, items, listener, textColor, cancelText);
    }

    /** The message, when not empty, is a second line under the title. */
    public ListDialog(Context context, CharSequence title, CharSequence message, List<?> items,
                      DialogInterface.OnClickListener listener) {
        this(context, title, message, items, listener, null, null);
    }

    public ListDialog(Context context, CharSequence title, CharSequence message, List<?> items,
                      DialogInterface.OnClickListener listener, String textColor, String cancelText) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // This is 14 dp in pixels: density 2.0 gives 28, and density 1.5 gives 21.
        int rowPad = (int) (14 * density);

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        // TextUtils.isEmpty covers null, so a null or empty title adds no row.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.GRAY);
            titleView.setPadding(rowPad, rowPad, rowPad, rowPad);
            rows.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextColor(Color.GRAY);
            // No top padding, so the message sits directly under the title's bottom padding.
            messageView.setPadding(rowPad, 0, rowPad, rowPad);
            rows.addView(messageView);
        }
        for (int i = 0; i < items.size(); i++) {
            TextView row = new TextView(context);
            // String.valueOf accepts any element type; a null element shows as "null".
            row.setText(String.valueOf(items.get(i)));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            row.setPadding(rowPad, rowPad, rowPad, rowPad);
            // textColor goes to Color.parseColor, which throws IllegalArgumentException on text it
            // cannot parse; without a colour, rows keep the default.
            if (!TextUtils.isEmpty(textColor)) row.setTextColor(Color.parseColor(textColor));
            // Copy of i for the lambda. The index counts item rows only, from 0, so the title,
            // message and cancel rows never shift it.
            final int which = i;
            row.setOnClickListener(v -> onItemClick(which));
            rows.addView(row);
        }
        if (cancelText == null || cancelText.length() > 0) {
            TextView cancel = new TextView(context);
            if (cancelText == null) cancel.setText(android.R.string.cancel); else cancel.setText(cancelText);
            cancel.setGravity(Gravity.CENTER);
            cancel.setTextSize(16);
            cancel.setPadding(rowPad, rowPad, rowPad, rowPad);
            // cancel() goes through the dialog's cancel path, not the item listener, so no index
            // is reported.
            cancel.setOnClickListener(v -> cancel());
            rows.addView(cancel);
        }

        // Lets a list taller than the screen scroll inside the wrap-content window.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        setContentView(scroll);
        setCanceledOnTouchOutside(true);
        // The window layout is set once here; adjustWindow is public and can be rerun.
        adjustWindow();
    }

    private void onItemClick(int which) {
        // The dialog is dismissed before the listener runs; the listener receives this dialog and
        // the row index.
        dismiss();
        if (listener != null) listener.onClick(this, which);
    }

    /** Full width at the bottom of the screen. */
    public void adjustWindow() {
        Window window = getWindow();
        if (window == null) return;
        // Clears the decor view's default padding so the sheet reaches both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}

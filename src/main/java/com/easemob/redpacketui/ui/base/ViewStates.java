/*
 * Holds one screen's loading dialog and error view, which both cover a single bound target view.
 * It also has static helpers for toasts, hiding the keyboard and money text. Each base screen
 * class keeps its own instance.
 */
package com.easemob.redpacketui.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * The loading and error states that the module's base screens show, and their small shared
 * helpers (toast, keyboard, money text).
 */
class ViewStates {
    private View target;
    private TextView errorView;
    private ProgressDialog loading;

    void bind(View target) {
        this.target = target;
    }

    void showLoading(Context context) {
        if (context == null) {
            return;
        }
        // The dialog is created once, with the first non-null context, and later calls reuse it.
        // setCancelable(false) stops the back key from closing it, so only hideLoading removes it.
        if (loading == null) {
            loading = new ProgressDialog(context);
            loading.setCancelable(false);
        }
        loading.show();
    }

    void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    void showError(Context context, boolean toggle, String msg, View.OnClickListener listener) {
        // With no target, or a target whose parent is not a ViewGroup, no error is shown and the
        // target is left as it is.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (errorView == null) {
            errorView = new TextView(context);
            // Created once and put right after the target with the target's layout params. For
            // example, a target at index 2 gets the error view at index 3, and later calls only
            // update it.
            parent.addView(errorView, parent.indexOfChild(target) + 1, target.getLayoutParams());
        }
        errorView.setText(msg);
        errorView.setOnClickListener(listener);
        // When toggle is true the error view shows and the target is hidden; when false the error
        // view is hidden and the target shows.
        errorView.setVisibility(toggle ? View.VISIBLE : View.GONE);
        target.setVisibility(toggle ? View.GONE : View.VISIBLE);
    }

    static void toast(Context context, String msg) {
        // A null context, or a null or empty message, shows nothing.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    static void hideKeyboard(Activity activity) {
        // Returns when no view has focus, because the window token is taken from the focused view.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    static String formatMoney(double amount) {
        // Locale.US keeps the decimal point a dot whatever the device locale; for example, 5 gives
        // "5.00".
        return String.format(Locale.US, "%.2f", amount);
    }
}

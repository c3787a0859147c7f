/*
 * Static soft-keyboard and window helpers that get InputMethodManager from the application
 * context. Every hide path ends in hideKeyboard(Activity, View, boolean); the two one-argument
 * wrappers pass the activity's focused view and never clear focus, and nothing happens when no
 * view has focus. showKeyboard toggles the input method before asking it to show for the given
 * view, and findTitleBar looks a view up across the whole window.
 */
package app.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorsario.component.views.AppTitleBar;

public class KeyboardUtils {
    public static boolean isInputActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isAcceptingText reports whether the input method is currently connected to an editor
        // that accepts text.
        return imm.isAcceptingText();
    }
    public static void hideKeyboard(Activity activity, View view, boolean clearFocus) {
        if (view != null) {
            if (clearFocus) {
                // Focus is cleared only when asked, before the keyboard is hidden.
                view.clearFocus();
            }
            InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token ties the hide request to the view's window; flag 0 sets no extra
            // hide conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    public static void hideKeyboard(Activity activity) {
        // Same behavior as hideCurrentKeyboard: both delegate with clearFocus false.
        hideKeyboardFromCurrentFocus(activity, false);
    }
    public static void hideKeyboardFromCurrentFocus(Activity activity, boolean clearFocus) {
        View focusedView = activity.getCurrentFocus();
        hideKeyboard(activity, focusedView, clearFocus);
    }
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard with no show flags and HIDE_NOT_ALWAYS as its hide flag, then
        // requests it for the view.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.showSoftInput(view, 0);
    }
    public static AppTitleBar findTitleBar(Activity activity, int titleBarId) {
        // Searching from the decor view covers the whole window; a missing id gives null, and an
        // id on another view type fails the cast.
        return (AppTitleBar) activity.getWindow().getDecorView().findViewById(titleBarId);
    }
    public static void hideCurrentKeyboard(Activity activity) {
        hideKeyboardFromCurrentFocus(activity, false);
    }
}

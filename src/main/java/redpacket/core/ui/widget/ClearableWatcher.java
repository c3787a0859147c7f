package redpacket.core.ui.widget;

import android.text.Editable;
import android.widget.EditText;

import lib.redpacket.ui.text.BaseTextWatcher;

/**
 * Watches an input and reports when its text has been cleared.
 */
public abstract class ClearableWatcher extends BaseTextWatcher {
    protected final EditText input;

    protected ClearableWatcher(EditText input) {
        this.input = input;
    }

    public abstract void onTextCleared();

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            onTextCleared();
        }
    }
}

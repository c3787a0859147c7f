package lib.redpacket.ui.text;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Watches the bank card number field: shows the number in groups of four, and reports a cleared
 * field, the number when the field loses focus (for the card lookup), focus changes and the
 * keyboard's done key. cardLength and checkLength hold the length the looked-up card must have.
 */
public abstract class CardNumberTextWatcher extends BaseTextWatcher
        implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
    public int cardLength = 23;
    public boolean checkLength = false;
    private final EditText input;
    private boolean formatting;

    protected CardNumberTextWatcher(EditText input) {
        this.input = input;
        input.addTextChangedListener(this);
        input.setOnFocusChangeListener(this);
        input.setOnEditorActionListener(this);
    }

    public abstract void clearInput();

    public abstract void submitInput(String cardNumber);

    public abstract void onFocusChange(boolean hasFocus);

    public abstract void onKeyboardDone();

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        if (digits.isEmpty()) {
            clearInput();
            return;
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String digits = input.getText().toString().replace(" ", "");
        if (!hasFocus && !digits.isEmpty()) {
            submitInput(digits);
        }
        onFocusChange(hasFocus);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onKeyboardDone();
        }
        return false;
    }
}

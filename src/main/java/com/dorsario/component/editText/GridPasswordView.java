/*
 * Shows a six-character code as six boxes, driven by one hidden edit field that takes all typing.
 * Every text change, whether typed or set through setPassword or clearPassword, runs the watcher.
 * The watcher redraws the boxes through refreshBoxes and then notifies the listener. A tap on the
 * box row focuses the field and opens the soft keyboard. The visibility flag and the input type
 * change through setPasswordType and setPasswordVisibility, which redraw in the same way.
 */
package com.dorsario.component.editText;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.editText.imebugfixer.ImeDelBugFixedEditText;

/**
 * A row of six boxes for a password or verification code: the typing goes into one hidden edit
 * field, each box shows one character (a dot unless the password is visible). The listener is
 * told every change and, once all boxes are filled, the finished input.
 */
public class GridPasswordView extends FrameLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String text);

        void onInputFinish(String password);
    }

    /**
     * The length filter and the finish check both use this value, so input can never run past the
     * last box.
     */
    private static final int LENGTH = 6;
    /**
     * Shown in place of each character while the password is hidden.
     */
    private static final String DOT = "\u25CF";

    private final ImeDelBugFixedEditText mInput;
    private final TextView[] mBoxes = new TextView[LENGTH];
    private OnPasswordChangedListener mListener;
    /**
     * False by default, so characters start out as dots.
     */
    private boolean mVisible;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInput = new ImeDelBugFixedEditText(context);
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInput.setCursorVisible(false);
        // At alpha 0 the field stays focusable and keeps taking input while unseen; the box row
        // added after it is drawn on top.
        mInput.setAlpha(0f);
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            box.setBackgroundColor(0xFFF2F2F2);
            // Width 0 with weight 1 splits the row evenly among the six boxes, with 2 px on each
            // side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(2, 0, 2, 0);
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The row covers the field, so taps land here and are passed on to focus it.
        row.setOnClickListener(v -> showKeyboard());

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are redrawn before the listener runs, so the listener sees the view
                // already updated.
                refreshBoxes();
                String text = s.toString();
                if (mListener != null) {
                    mListener.onTextChanged(text);
                    // Typing 1 through 6 calls onTextChanged six times and onInputFinish once,
                    // with "123456". Deleting a digit and typing again calls it again.
                    if (text.length() == LENGTH) mListener.onInputFinish(text);
                }
            }
        });
    }

    private void refreshBoxes() {
        String text = mInput.getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            // With "12" hidden, boxes 0 and 1 show dots and boxes 2 to 5 are empty.
            mBoxes[i].setText(i < text.length() ? (mVisible ? String.valueOf(text.charAt(i)) : DOT) : "");
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public String getPassWord() {
        return mInput.getText().toString();
    }

    public void clearPassword() {
        // Runs through the watcher, so the listener receives "".
        mInput.setText("");
    }

    public void setPassword(String password) {
        mInput.setText(password);
    }

    /** true shows the characters instead of dots. */
    public void setPasswordVisibility(boolean visible) {
        mVisible = visible;
        refreshBoxes();
    }

    public void setPasswordType(PasswordType type) {
        // NUMBER gives the number class and both text types the text class. Only TEXTVISIBLE
        // changes visibility, and no type turns it back off.
        mInput.setInputType(type == PasswordType.NUMBER ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        if (type == PasswordType.TEXTVISIBLE) setPasswordVisibility(true);
    }

    /** Verification codes: shown as typed, digits only. */
    public void applyInputStyle() {
        setPasswordType(PasswordType.NUMBER);
        setPasswordVisibility(true);
    }

    public void showKeyboard() {
        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only requested when the system service is available.
        if (imm != null) imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        // Key events go to the hidden field, which holds focus, not to this frame.
        mInput.setOnKeyListener(listener);
    }
}

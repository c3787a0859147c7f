/*
 * Collects a six-digit code in a hidden edit field and mirrors it into six equal-width TextView
 * cells. Each text change goes through afterTextChanged, which redraws the cells and then tells
 * the listener. A tap anywhere on the row focuses the hidden field. setPasswordVisibility redraws
 * the cells directly, while clearPassword empties the field and so runs through the watcher.
 */
package com.easemob.redpacketui.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketui.gridpasswordview.imebugfixer.ImeDelBugFixedEditText;

/**
 * Six-cell password input: one hidden edit field takes the digits, and each cell shows a dot (or
 * the digit when the password is set visible). Listeners hear every change and the full entry.
 */
public class GridPasswordView extends LinearLayout {
    private static final int LENGTH = 6;

    public interface OnPasswordChangedListener {
        void onTextChanged(String text);

        void onInputFinish(String text);
    }

    private final ImeDelBugFixedEditText input;
    private final TextView[] cells = new TextView[LENGTH];
    private OnPasswordChangedListener listener;
    private boolean passwordVisible;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new ImeDelBugFixedEditText(context);
        // Numeric input type, and the LengthFilter caps the text at six characters so that it
        // never outgrows the cells.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // One pixel square and fully transparent, so the field stays in the layout and can take
        // focus but is not seen.
        input.setLayoutParams(new LayoutParams(1, 1));
        input.setAlpha(0f);
        addView(input);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            // A width of 0 with weight 1 gives the six cells equal shares of the row's width.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            cells[i] = cell;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.requestFocus();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCells();
                String text = s.toString();
                if (listener != null) {
                    listener.onTextChanged(text);
                    // Fires on each change that leaves exactly six characters, for example once
                    // when the sixth digit is typed. Deleting one digit and typing it again fires
                    // it a second time.
                    if (text.length() == LENGTH) {
                        listener.onInputFinish(text);
                    }
                }
            }
        });
    }

    private void showCells() {
        String text = input.getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            // Cells past the text length are blanked, so deleting a digit clears its cell.
            String c = i < text.length() ? (passwordVisible ? String.valueOf(text.charAt(i)) : "\u25CF") : "";
            cells[i].setText(c);
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        showCells();
    }

    public void clearPassword() {
        // Runs through the watcher, so the cells empty and the listener hears onTextChanged with
        // an empty string.
        input.setText("");
    }
}

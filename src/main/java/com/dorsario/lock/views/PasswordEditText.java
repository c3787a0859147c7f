/*
 * Wraps an inflated password field and a checkbox that switches the field between hidden and
 * visible input. The checkbox's change events reach updateInputType, which picks a number or text
 * input type from the numeric flag and the checked state, then moves the cursor to the end. The
 * remaining methods forward hint, colour, size and gravity settings to the inner EditText, several
 * returning this for chaining.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorsario.tjjrj.R;

/**
 * 带显示隐藏密码按钮且是通用化的密码输入界面
 */
public class PasswordEditText extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private EditText editText;
    private CheckBox checkBox;
    /**
     * Chooses number input types over text ones in updateInputType.
     */
    private boolean numeric = true;

    public PasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_password_edit_text, this, true);
        editText = (EditText) findViewById(R.id.password_edit_et);
        checkBox = (CheckBox) findViewById(R.id.password_edit_cb);
        // Needs editText, so it runs after the lookups; callers can override this default hint
        // colour.
        setHintTextColor(R.color.light_gray);
        checkBox.setOnCheckedChangeListener(this);
    }

    public PasswordEditText gravity(int gravity) {
        // Gravity.CENTER is always ORed in, so text is at least vertically centred; passing
        // Gravity.LEFT yields left-aligned, vertically centred text.
        editText.setGravity(gravity | Gravity.CENTER);
        return this;
    }

    public void setTextSize(int dpSize) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize);
    }

    public PasswordEditText setHint(int resId) {
        editText.setHint(resId);
        return this;
    }

    public PasswordEditText setHintText(String hint) {
        editText.setHint(hint);
        return this;
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the context's
     * resources; setTextColor works the same way.
     */
    public void setHintTextColor(int colorId) {
        editText.setHintTextColor(mContext.getResources().getColor(colorId));
    }

    public void setTextColor(int color) {
        editText.setTextColor(mContext.getResources().getColor(color));
    }

    public Editable getText() {
        return editText.getText();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        updateInputType(isChecked);
    }

    /**
     * Checked means visible: plain number or visible-password text; unchecked uses the matching
     * password variation so characters are masked.
     */
    private void updateInputType(boolean checked) {

            if (checked) {
                if (!numeric) {
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            } else {
                if (!numeric) {
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

                } else {
                    editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
                }
            }
            String text = editText.getEditableText().toString();
            // After the input type changes the cursor is put at the end of any existing text, so
            // typing continues after it; empty text is skipped.
            if(text.length()>0){
                editText.setSelection(text.length());
            }

    }

    public void setCheckBoxDrawable(int resId) {
        checkBox.setButtonDrawable(resId);
    }



}

/*
 * A horizontal stepper built in code: a decrease image button, a numeric EditText and an increase
 * image button, keeping number between minNumber and maxNumber. Button clicks, setNumber and the
 * clamping setters write the text, and typing changes it directly. afterTextChanged is the one
 * place that parses the text, rewrites out-of-range input to the nearest bound, stores number,
 * notifies the listener and refreshes which buttons are enabled. beforeTextChanged runs before
 * each change and captures the value reported as oldNumber.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resource.widget.R;
import app.common.ui.toast.ToastUtil;

public class NumberSelectView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private ImageView decreaseButton;
    private EditText numberEditText;
    private ImageView increaseButton;

    /**
     * onClick steps this by one before the new text is validated; otherwise it is only assigned
     * in-range values.
     */
    private int number;
    private int maxNumber;
    private int minNumber;

    private OnNumberChangeListener numberChangeListener;
    /**
     * Value parsed from the text before the latest change, passed to listeners as oldNumber.
     */
    private int previousNumber;

    public interface OnNumberChangeListener {
        void onNumberChanged(int newNumber, int oldNumber);

        /**
         * Receives -1 when the text is cleared.
         */
        void onNumberInvalid(int number);
    }

    public NumberSelectView(Context context) {
        this(context, null);
    }

    public NumberSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.minNumber = 0;
        this.maxNumber = Integer.MAX_VALUE;

        initViews(context, attrs);
    }

    @Override
    public void onClick(View v) {

        // Only the two image buttons register this listener, so any other view counts as increase.
        // The step is not bounds-checked here; setText below goes through afterTextChanged, which
        // clamps the value and refreshes both buttons.
        if (v == decreaseButton) {
            number--;
            updateButtonsAfterDecrement();
        } else {
            number++;
            updateButtonsAfterIncrement();
        }

        numberEditText.setText(String.valueOf(number));
    }

    @Override
    public void clearFocus() {
        super.clearFocus();

        if (numberEditText.hasFocus()) {
            numberEditText.clearFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saves the old value so it can be reported as oldNumber. Empty text leaves previousNumber
        // as it was.
        // Text outside the int range also leaves it as it was.
        if (!TextUtils.isEmpty(s)) {
            try {
                previousNumber = Integer.valueOf(s.toString());
            } catch (NumberFormatException e) {
                // keep previousNumber
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        String inputString = s.toString();

        if (TextUtils.isEmpty(inputString)) {

            if (numberChangeListener != null) {
                numberChangeListener.onNumberInvalid(-1);
            }

        } else {
            // Keeps the cursor at the end while typing.
            numberEditText.setSelection(inputString.length());
            String strippedNumberString = stripLeadingZeros(inputString);
            int inputNumber;
            boolean tooLarge = false;
            // Text too long for an int, such as 9999999999, is treated as above maxNumber.
            try {
                inputNumber = Integer.valueOf(strippedNumberString);
            } catch (NumberFormatException e) {
                inputNumber = Integer.MAX_VALUE;
                tooLarge = true;
            }

            // Rewriting the text re-enters afterTextChanged with the bound, which then takes the
            // in-range branch and notifies. Because beforeTextChanged saw the rejected text,
            // typing 100 with a maximum of 99 reports onNumberChanged(99, 100).
            if (tooLarge || inputNumber > maxNumber) {
                numberEditText.setText(String.valueOf(maxNumber));
                ToastUtil.show("数量最多为" + maxNumber, getContext());
            } else if (inputNumber < minNumber) {
                numberEditText.setText(String.valueOf(minNumber));
                ToastUtil.show("数量最少为" + minNumber, getContext());
            } else {
                number = inputNumber;

                if (numberChangeListener != null) {
                    numberChangeListener.onNumberChanged(inputNumber, previousNumber);
                }

                // Calling both helpers sets both buttons for any in-range value: decrease is off
                // only at minNumber and increase only at maxNumber.
                updateButtonsAfterIncrement();
                updateButtonsAfterDecrement();
            }
        }
    }

    public int getNumber() {
        return number;
    }

    /**
     * The text is written before the field changes, so the nested afterTextChanged still checks
     * the old maximum. The new value is no larger than that, so it passes, and the refresh below
     * uses the new bound.
     */
    public void setMaxNumber(int maxNumber) {

        if (maxNumber < minNumber) {
            throw new IllegalArgumentException("maxNumber : " + maxNumber + " must more than mMinNumber : " + minNumber);
        }

        if (maxNumber <= number) {
            number = maxNumber;
            numberEditText.setText(String.valueOf(number));
        }

        this.maxNumber = maxNumber;
        updateButtonsAfterIncrement();
        updateButtonsAfterDecrement();
    }

    /**
     * Mirrors setMaxNumber: with number 0, setMinNumber(1) pulls number up to 1 and rewrites the
     * text.
     */
    public void setMinNumber(int minNumber) {

        if (minNumber > maxNumber) {
            throw new IllegalArgumentException("minNumber : " + minNumber + " must less than mMaxNumber : " + maxNumber);
        }

        if (minNumber >= number) {
            number = minNumber;
            numberEditText.setText(String.valueOf(number));
        }

        this.minNumber = minNumber;
        updateButtonsAfterIncrement();
        updateButtonsAfterDecrement();
    }

    /**
     * Unlike typed input, out-of-range values here throw instead of being clamped.
     */
    public void setNumber(int number) {

        if (number > maxNumber) {
            throw new IllegalArgumentException("number must less than mMaxNumber : " + maxNumber);
        }

        if (number < minNumber) {
            throw new IllegalArgumentException("number must more than mMinNumber : " + minNumber);
        }

        this.number = number;
        numberEditText.setText(String.valueOf(number));
        updateButtonsAfterIncrement();
        updateButtonsAfterDecrement();
    }

    public void setOnNumberChangeListener(OnNumberChangeListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();

        // Children are measured a second time after the normal pass. The middle child (index 1 of
        // 3) gets the exact height, a width up to the full size and a minimum width of half the
        // height. The outer children become squares of the height. With a 40 px height the buttons
        // are 40 by 40 and the text field is at least 20 px wide.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (i == childCount / 2) {
                child.setMinimumWidth(heightSize / 2);
                measureChild(child, MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * False only when both buttons are disabled, as after a refresh that found number equal to
     * both minNumber and maxNumber.
     */
    private boolean areButtonsEnabled() {
        return decreaseButton.isEnabled() || increaseButton.isEnabled();
    }

    /**
     * This only disables decrease and enables increase, so moving off the minimum also needs
     * updateButtonsAfterIncrement to re-enable decrease.
     */
    private void updateButtonsAfterDecrement() {

        if (number == minNumber) {
            decreaseButton.setEnabled(false);
        }

        if (number < maxNumber) {
            increaseButton.setEnabled(true);
        }
    }

    private void updateButtonsAfterIncrement() {

        if (number > minNumber) {
            decreaseButton.setEnabled(true);
        }

        if (number == maxNumber) {
            increaseButton.setEnabled(false);
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);

        decreaseButton = new ImageView(context);
        decreaseButton.setOnClickListener(this);

        numberEditText = new EditText(context);
        numberEditText.setGravity(Gravity.CENTER);
        numberEditText.addTextChangedListener(this);
        numberEditText.setBackgroundColor(Color.TRANSPARENT);
        numberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        increaseButton = new ImageView(context);
        increaseButton.setOnClickListener(this);

        // Without attributes the buttons get no images and the text keeps the EditText defaults.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberSelectView);
            Drawable leftImage = a.getDrawable(R.styleable.NumberSelectView_leftButtonImage);
            Drawable rightImage = a.getDrawable(R.styleable.NumberSelectView_rightButtonImage);
            int text_color = a.getColor(R.styleable.NumberSelectView_numberTextColor, 0xFF666666);
            // getDimension already returns pixels, so the size is later applied in PX units to
            // avoid scaling it twice; the default is 14sp converted to pixels.
            float textSize = a.getDimension(R.styleable.NumberSelectView_numberTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, getResources().getDisplayMetrics()));
            int padding = a.getDimensionPixelOffset(R.styleable.NumberSelectView_viewPadding, 0);
            a.recycle();

            decreaseButton.setImageDrawable(leftImage);
            increaseButton.setImageDrawable(rightImage);
            numberEditText.setTextColor(text_color);
            numberEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            decreaseButton.setPadding(padding, padding, padding, padding);
            increaseButton.setPadding(padding, padding, padding, padding);
        }

        addView(decreaseButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(numberEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(increaseButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Consumes every touch. When both buttons are disabled, the EditText never receives the
        // event and cannot be focused for typing; a toast is shown and the text is reset to
        // minNumber. Otherwise the event goes to the EditText's own touch handling.
        numberEditText.setOnTouchListener((v, event) -> {

            if (!areButtonsEnabled()) {
                ToastUtil.show("请先选择时间", getContext());
                numberEditText.setText(String.valueOf(minNumber));
            } else {
                numberEditText.onTouchEvent(event);
            }
            return true;
        });
    }

    private String stripLeadingZeros(String numberStringNeedStrip) {

        // Single characters come back unchanged. Longer strings lose leading zeros down to one
        // digit, so 007 becomes 7, and a leading minus stops the stripping.
        if (!TextUtils.isEmpty(numberStringNeedStrip) && numberStringNeedStrip.length() != 1) {

            // keep at least one digit so that "00" becomes "0"
            while (numberStringNeedStrip.length() > 1 && numberStringNeedStrip.startsWith("0")) {
                numberStringNeedStrip = numberStringNeedStrip.substring(1, numberStringNeedStrip.length());
            }
        }

        return numberStringNeedStrip;
    }
}

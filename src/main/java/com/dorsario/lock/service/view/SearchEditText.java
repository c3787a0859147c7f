/*
 * Search input that shows a clear icon on the right while it holds text, draws the hint and left
 * icon centred while idle, empties itself when a touch ends over the clear icon, and on Enter
 * hides the soft keyboard and passes the text to a SearchClickListener. The field is its own
 * focus, key and text listener: afterTextChanged sets clearDrawable, which onDraw and onTouchEvent
 * read, and onKey sets enterPressed, which onFocusChange checks before changing the flag that
 * picks the drawing mode.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorsario.lock.StyleableAttrs;

public class SearchEditText extends AppCompatEditText implements View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {

    /**
     * Right-hand icon currently shown; null whenever the text is empty, which also turns off the
     * clear tap area.
     */
    private Drawable clearDrawable;

    private Drawable drawableLeft;

    private Drawable drawable;

    /**
     * True selects the normal drawing path; false centres hint and left icon.
     */
    private boolean focused = false;

    private Drawable[] compoundDrawables;

    private boolean enterPressed = false;

    private SearchClickListener listener;

    private Rect rect;

    private int touchX;

    private int touchY;

    public interface SearchClickListener {

        void onSearch(View view, String text);
    }

    public SearchEditText(Context context) {
        this(context, null);
        init();
    }

    private void init() {
        setOnFocusChangeListener(this);
        setOnKeyListener(this);
        addTextChangedListener(this);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        readAttributes(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    private void readAttributes(Context context, AttributeSet set) {
        TypedArray typedArray = context.obtainStyledAttributes(set, StyleableAttrs.SearchEditText);
        if (typedArray != null) {
            // Attribute 0 supplies the clear icon; attribute 1 sets the starting drawing mode and
            // defaults to true.
            drawable = typedArray.getDrawable(0);
            focused = typedArray.getBoolean(1, true);
            typedArray.recycle();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (length() < 1) {
            clearDrawable = null;
        } else {
            clearDrawable = drawable;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focused) {
            if (length() < 1) {
                clearDrawable = null;
            }
            if (drawableLeft == null) {
                drawableLeft = getCompoundDrawables()[0];
            }
            // Compound drawables are reassigned on every draw so the clear icon follows the text;
            // the left icon is captured once and reused.
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, clearDrawable, null);
            super.onDraw(canvas);
        } else {
            if (compoundDrawables == null) {
                compoundDrawables = getCompoundDrawables();
            }
            if (drawableLeft == null) {
                drawableLeft = compoundDrawables[0];
            }
            // This path reads the hint and the left compound drawable, so both must be set. Shift
            // = (width - content width - horizontal padding) / 2; e.g. width 600, hint 200, icon
            // 40, drawable padding 10, paddings 20 and 20 gives (600 - 250 - 40) / 2 = 155 px.
            float hintWidth = getPaint().measureText(getHint().toString());
            int padding = getCompoundDrawablePadding();
            float totalWidth = hintWidth + drawableLeft.getIntrinsicWidth() + padding;
            canvas.translate((getWidth() - totalWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
            super.onDraw(canvas);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes the drawing mode only while the field is empty and the last key was not
        // Enter, so a field holding text keeps the focused layout.
        if (!enterPressed) {
            if (TextUtils.isEmpty(getText().toString())) {
                focused = hasFocus;
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Recorded for every key event; the search fires only on the Enter down event with a
        // listener set. Returning false lets the field handle the key as usual.
        enterPressed = keyCode == KeyEvent.KEYCODE_ENTER;
        if (enterPressed && listener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            listener.onSearch(v, getText().toString());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            touchX = (int) event.getRawX();
            touchY = (int) event.getRawY();
            if (rect == null) {
                rect = new Rect();
            }
            getGlobalVisibleRect(rect);
            // Hit area is the full height of the on-screen rect, narrowed to the clear icon's
            // width from its right edge; raw coordinates match the global rect. Clearing the text
            // runs afterTextChanged, which removes the icon.
            rect.left = rect.right - clearDrawable.getIntrinsicWidth();
            if (rect.contains(touchX, touchY)) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnSearchClickListener(SearchClickListener listener) {
        this.listener = listener;
    }
}

/*
 * Assembles a list row in code as a RelativeLayout whose children are placed by id-based rules:
 * the text column sits right of the left icon, and the right text sits between the text column and
 * whichever of the arrow icon or switch it is anchored to. The constructor builds every child,
 * then applies the styled attributes through the same setters callers use, so XML and code give
 * the same result. The switch and the right icon share the right edge; showSwitch hides the icon,
 * shows the switch and re-anchors the right text to it.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.R;

/**
 * A row of the settings-style lists: left icon, title with an optional detail line below it,
 * and on the right a text, an icon (the arrow by default) or a switch, and a "new" badge.
 * Attributes (CommonListItemView styleable): leftIcon, text, detailText, rightText, rightIcon,
 * showSwitch, showArrow.
 */
public class CommonListItemView extends RelativeLayout {

    /**
     * Every child exists from construction on; the setters change content, size and visibility but
     * never add or remove views.
     */
    private final ImageView mLeftIcon;
    private final LinearLayout mTextContainer;
    private final TextView mText;
    private final TextView mDetailText;
    private final TextView mRightText;
    private final ImageView mRightIcon;
    private final SwitchButton mSwitch;
    private final View mBadge;

    public CommonListItemView(Context context) {
        this(context, null);
    }

    public CommonListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(15);
        // 15dp side padding and a 50dp minimum height; each child is also centred vertically by
        // its own rule.
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(dp(50));
        setGravity(Gravity.CENTER_VERTICAL);

        mLeftIcon = new ImageView(context);
        // Generated ids let the RIGHT_OF and LEFT_OF rules below refer to siblings that no layout
        // file names.
        mLeftIcon.setId(View.generateViewId());
        mLeftIcon.setVisibility(GONE);
        LayoutParams lpLeft = new LayoutParams(dp(24), dp(24));
        lpLeft.addRule(CENTER_VERTICAL);
        lpLeft.rightMargin = dp(10);
        addView(mLeftIcon, lpLeft);

        mTextContainer = new LinearLayout(context);
        mTextContainer.setId(View.generateViewId());
        mTextContainer.setOrientation(LinearLayout.VERTICAL);
        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mText.setTextColor(0xFF333333);
        mTextContainer.addView(mText);
        mDetailText = new TextView(context);
        mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mDetailText.setTextColor(0xFF999999);
        mDetailText.setVisibility(GONE);
        mTextContainer.addView(mDetailText);
        LayoutParams lpText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpText.addRule(CENTER_VERTICAL);
        lpText.addRule(RIGHT_OF, mLeftIcon.getId());
        addView(mTextContainer, lpText);

        mRightIcon = new ImageView(context);
        mRightIcon.setId(View.generateViewId());
        // The arrow is the default right icon and stays shown unless showArrow is false or
        // showSwitch hides it.
        mRightIcon.setImageResource(R.drawable.common_arrow_right);
        LayoutParams lpRightIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpRightIcon.addRule(CENTER_VERTICAL);
        lpRightIcon.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightIcon, lpRightIcon);

        mSwitch = new SwitchButton(context);
        mSwitch.setId(View.generateViewId());
        mSwitch.setVisibility(GONE);
        LayoutParams lpSwitch = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpSwitch.addRule(CENTER_VERTICAL);
        // Takes the same right-edge spot as mRightIcon; showSwitch hides the icon when it shows
        // this.
        lpSwitch.addRule(ALIGN_PARENT_RIGHT);
        addView(mSwitch, lpSwitch);

        mRightText = new TextView(context);
        mRightText.setId(View.generateViewId());
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightText.setTextColor(0xFF999999);
        mRightText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mRightText.setSingleLine(true);
        LayoutParams lpRightText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpRightText.addRule(CENTER_VERTICAL);
        lpRightText.addRule(LEFT_OF, mRightIcon.getId());
        // Anchored on both sides, so a long right text is bounded between the title column and the
        // icon, and setSingleLine keeps it to one line.
        lpRightText.addRule(RIGHT_OF, mTextContainer.getId());
        lpRightText.leftMargin = dp(10);
        addView(mRightText, lpRightText);

        mBadge = new View(context);
        mBadge.setBackgroundColor(Color.RED);
        mBadge.setVisibility(GONE);
        LayoutParams lpBadge = new LayoutParams(dp(8), dp(8));
        lpBadge.addRule(CENTER_VERTICAL);
        // The badge sits right after the title column, not at the row's end.
        lpBadge.addRule(RIGHT_OF, mTextContainer.getId());
        lpBadge.leftMargin = dp(6);
        addView(mBadge, lpBadge);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonListItemView);
            int left = a.getResourceId(R.styleable.CommonListItemView_leftIcon, 0);
            if (left != 0) setLeftIconResource(left);
            // Runs even when the attribute is missing, then with null, which leaves the title
            // empty.
            setText(a.getText(R.styleable.CommonListItemView_text));
            CharSequence detail = a.getText(R.styleable.CommonListItemView_detailText);
            // Only a present detail is applied, because setDetailText also makes the line visible.
            if (detail != null) setDetailText(detail);
            setRightText(a.getText(R.styleable.CommonListItemView_rightText));
            int right = a.getResourceId(R.styleable.CommonListItemView_rightIcon, 0);
            if (right != 0) setRightIconResource(right);
            // Read after rightIcon, so a switch hides an icon set from the attributes just before.
            if (a.getBoolean(R.styleable.CommonListItemView_showSwitch, false)) showSwitch();
            if (!a.getBoolean(R.styleable.CommonListItemView_showArrow, true)) mRightIcon.setVisibility(GONE);
            // recycle hands the TypedArray back to the framework; it must not be read after this.
            a.recycle();
        }
    }

    /**
     * Converts dp to pixels rounded to nearest: 10dp at density 2.625 is 26.25 + 0.5 = 26.75,
     * truncated to 26.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the switch in place of the right icon. */
    private void showSwitch() {
        mSwitch.setVisibility(VISIBLE);
        // With the icon gone, the right text is re-anchored on the next line; addRule for LEFT_OF
        // replaces the rule that pointed at mRightIcon.
        mRightIcon.setVisibility(GONE);
        ((LayoutParams) mRightText.getLayoutParams()).addRule(LEFT_OF, mSwitch.getId());
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    public CharSequence getText() {
        return mText.getText();
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public LinearLayout getTextContainer() {
        return mTextContainer;
    }

    /** 1: one line (the default); 2: title with the detail line under it. */
    public void setStyle(int style) {
        // Any value other than 2 hides the detail line; its text is kept for a later switch back.
        mDetailText.setVisibility(style == 2 ? VISIBLE : GONE);
    }

    public void setDetailText(CharSequence text) {
        mDetailText.setText(text);
        // Setting a detail always shows the line, whatever setStyle chose before.
        mDetailText.setVisibility(VISIBLE);
    }

    public void setDetailTextVisibility(int visibility) {
        mDetailText.setVisibility(visibility);
    }

    public void setRightText(CharSequence text) {
        mRightText.setText(text);
    }

    public void setRightText(int resId) {
        mRightText.setText(resId);
    }

    /** The right text in the given colour ("#333333"). */
    public void setRightText(CharSequence text, String color) {
        mRightText.setText(text);
        // parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException on a string it cannot parse.
        mRightText.setTextColor(android.graphics.Color.parseColor(color));
    }

    public CharSequence getRightText() {
        return mRightText.getText();
    }

    public TextView getRightTextView() {
        return mRightText;
    }

    public void setLeftIconResource(int resId) {
        mLeftIcon.setImageResource(resId);
        mLeftIcon.setVisibility(VISIBLE);
    }

    public void setLeftIconVisibility(int visibility) {
        mLeftIcon.setVisibility(visibility);
    }

    /**
     * size is in pixels and sets width and height alike; the 10dp right margin stays.
     */
    public void setLeftIconSize(int size) {
        LayoutParams lp = (LayoutParams) mLeftIcon.getLayoutParams();
        lp.width = size;
        lp.height = size;
        mLeftIcon.setLayoutParams(lp);
    }

    public ImageView getLeftImageView() {
        return mLeftIcon;
    }

    public void setRightIconResource(int resId) {
        mRightIcon.setImageResource(resId);
        // Also re-shows an icon that showArrow false or showSwitch hid, without hiding the switch.
        mRightIcon.setVisibility(VISIBLE);
    }

    /** The right icon from a bitmap (the repair screens scale theirs first). */
    public void setRightIconResource(android.graphics.Bitmap bitmap) {
        mRightIcon.setImageBitmap(bitmap);
        mRightIcon.setVisibility(VISIBLE);
    }

    public void setRightIconVisibility(int visibility) {
        mRightIcon.setVisibility(visibility);
    }

    public ImageView getRightImageView() {
        return mRightIcon;
    }

    /** The item's switch; shown once a change listener is set. */
    public SwitchButton getSwitch() {
        return mSwitch;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Each call shows the switch and re-anchors the right text, even when the listener is
        // null.
        showSwitch();
        mSwitch.setOnCheckedChangeListener(listener);
    }

    public void showNewBadge() {
        mBadge.setVisibility(VISIBLE);
    }

    /** Hides the badge again. */
    public void refreshState() {
        // Only the badge changes; text, icons and switch stay as they are.
        mBadge.setVisibility(GONE);
    }
}

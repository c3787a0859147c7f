/*
 * Builds a title bar in code as four children of one FrameLayout: a left slot holding the back
 * button, a centre box holding the title, a right-hand row of actions and a bottom line. Side
 * buttons come from createButton and createTextButton and are placed through setLeftView,
 * addRightView or setRightView, which the many shorter methods forward to. A back click goes
 * through onBackClick, which tries the stored BackPressHandler, then the activity given to attach,
 * then the context's activity. mTitleColor is shared state: it colours the title and the text
 * buttons made later, and resetArrowTitle restores it.
 */
package com.dorsario.component.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.BackPressHandler;

/**
 * The app's title bar: a back button (left slot), the title in the middle (optionally with an
 * arrow, for titles that open a menu), action buttons on the right and a bottom line. Built in
 * code, so any layout can hold it under the id titlebar.
 */
public class AppTitleBar extends FrameLayout {

    /** Action of a right-hand button; the bar collapses after it ran. */
    public interface TitleBarActionListener {
        void onAction();
    }

    /** Clicks on the (arrow) title. */
    public interface OnTitleBarClickListener {
        void onTitleBarClick();
    }

    /**
     * The slots are built once in the constructor and never replaced; setLeftView and
     * clearLeftIcon empty mLeft, which takes the back button mBack out with everything else.
     */
    private final LinearLayout mLeft;
    private final LinearLayout mRight;
    private final TextView mTitle;
    private final ImageView mBack;
    private final View mBottomLine;
    /**
     * Holds the title, or a custom view after setCustomView; clearContent puts the title back.
     */
    private android.widget.RelativeLayout mCenter;
    /**
     * Set by attach or bindActivity; while null, onBackClick falls back to the context when it is
     * an Activity.
     */
    private Activity mActivity;
    private BackPressHandler mBackPressHandler;
    /**
     * Colour for the title and for text buttons created after it is set; setArrowTitleTextColor
     * changes only the title, so resetArrowTitle can return to this value.
     */
    private int mTitleColor = Color.BLACK;

    public AppTitleBar(Context context) {
        this(context, null);
    }

    public AppTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One height, 48dp, is shared by the back button (a 48dp square), all three slots and the
        // bar's minimum height.
        int h = dp(48);
        setMinimumHeight(h);
        // A background given through XML attributes is kept; only a bar without one gets white.
        if (getBackground() == null) setBackgroundColor(Color.WHITE);

        mLeft = new LinearLayout(context);
        mLeft.setGravity(Gravity.CENTER_VERTICAL);
        mBack = new ImageView(context);
        mBack.setScaleType(ImageView.ScaleType.CENTER);
        mBack.setImageResource(android.R.drawable.ic_media_previous);
        mBack.setOnClickListener(v -> onBackClick());
        mLeft.addView(mBack, new LinearLayout.LayoutParams(h, h));
        addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, h, Gravity.START | Gravity.CENTER_VERTICAL));

        mCenter = new android.widget.RelativeLayout(context);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(mTitleColor);
        mTitle.setSingleLine(true);
        mTitle.setGravity(Gravity.CENTER);
        // Callers re-centre the title through its RelativeLayout params (addRule CENTER_HORIZONTAL).
        android.widget.RelativeLayout.LayoutParams titleParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, h);
        titleParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        mCenter.addView(mTitle, titleParams);
        // Gravity.CENTER centres the title box across the bar's full width, independent of how
        // wide the left and right slots are.
        addView(mCenter, new LayoutParams(LayoutParams.WRAP_CONTENT, h, Gravity.CENTER));

        mRight = new LinearLayout(context);
        mRight.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, h, Gravity.END | Gravity.CENTER_VERTICAL));

        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(0xFFDDDDDD);
        // The line is 1 pixel high rather than 1dp, so it stays a hairline at every density.
        addView(mBottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    /**
     * Converts dp to pixels rounded to nearest: at density 1.33, 48dp gives 63.84 + 0.5 = 64.34,
     * truncated to 64.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Back closes the activity unless a handler, or the activity itself, consumes it. */
    private void onBackClick() {
        // A handler returning true ends the click. Otherwise an activity that is itself a
        // BackPressHandler is asked, unless it is the very object that just declined, so nothing
        // is asked twice; if it declines too, its onBackPressed runs.
        if (mBackPressHandler != null && mBackPressHandler.handleBackPress()) return;
        if (mActivity instanceof BackPressHandler && mActivity != mBackPressHandler) {
            if (!((BackPressHandler) mActivity).handleBackPress()) mActivity.onBackPressed();
        } else if (mActivity != null) {
            // Covers a plain activity and also an activity that was set as the handler and already
            // returned false.
            mActivity.onBackPressed();
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    public void attach(Activity activity) {
        mActivity = activity;
    }

    public void bindActivity(Activity activity) {
        attach(activity);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
        mTitle.setTextColor(color);
        // Only right-hand TextViews already added are recoloured; left-slot text buttons keep
        // their colour, and later text buttons take mTitleColor in createTextButton.
        for (int i = 0; i < mRight.getChildCount(); i++) {
            View v = mRight.getChildAt(i);
            if (v instanceof TextView) ((TextView) v).setTextColor(color);
        }
    }

    /** White text on a dark bar. */
    public void useLightStyle() {
        setTitleColor(Color.WHITE);
    }

    public void resetTitleStyle() {
        setTitleColor(Color.BLACK);
        // Also strips the arrow or any other compound drawable from the title.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Re-shows the back button after showBackButton(false), but cannot bring it back once
     * setLeftView or clearLeftIcon removed it from the slot.
     */
    public void setBackResourceId(int resId) {
        mBack.setImageResource(resId);
        mBack.setVisibility(VISIBLE);
    }

    public void showBackButton() {
        showBackButton(true);
    }

    public void showBackButton(boolean show) {
        mBack.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Only one handler is kept: each alias setter below replaces it, and null restores the default
     * back behaviour.
     */
    public void setBackPressHandler(BackPressHandler handler) {
        mBackPressHandler = handler;
    }

    public void setOnBackListener(BackPressHandler handler) {
        setBackPressHandler(handler);
    }

    public void setOnBackClickListener(BackPressHandler handler) {
        setBackPressHandler(handler);
    }

    public void setBackListener(BackPressHandler handler) {
        setBackPressHandler(handler);
    }

    public void setOnBackPressHandler(BackPressHandler handler) {
        setBackPressHandler(handler);
    }

    public void setBackClickListener(BackPressHandler handler) {
        setBackPressHandler(handler);
    }

    public void setBackHandler(BackPressHandler handler) {
        setBackPressHandler(handler);
    }

    /** Replaces the left slot (the back button) with the given view. */
    public View setLeftView(View view, View.OnClickListener listener) {
        // Dropping the old content first leaves exactly one view in the slot after each call.
        mLeft.removeAllViews();
        view.setOnClickListener(listener);
        mLeft.addView(view);
        return view;
    }

    /** An icon when resId is a drawable, else a text button with that string. */
    public View setLeftButton(int resId, View.OnClickListener listener) {
        return setLeftView(createButton(resId), listener);
    }

    public View setNavigationButton(int resId, View.OnClickListener listener) {
        return setLeftButton(resId, listener);
    }

    public TextView setLeftButton(CharSequence text, View.OnClickListener listener) {
        return (TextView) setLeftView(createTextButton(text), listener);
    }

    public TextView setLeftTextButton(CharSequence text, View.OnClickListener listener) {
        return setLeftButton(text, listener);
    }

    public TextView setLeftMenu(CharSequence text, View.OnClickListener listener) {
        return setLeftButton(text, listener);
    }

    /** Adds a view to the right-hand actions. */
    public View addRightView(View view, View.OnClickListener listener) {
        // A view that already has an id keeps it.
        if (view.getId() == View.NO_ID) {
            // Callers' click handlers tell the right-hand action by this id.
            view.setId(com.dorsario.component.R.id.right_title_bar);
        }
        view.setOnClickListener(listener);
        mRight.addView(view);
        return view;
    }

    /**
     * Unlike the listener overload, this sets neither the default id nor a click listener.
     */
    public View addRightView(View view, ViewGroup.LayoutParams lp) {
        mRight.addView(view, lp);
        return view;
    }

    /** Replaces all right-hand actions with the given view. */
    public View setRightView(View view, View.OnClickListener listener) {
        // Clearing first means repeated calls leave a single action instead of stacking them as
        // addRightView does.
        mRight.removeAllViews();
        return addRightView(view, listener);
    }

    public View addRightButton(int resId, View.OnClickListener listener) {
        return addRightView(createButton(resId), listener);
    }

    public TextView addRightTextButton(CharSequence text, View.OnClickListener listener) {
        return (TextView) addRightView(createTextButton(text), listener);
    }

    public View addRightTextButton(int resId, View.OnClickListener listener) {
        // The string is looked up here, so resId must be a string resource, unlike addRightButton,
        // which also takes drawables.
        return addRightTextButton(getContext().getText(resId), listener);
    }

    public TextView addRightText(CharSequence text, View.OnClickListener listener) {
        return addRightTextButton(text, listener);
    }

    public View addActionButton(int resId, View.OnClickListener listener) {
        return addRightButton(resId, listener);
    }

    public ImageView addRightImageButton(int resId, View.OnClickListener listener) {
        // The cast needs a non-string resource: for a string id createButton returns a TextView
        // and the cast throws ClassCastException.
        return (ImageView) addRightButton(resId, listener);
    }

    public View addRightIcon(int resId, View.OnClickListener listener) {
        return addRightButton(resId, listener);
    }

    /** A right-hand button whose action collapses the bar afterwards. */
    public View addRightAction(int resId, TitleBarActionListener listener) {
        // The listener is wrapped, together with this bar, in a TitleBarClickHandler that becomes
        // the button's click listener.
        return addRightView(createButton(resId), new TitleBarClickHandler(this, listener));
    }

    public View setRightButton(int resId, View.OnClickListener listener) {
        return setRightView(createButton(resId), listener);
    }

    public TextView setRightButton(CharSequence text, View.OnClickListener listener) {
        return (TextView) setRightView(createTextButton(text), listener);
    }

    public TextView setRightTextButton(CharSequence text, View.OnClickListener listener) {
        return setRightButton(text, listener);
    }

    public TextView setRightText(CharSequence text, View.OnClickListener listener) {
        return setRightButton(text, listener);
    }

    public View setRightImageAction(int resId, View.OnClickListener listener) {
        return setRightButton(resId, listener);
    }

    public void setBackInterceptor(BackPressHandler handler) {
        setBackPressHandler(handler);
    }

    /** Removes the left slot's views (the back button too). */
    public void clearLeftIcon() {
        mLeft.removeAllViews();
    }

    public void addLeftView(View view) {
        mLeft.addView(view);
    }

    public View addAction(View view, View.OnClickListener listener) {
        return addRightView(view, listener);
    }

    public TextView addTextButton(CharSequence text, View.OnClickListener listener) {
        return addRightTextButton(text, listener);
    }

    public View setRightCustomView(View view, View.OnClickListener listener) {
        return setRightView(view, listener);
    }

    /**
     * Hides the whole right-hand row, text buttons included, not just icons; showRightView shows
     * it again.
     */
    public void hideRightIcon() {
        hideRightButton();
    }

    public View setRightIcon(int resId, View.OnClickListener listener) {
        return setRightButton(resId, listener);
    }

    public View setRightAction(int resId, View.OnClickListener listener) {
        return setRightButton(resId, listener);
    }

    /** The title's text size in pixels. */
    public void setTitleTextSize(int px) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /** An icon button as the bar makes them, to be placed with setLeftView or addRightView. */
    public static ImageView createIconButton(int resId, Context context, View.OnClickListener listener) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setImageResource(resId);
        iv.setOnClickListener(listener);
        // 44dp wide like the bar's own icon buttons, but MATCH_PARENT tall, so it takes the full
        // 48dp height of the slot it is added to.
        int w = (int) (44 * context.getResources().getDisplayMetrics().density + 0.5f);
        iv.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
        return iv;
    }

    /** A text button as the bar makes them, to be placed with setLeftView or addRightView. */
    public static TextView createTextButton(CharSequence text, Context context, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        // Always black, unlike the private createTextButton, which uses mTitleColor and also sets
        // 12dp side padding and a 48dp height.
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(listener);
        return tv;
    }

    public void showRightView() {
        mRight.setVisibility(VISIBLE);
    }

    public void hideRightButton() {
        // The views are kept, so showRightView, resetActions or collapse show the same actions
        // again.
        mRight.setVisibility(GONE);
    }

    /** Removes all right-hand actions. */
    public void hideActions() {
        // Removes the views but leaves the row's visibility as it was; resetActions also makes it
        // visible.
        mRight.removeAllViews();
    }

    public void resetActions() {
        hideActions();
        mRight.setVisibility(VISIBLE);
    }

    /** Hides the actions' pop-up state: the right-hand actions become visible again. */
    public void collapse() {
        mRight.setVisibility(VISIBLE);
    }

    public void hideBottomLine() {
        mBottomLine.setVisibility(GONE);
    }

    /** Puts a custom view in place of the title. */
    public void setCustomView(View view, ViewGroup.LayoutParams lp) {
        mCenter.removeAllViews();
        // The title leaves mCenter but stays in mTitle, so setTitle keeps working and clearContent
        // can restore it.
        mCenter.addView(view, lp);
    }

    public void setCustomView(View view, View.OnClickListener listener) {
        mCenter.removeAllViews();
        view.setOnClickListener(listener);
        // Added without parameters, so the view's own layout params are used, or defaults when it
        // has none.
        mCenter.addView(view);
    }

    /** Takes a custom view out again and shows the title. */
    public void clearContent() {
        mCenter.removeAllViews();
        // mTitle still carries its CENTER_IN_PARENT params from the constructor, since removing a
        // view does not clear them, so it returns centred.
        mCenter.addView(mTitle);
    }

    // The arrow title: a title with an arrow icon at its right that opens a choice.

    public void setArrowTitleVisible(boolean visible) {
        // Only sets the icon gap; the arrow itself appears once setArrowTitleImageRes sets it,
        // while false strips every compound drawable.
        mTitle.setCompoundDrawablePadding(dp(4));
        if (!visible) mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void setArrowTitleImageRes(int resId) {
        // Puts the drawable at the title's right end and clears any left, top or bottom one.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setArrowTitleTextColor(int color) {
        // mTitleColor is left unchanged, so resetArrowTitle and later text buttons use the earlier
        // colour.
        mTitle.setTextColor(color);
    }

    public void setArrowTitleLayoutBgk(int color) {
        mCenter.setBackgroundColor(color);
    }

    public void setArrowTitleEnabled(boolean enabled) {
        mTitle.setEnabled(enabled);
    }

    public void setArrowTitleListener(OnTitleBarClickListener listener) {
        // null removes the click listener instead of wrapping it.
        mTitle.setOnClickListener(listener == null ? null : v -> listener.onTitleBarClick());
    }

    public void setTitleBarListener(OnTitleBarClickListener listener) {
        setArrowTitleListener(listener);
    }

    public void resetArrowTitle() {
        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTitle.setOnClickListener(null);
        mCenter.setBackground(null);
        // The colour goes back to mTitleColor, not to whatever setArrowTitleTextColor set.
        mTitle.setTextColor(mTitleColor);
    }

    private View createButton(int resId) {
        // The resource type picks the widget: a string id gives a text button, any other id an
        // ImageView. Id 0 skips getResourceTypeName, which throws for an unknown id, and yields an
        // ImageView without an image.
        String type = resId != 0 ? getResources().getResourceTypeName(resId) : "";
        if ("string".equals(type)) {
            return createTextButton(getContext().getText(resId));
        }
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setImageResource(resId);
        // 44dp by 48dp, so icons match the slot height.
        iv.setLayoutParams(new LinearLayout.LayoutParams(dp(44), dp(48)));
        return iv;
    }

    private TextView createTextButton(CharSequence text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        // Takes the current mTitleColor, so after useLightStyle new text buttons are white as
        // well.
        tv.setTextColor(mTitleColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(12), 0, dp(12), 0);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(48)));
        return tv;
    }
}

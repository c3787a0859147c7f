/*
 * Draws a rounded button rectangle inside a larger rounded halo rectangle, colored by one of three
 * statuses, and can animate the halo while the view is pressed. init reads styled attributes and
 * builds the paints, onSizeChanged turns the view size, padding and gravity into the button
 * rectangle and radii, and updateStyle with updateHaloRect keeps the halo rectangle outset from
 * the button by currentHaloWidth. When clickEffects is on, touches post MSG_UPDATE messages to a
 * WeakHandler every 32 ms; handleMessage resizes and fades the halo each frame until MSG_FINISH
 * restores the resting size and alpha. setStatus and setEnabled keep the status and the View
 * enabled flag in step.
 */
package com.dorsario.component.views;

import android.animation.FloatEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.strings.DimenIds;
import com.dorsario.lock.StyleableAttrs;
import app.lib.core.handler.WeakHandler;

/**
 * 支持halo效果的圆角按钮
 */
public class HaloButton extends RelativeLayout implements WeakHandler.HandlerCallback {
    //halo按钮默认的颜色
    private static final int DEFAULT_BUTTON_COLOR = 0xFF3073F8;
    //halo默认的颜色
    private static final int DEFAULT_HALO_COLOR = 0x333073F8;
    //Halo Button初始状态
    private static final int STATUS_NORMAL = 0;
    //Halo Button不可点击状态
    private static final int STATUS_UNCLICK = 1;
    //Halo Button 不可用状态，此时Button setEnable(false)
    private static final int STATUS_DISABLE = 2;
    //热区——Halo
    private static final int HOT_AREA_HALO = 0;
    //热区——Button
    private static final int HOT_AREA_BUTTON = 1;
    /**
     * Message codes handled by handleMessage: MSG_UPDATE advances one animation frame and
     * reschedules itself, MSG_FINISH cancels pending frames and restores the resting halo.
     */
    private static final int MSG_UPDATE = 0;
    private static final int MSG_FINISH = 1;
    private Paint haloPaint;
    private Paint buttonPaint;
    private RectF haloRect;
    private RectF buttonRect;
    /**
     * Written only by setButtonColor; updateStyle paints with normalButtonColor, so a later status
     * change replaces a color set here.
     */
    private int buttonColor;
    private int haloColor;
    private int unClickButtonColor;
    private int unClickHaloColor;
    private int disableButtonColor;
    private int disableHaloColor;
    private int normalButtonColor;
    /**
     * -1 means the attribute was not given; when the button size is also not given, onSizeChanged
     * insets the button by haloWidth on that axis instead.
     */
    private float verticalPadding;
    private float horizontalPadding;
    /**
     * -1 when not given; onSizeChanged then derives them, after which they are no longer -1, so
     * later size changes keep the first derived values.
     */
    private float buttonWidth;
    private float buttonHeight;
    /**
     * Corner radius of the halo at rest, buttonRadius + haloWidth, set in onSizeChanged.
     */
    private float maxHaloRadius;
    /**
     * Largest halo outset that still fits in the view: half the smaller spare space around the
     * button.
     */
    private float maxHaloWidth;
    private float buttonRadius;
    /**
     * -1 means onSizeChanged derives buttonRadius as half the smaller button side.
     */
    private float buttonRadiusAttr;
    private float drawHaloRadius;
    /**
     * How far haloRect extends past buttonRect on every side; drawHaloRadius is buttonRadius plus
     * this value.
     */
    private float currentHaloWidth;
    private float haloWidth;
    //size of the view
    private int mWidth;
    private int mHeight;
    private WeakHandler mHandler;
    private int mStatus;
    /**
     * HOT_AREA_BUTTON makes onTouchEvent reject presses that start outside haloRect.
     */
    private int hotArea;
    /**
     * Progress from 0 to 1 of an evaluator-driven pulse, advanced by fractionStep per frame.
     */
    private float mFraction;
    //播放时长
    private long mDuration;
    /**
     * Alpha of the halo color captured in init; frame fades scale from it and MSG_FINISH restores
     * it.
     */
    private int mAlpha;
    //halo过度播放时每帧长度增量
    private float haloStep;
    private FloatEvaluator evaluator;
    /**
     * Added to mFraction each 32 ms frame; derived from mDuration in setDuration.
     */
    private float fractionStep;
    private float downX;
    private float downY;
    private int touchSlop;
    private float density;
    private int mGravity;
    private boolean clickEffects;
    /**
     * Result of the last onTouchEvent, also consulted by performLongClick.
     */
    private boolean touchHandled;
    private boolean effectsReverse;
    /**
     * Number of reversals after which a reversing pulse stops; -1 means no limit, and count
     * tallies the reversals so far.
     */
    private int mCount = -1;
    private int count;

    /**
     * Like the attribute constructor, this one calls init, using the default attribute values.
     */
    public HaloButton(Context context) {
        super(context);

        init(context, null);
    }

    public HaloButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public static int getDefaultButtonColor() {
        return DEFAULT_BUTTON_COLOR;
    }

    public static int getDefaultHaloColor() {
        return DEFAULT_HALO_COLOR;
    }

    private void init(Context context, AttributeSet attrs) {
        // ViewGroups skip onDraw by default; without this the button and halo would never be
        // painted.
        setWillNotDraw(false);
        // Messages posted here come back to handleMessage, which this view implements as the
        // handler callback.
        mHandler = new WeakHandler(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.HaloButton);
        normalButtonColor = ta.getColor(StyleableAttrs.HaloButton_buttonColor, DEFAULT_BUTTON_COLOR);
        haloColor = ta.getColor(StyleableAttrs.HaloButton_haloColor, DEFAULT_HALO_COLOR);
        unClickButtonColor = ta.getColor(StyleableAttrs.HaloButton_unClickButtonColor, Color.WHITE);
        unClickHaloColor = ta.getColor(StyleableAttrs.HaloButton_unClickHaloColor, DEFAULT_BUTTON_COLOR);

        disableButtonColor = ta.getColor(StyleableAttrs.HaloButton_disableButtonColor, 0xFFBAC6D5);
        disableHaloColor = ta.getColor(StyleableAttrs.HaloButton_disableHaloColor, 0x33BAC6D5);

        haloWidth = ta.getDimension(StyleableAttrs.HaloButton_haloWidth, getResources().getDimension(DimenIds.length_8dp));
        buttonRadiusAttr = ta.getDimension(StyleableAttrs.HaloButton_buttonRadius, -1);
        buttonWidth = ta.getDimension(StyleableAttrs.HaloButton_buttonWidth, -1);
        buttonHeight = ta.getDimension(StyleableAttrs.HaloButton_buttonHeight, -1);

        verticalPadding = ta.getDimension(StyleableAttrs.HaloButton_verticalPadding, -1);
        horizontalPadding = ta.getDimension(StyleableAttrs.HaloButton_horizontalPadding, -1);
        mGravity = ta.getInt(StyleableAttrs.HaloButton_android_gravity, Gravity.CENTER);
        hotArea = ta.getInt(StyleableAttrs.HaloButton_hotArea, HOT_AREA_HALO);

        // Without a status attribute the status follows the current enabled flag: NORMAL if
        // enabled, DISABLE otherwise.
        mStatus = ta.getInt(StyleableAttrs.HaloButton_status, isEnabled() ? STATUS_NORMAL : STATUS_DISABLE);
        clickEffects = ta.getBoolean(StyleableAttrs.HaloButton_clickEffects, false);
        effectsReverse = ta.getBoolean(StyleableAttrs.HaloButton_effectsReverse, false);
        ta.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        density = getResources().getDisplayMetrics().density;
        // Captured once, so a later setHaloColor does not change the alpha that frame fades scale
        // from.
        mAlpha = Color.alpha(haloColor);
        // One pixel per frame; its sign flips at each reversal when effectsReverse is set.
        haloStep = 1.0f;

        haloPaint = new Paint();
        haloPaint.setDither(true);
        haloPaint.setAntiAlias(true);
        haloPaint.setStyle(Paint.Style.FILL);

        buttonPaint = new Paint();
        buttonPaint.setDither(true);
        buttonPaint.setAntiAlias(true);
        buttonPaint.setStyle(Paint.Style.FILL);

        // At this point buttonRect is still null and buttonRadius is 0, so only the paint colors
        // take effect; onSizeChanged sets the geometry.
        updateStyle();
    }

    /**
     * Applies the colors and resting halo width of mStatus, then recomputes the halo corner radius
     * and rectangle. UNCLICK uses density, one dp in pixels, so the halo shrinks to a thin
     * outline.
     */
    private void updateStyle() {
        switch (mStatus) {
            case STATUS_NORMAL:
                haloPaint.setColor(haloColor);
                buttonPaint.setColor(normalButtonColor);
                currentHaloWidth = haloWidth;
                break;
            case STATUS_UNCLICK:
                haloPaint.setColor(unClickHaloColor);
                buttonPaint.setColor(unClickButtonColor);
                currentHaloWidth = density;
                break;
            case STATUS_DISABLE:
                haloPaint.setColor(disableHaloColor);
                buttonPaint.setColor(disableButtonColor);
                currentHaloWidth = haloWidth;
                break;
        }

        drawHaloRadius = buttonRadius + currentHaloWidth;
        updateHaloRect();
        invalidate();
    }

    /**
     * Outsets haloRect from buttonRect by currentHaloWidth on all four sides; skipped until
     * onSizeChanged creates both rectangles. Example: button (10,10,90,40) with width 8 gives halo
     * (2,2,98,48).
     */
    private void updateHaloRect() {
        if (buttonRect != null && haloRect != null) {
            haloRect.left = buttonRect.left - currentHaloWidth;
            haloRect.top = buttonRect.top - currentHaloWidth;
            haloRect.right = buttonRect.right + currentHaloWidth;
            haloRect.bottom = buttonRect.bottom + currentHaloWidth;
        }
    }

    /**
     * Reported to accessibility services as a plain Button.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    /**
     * Returns the first child that is a TextView, which includes Button children, or null if there
     * is none.
     */
    public TextView getButton() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof TextView) {
                return (TextView) childAt;
            }
        }
        return null;
    }
    public int getStatus() {
        return mStatus;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE:
                if (evaluator != null) {
                    mFraction += fractionStep;
                    // FloatEvaluator returns start + fraction * (end - start); with maxHaloRadius
                    // 48, haloWidth 8 and mFraction 0.5 the width is 28.
                    currentHaloWidth = evaluator.evaluate(mFraction, maxHaloRadius, haloWidth);
                    drawHaloRadius = buttonRadius + currentHaloWidth;
                    if (mFraction >= 1f) {
                        mFraction = 0;
                        // MSG_FINISH is posted with no delay, so it runs before the MSG_UPDATE
                        // queued at the end of this case and removes it, ending the loop.
                        mHandler.sendEmptyMessageDelayed(MSG_FINISH, 0);
                    }
                } else {
                    //evaluate with default style
                    currentHaloWidth += haloStep;
                    drawHaloRadius = buttonRadius + currentHaloWidth;
                    if (effectsReverse) {
                        // Bounces between the resting width and maxHaloWidth, flipping the step
                        // direction at either end.
                        if (currentHaloWidth >= maxHaloWidth || currentHaloWidth <= haloWidth) {
                            haloStep = -haloStep;
                            count++;

                            // Stops only when a limit is set and the reversal count reaches it,
                            // resetting both counters for the next pulse.
                            if (mCount == count && mCount != -1) {
                                count = 0;
                                mCount = -1;
                                mHandler.sendEmptyMessageDelayed(MSG_FINISH, 0);
                            }
                            Log.i("HaloButton", "count = " + mCount);
                        }
                    } else if (currentHaloWidth >= maxHaloWidth) {
                        // Without reversal the pulse wraps: at maxHaloWidth it snaps back to the
                        // resting width and radius and grows again.
                        currentHaloWidth = haloWidth;
                        drawHaloRadius = maxHaloRadius;
                    }
                }

                Log.i("HaloButton", "mDrawHaloRadius = " + drawHaloRadius);
                // Ratio of the resting halo's squared-radius excess over the button to the current
                // one, so alpha drops as the halo grows. Example: buttonRadius 20, maxHaloRadius
                // 28, drawHaloRadius 36 gives 384 / 896, about 0.43, turning mAlpha 60 into 25.
                float alphaMultiple = (maxHaloRadius * maxHaloRadius - buttonRadius * buttonRadius) / (drawHaloRadius * drawHaloRadius - buttonRadius * buttonRadius);
                int alpha = (int) (mAlpha * alphaMultiple);
                haloPaint.setAlpha(alpha);
                updateHaloRect();
                invalidate();
                // Frames repeat every 32 ms until MSG_FINISH or onTouchEvent removes pending
                // MSG_UPDATE messages.
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 32);
                break;
            case MSG_FINISH:
                // Cancels any queued frame, then restores resting width, radius and alpha.
                mHandler.removeMessages(MSG_UPDATE);
                currentHaloWidth = haloWidth;
                drawHaloRadius = maxHaloRadius;
                haloPaint.setAlpha(mAlpha);
                updateHaloRect();
                invalidate();
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rectangles exist only after onSizeChanged; the halo is drawn first so the button covers
        // its middle and the halo shows as a border.
        if (mWidth * mHeight != 0) {
            canvas.drawRoundRect(haloRect, drawHaloRadius, drawHaloRadius, haloPaint);
            canvas.drawRoundRect(buttonRect, buttonRadius, buttonRadius, buttonPaint);
        }
    }



    /**
     * Intercepting keeps children such as the label from consuming touches, so onTouchEvent here
     * handles clicks; in other states children receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //STATUS_NORMAL 才拦截事件
        return isEnabled() && mStatus == STATUS_NORMAL;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Button width: explicit attribute, else view width minus horizontalPadding on both sides,
        // else minus haloWidth on both sides; height follows the same rule. Example: width 200 and
        // haloWidth 8 give 184.
        if (w != oldw || h != oldh) {

            mWidth = w;
            mHeight = h;

            if (buttonWidth == -1) {
                if (horizontalPadding == -1) {
                    buttonWidth = mWidth - haloWidth * 2;
                } else {
                    buttonWidth = mWidth - horizontalPadding * 2;
                }
            }

            if (buttonHeight == -1) {
                if (verticalPadding == -1) {
                    buttonHeight = mHeight - haloWidth * 2;
                } else {
                    buttonHeight = mHeight - verticalPadding * 2;
                }
            }

            if (buttonRadiusAttr == -1) {
                // Half the smaller side rounds the short ends fully; a height of 32 gives radius
                // 16.
                buttonRadius = Math.min(buttonWidth, buttonHeight) / 2;
            } else {
                buttonRadius = buttonRadiusAttr;
            }

            maxHaloRadius = buttonRadius + haloWidth;

            currentHaloWidth = mStatus == STATUS_UNCLICK ? density : haloWidth;
            drawHaloRadius = buttonRadius + currentHaloWidth;
            // Example: a 200 by 64 view with a 184 by 48 button leaves min(16, 16) / 2 = 8.
            maxHaloWidth = Math.min(mWidth - buttonWidth, mHeight - buttonHeight) / 2f;

            float left;
            float top;
            float right;
            float bottom;
            // Single-edge gravities place the button haloWidth away from that edge and center it
            // on the other axis; CENTER and every other value, including corner combinations,
            // center it on both axes.
            switch (mGravity) {
                case Gravity.LEFT:
                case Gravity.CENTER_VERTICAL | Gravity.LEFT:
                    left = haloWidth;
                    top = (mHeight - buttonHeight) / 2f;
                    right = left + buttonWidth;
                    bottom = (mHeight + buttonHeight) / 2f;
                    break;
                case Gravity.TOP:
                case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                    left = (mWidth - buttonWidth) / 2f;
                    top = haloWidth;
                    right = (mWidth + buttonWidth) / 2f;
                    bottom = top + buttonHeight;
                    break;
                case Gravity.BOTTOM:
                case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                    left = (mWidth - buttonWidth) / 2f;
                    top = mHeight - buttonHeight - haloWidth;
                    right = (mWidth + buttonWidth) / 2f;
                    bottom = mHeight - haloWidth;
                    break;
                case Gravity.RIGHT:
                case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
                    left = mWidth - buttonWidth - haloWidth;
                    top = (mHeight - buttonHeight) / 2f;
                    right = mWidth - haloWidth;
                    bottom = (mHeight + buttonHeight) / 2f;
                    break;
                case Gravity.CENTER:
                default:
                    left = (mWidth - buttonWidth) / 2f;
                    top = (mHeight - buttonHeight) / 2f;
                    right = (mWidth + buttonWidth) / 2f;
                    bottom = (mHeight + buttonHeight) / 2f;
                    break;
            }
            // Fresh rectangles on each size change; haloRect gets its bounds from the next call.
            buttonRect = new RectF(left, top, right, bottom);
            haloRect = new RectF();

            updateHaloRect();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hot-area checks and effects run only when the base View handling consumed the event.
        touchHandled = super.onTouchEvent(event);
        if (touchHandled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Returning false for ACTION_DOWN means the rest of the gesture is not
                    // delivered here, so the press is ignored.
                    if (hotArea == HOT_AREA_BUTTON && !haloRect.contains(downX, downY)) {
                        touchHandled = false;
                    }
                    if (touchHandled && clickEffects) {
                        // Clears frames from an earlier press before starting a new pulse after
                        // one frame interval.
                        mHandler.removeMessages(MSG_UPDATE);
                        mHandler.removeMessages(MSG_FINISH);
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 32);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // Moving farther than the touch slop freezes the halo at its current size; the
                    // finish message on release then restores it.
                    if (Math.sqrt((moveX - downX) * (moveX - downX) + (moveY - downY) * (moveY - downY)) > touchSlop) {
                        mHandler.removeMessages(MSG_UPDATE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchHandled && clickEffects) {
                        // The 320 ms delay lets the pulse keep running briefly after release
                        // before the halo resets.
                        mHandler.sendEmptyMessageDelayed(MSG_FINISH, 320);
                    }
                    break;
            }
        }
        return touchHandled;
    }

    @Override
    public boolean performLongClick() {
        // Suppresses long clicks for presses rejected by the hot-area check.
        return touchHandled ? super.performLongClick() : touchHandled;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        buttonPaint.setColor(buttonColor);
        invalidate();
    }

    public void setDuration(long duration) {
        mDuration = duration;
        // Frames are 32 ms apart, so a 320 ms duration gives a step of 0.1, ten frames per pulse.
        fractionStep = (float) 32 / (float) mDuration;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Goes through setStatus, which calls super.setEnabled; calling this override from there
        // would recurse.
        mStatus = enabled ? STATUS_NORMAL : STATUS_DISABLE;
        setStatus(mStatus);
    }

    public void setEvaluator(FloatEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    public void setHaloColor(int haloColor) {
        // Shown only while NORMAL; updateStyle reapplies haloColor whenever the status returns to
        // NORMAL.
        this.haloColor = haloColor;
        haloPaint.setColor(this.haloColor);
        invalidate();
    }

    public void setStatus(int status) {
        // Accepts only the three status values 0 to 2.
        if (status < STATUS_NORMAL || status > STATUS_DISABLE) {
            throw new IllegalArgumentException("status must be one of the status");
        } else {
            mStatus = status;
            //设置这个状态
            super.setEnabled(mStatus != STATUS_DISABLE);

            updateStyle();
        }
    }
}

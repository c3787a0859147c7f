/*
 * Draws a phone-style keypad of ten outlined circles on a canvas (1 to 9 in three rows, 0 under
 * the middle column) and turns touches into digit callbacks. init derives every circle centre once
 * from the screen size. pressKey hit-tests a touch-down against those centres and records the key.
 * onDraw paints the grid plus a highlight for the recorded key, and touch-up reports the digit to
 * the registered OnNumberClickListener and resets. Accessibility announcements are sent on down,
 * cancel and up.
 */
package com.dorsario.lock.setting.securitysetting.number.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import app.ui.helper.DensityUtil;

import com.dorsario.tjjrj.R;

public class NumericKeyboard extends View {

    private Context mContext;
    private Paint mPaint;
    /**
     * Circle radius in pixels; also the half-size of each square hit box in pressKey and the
     * amount (halved) by which centres are shifted left and up.
     */
    private int mRadius;
    private int screenWidth = 0; // 当前屏幕宽度
    private int columnWidth = 0; // 每列的宽度
    private float rowHeight = 0; // 每行的高度
    private OnNumberClickListener numberClickListener;
    private float[] columnX = new float[3]; // 列坐标
    private float[] rowY = new float[4]; // 行坐标
    private int textOffsetY; // 文字y方向居中偏移
    private float pressedX; // 按下对应圆心X坐标
    private float pressedY; // 按下对应圆心Y坐标
    /**
     * -1 means no key; pressKey leaves it at -1 when the touch misses every circle, which
     * suppresses the callback on release.
     */
    private int number = -1; // 当前按下对应的数字
    private int textSize = 0; // 数字对应的文字大小
    private int hintWidth = 0;
    private int digitWidth = 0;

    /**
     * type holds PRESSED, RELEASE or -1 (nothing pressed) and selects the highlight style in
     * onDraw.
     */
    private static final int PRESSED = 0;
    private static final int RELEASE = 1;
    private int type = -1;

    public interface OnNumberClickListener {
        void onNumberClick(int i);
    }

    public NumericKeyboard(Context context) {
        super(context);
        init(context);
    }

    public NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 根据触摸位置，寻找要处理的数字，圆心位置
     */
    private void pressKey(float pressedX, float pressedY) {
        // Hit boxes are squares of side 2*mRadius around each centre, tested column first, and the
        // first matching band wins. The outer columns have no fourth row, so 0 is only reachable
        // in the middle column. A touch inside a column band but no row band sets pressedX only
        // and leaves pressedY at 0, which keeps onDraw from highlighting anything.
        if (columnX[0] - mRadius <= pressedX && pressedX <= columnX[0] + mRadius) {
            this.pressedX = columnX[0];
            if (rowY[0] - mRadius <= pressedY && rowY[0] + mRadius >= pressedY) {
                this.pressedY = rowY[0];
                number = 1;
            } else if (rowY[1] - mRadius <= pressedY && rowY[1] + mRadius >= pressedY) {
                this.pressedY = rowY[1];
                number = 4;
            } else if (rowY[2] - mRadius <= pressedY && rowY[2] + mRadius >= pressedY) {
                this.pressedY = rowY[2];
                number = 7;
            }
        } else if (columnX[1] - mRadius <= pressedX && pressedX <= columnX[1] + mRadius) {
            this.pressedX = columnX[1];
            if (rowY[0] - mRadius <= pressedY && rowY[0] + mRadius >= pressedY) {
                this.pressedY = rowY[0];
                number = 2;
            } else if (rowY[1] - mRadius <= pressedY && rowY[1] + mRadius >= pressedY) {
                this.pressedY = rowY[1];
                number = 5;
            } else if (rowY[2] - mRadius <= pressedY && rowY[2] + mRadius >= pressedY) {
                this.pressedY = rowY[2];
                number = 8;
            } else if (rowY[3] - mRadius <= pressedY && rowY[3] + mRadius >= pressedY) {
                this.pressedY = rowY[3];
                number = 0;
            }
        } else if (columnX[2] - mRadius <= pressedX && pressedX <= columnX[2] + mRadius) {
            this.pressedX = columnX[2];
            if (rowY[0] - mRadius <= pressedY && rowY[0] + mRadius >= pressedY) {
                this.pressedY = rowY[0];
                number = 3;
            } else if (rowY[1] - mRadius <= pressedY && rowY[1] + mRadius >= pressedY) {
                this.pressedY = rowY[1];
                number = 6;
            } else if (rowY[2] - mRadius <= pressedY && rowY[2] + mRadius >= pressedY) {
                this.pressedY = rowY[2];
                number = 9;
            }
        }
        // The announcement and PRESSED state are set even when no key was hit.
        announce(R.string.numeric_keyboard_down);
        type = PRESSED;
        invalidate();
    }

    /**
     * 重置按下
     */
    private void resetPress() {
        // Zero coordinates are what onDraw's pressedX > 0 && pressedY > 0 test treats as "nothing
        // pressed".
        pressedX = 0;
        pressedY = 0;
        type = -1;
        number = -1;
        announce(R.string.numeric_keyboard_cancel);
    }

    private void init(Context context) {
        mContext = context;
        mRadius = context.getResources().getDimensionPixelOffset(R.dimen.btn_height_code);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_14);

        mPaint = new Paint();
        mPaint.setTextSize(getContext().getResources().getDisplayMetrics().density * 16f);
        // ascent is negative, so this sum is usually negative; drawing at rowY - textOffsetY/2
        // moves the baseline down by half the glyph span to centre the digit vertically (int
        // division).
        textOffsetY = (int) (mPaint.ascent() + mPaint.descent());
        digitWidth = (int) mPaint.measureText("0");
        hintWidth = (int) mPaint.measureText(mContext.getString(R.string.security_number_again));

        // Layout is fixed here from the screen, not the view size. For example, width 1080 gives
        // columnWidth 270, and with mRadius 60 the column centres are 240, 510 and 780. Height
        // 1920 gives rowHeight (1920 - 640) / 6 = 213 in integer arithmetic. Centres use mRadius /
        // 2 as an int.
        screenWidth = DensityUtil.getScreenSize(context)[0];
        // 屏幕宽度分为4份
        columnWidth = screenWidth / 4;
        // 取屏幕高度的2/3,平均分为6份
        rowHeight = (DensityUtil.getScreenSize(context)[1] - DensityUtil.getScreenSize(context)[1] / 3) / 6;

        // 计算列坐标值
        columnX[0] = columnWidth - mRadius / 2;
        columnX[1] = columnWidth * 2 - mRadius / 2;
        columnX[2] = columnWidth * 3 - mRadius / 2;
        // 计算行坐标值
        rowY[0] = 1 * rowHeight - mRadius / 2;
        // Continuing the example, rows sit at 213k - 30: 183, 396, 609 and 822 for k = 1..4.
        rowY[1] = 2 * rowHeight - mRadius / 2;
        rowY[2] = 3 * rowHeight - mRadius / 2;
        rowY[3] = 4 * rowHeight - mRadius / 2;
    }

    /**
     * Sets a temporary content description so the TYPE_VIEW_SELECTED event carries the given
     * string.
     */
    private void announce(int id) {
        setContentDescription(getContext().getString(id));
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        // The description is cleared again so the view does not keep announcing the last message.
        setContentDescription(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制数字
        mPaint.setColor(getResources().getColor(R.color.bg_gesture_preview_air));
        // Each digit is shifted left by half the width of "0", centring it on the circle as long
        // as all digits share that width.
        canvas.drawText("1", columnX[0] - digitWidth / 2, rowY[0] - textOffsetY / 2, mPaint);
        canvas.drawText("2", columnX[1] - digitWidth / 2, rowY[0] - textOffsetY / 2, mPaint);
        canvas.drawText("3", columnX[2] - digitWidth / 2, rowY[0] - textOffsetY / 2, mPaint);
        canvas.drawText("4", columnX[0] - digitWidth / 2, rowY[1] - textOffsetY / 2, mPaint);
        canvas.drawText("5", columnX[1] - digitWidth / 2, rowY[1] - textOffsetY / 2, mPaint);
        canvas.drawText("6", columnX[2] - digitWidth / 2, rowY[1] - textOffsetY / 2, mPaint);
        canvas.drawText("7", columnX[0] - digitWidth / 2, rowY[2] - textOffsetY / 2, mPaint);
        canvas.drawText("8", columnX[1] - digitWidth / 2, rowY[2] - textOffsetY / 2, mPaint);
        canvas.drawText("9", columnX[2] - digitWidth / 2, rowY[2] - textOffsetY / 2, mPaint);
        canvas.drawText("0", columnX[1] - digitWidth / 2, rowY[3] - textOffsetY / 2, mPaint);

        // 绘制空心圆，10个数字周围都有
        mPaint.setColor(getResources().getColor(R.color.bg_gesture_preview_air));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(columnX[0], rowY[0], mRadius, mPaint);
        canvas.drawCircle(columnX[1], rowY[0], mRadius, mPaint);
        canvas.drawCircle(columnX[2], rowY[0], mRadius, mPaint);
        canvas.drawCircle(columnX[0], rowY[1], mRadius, mPaint);
        canvas.drawCircle(columnX[1], rowY[1], mRadius, mPaint);
        canvas.drawCircle(columnX[2], rowY[1], mRadius, mPaint);
        canvas.drawCircle(columnX[0], rowY[2], mRadius, mPaint);
        canvas.drawCircle(columnX[1], rowY[2], mRadius, mPaint);
        canvas.drawCircle(columnX[2], rowY[2], mRadius, mPaint);
        canvas.drawCircle(columnX[1], rowY[3], mRadius, mPaint);

        // 绘制点击了的数字
        if (pressedX > 0 && pressedY > 0) {
            switch (type) {
                case PRESSED: {
                    mPaint.setStyle(Paint.Style.FILL);
                    // 实心圆
                    mPaint.setColor(getResources().getColor(R.color.bg_gesture_preview_air));
                    canvas.drawCircle(pressedX, pressedY, mRadius, mPaint);
                    // 实心圆上面的数字
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText(String.valueOf(number), pressedX - digitWidth / 2,
                            pressedY - textOffsetY / 2, mPaint);
                    break;
                }
                // Redraws the key outlined and then zeroes the coordinates, so later draws stop
                // showing it.
                case RELEASE: {
                    // 空心圆
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(getResources().getColor(R.color.bg_gesture_preview_air));
                    canvas.drawCircle(pressedX, pressedY, mRadius, mPaint);
                    // 空心圆上面的数字
                    canvas.drawText(String.valueOf(number), pressedX - digitWidth / 2,
                            pressedY - textOffsetY / 2, mPaint);

                    pressedX = 0;
                    pressedY = 0;
                    break;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Returning true for ACTION_DOWN keeps the later up or cancel events coming to this view;
        // any other action, such as a move, returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pressKey(x, y);
                break;
            }
            case MotionEvent.ACTION_UP: {
                type = RELEASE;
                invalidate();
                // The listener fires only for a hit key; a missed touch-down leaves number at -1.
                if (null != numberClickListener && number != -1) {
                    numberClickListener.onNumberClick(number);
                }
                // Resetting after the callback makes the next touch-down start from number -1 and
                // zeroed coordinates.
                resetPress();
                announce(R.string.numeric_keyboard_up);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                resetPress();
                break;
            }
            default:
                return false;
        }

        return true;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops callbacks because of the
     * null check on release.
     */
    public void setOnNumberClick(OnNumberClickListener listener) {
        this.numberClickListener = listener;
    }
}

/*
 * A day-long step bar chart with 96 fifteen-minute slots. setData turns raw slot readings into
 * per-slot increments and picks the y-axis top. onDraw recomputes the layout from the view size on
 * every pass and draws the grid, ticks, time labels and bars. Bars grow 5 px per frame, and a
 * redraw is posted every 10 ms while any bar is still short. Touches select the bar under the
 * finger and draw a dashed marker with a value badge. All drawing shares the single mPaint, so
 * each step first calls one of the paint setup helpers.
 */
package com.dorsario.lock.bracelet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.ui.helper.DensityUtil;

import com.dorsario.lock.bracelet.bean.BraceletMegerDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SportView extends View {

    /**
     * Top of the y-axis. setData never sets it below 100, and it stays 100 until data arrives.
     */
    long maxValue = 100;
    int minValue = 0;
    int gridCount;
    int labelTextSize;
    int labelColor;
    float strokeWidth;
    int lineColor;
    int valueTextSize;
    int lineWidth;
    Context context;
    int accentColor;
    int labelGap;
    List<ChartPoint> values;
    String[] timeLabels;
    float chartHeight;
    float viewWidth;
    float viewHeight;
    /**
     * 每一小列的延展宽度
     */
    float columnWidth;

    String totalText;
    /**
     * Minutes covered by the x-axis; timeToX scales slot times against it.
     */
    int totalMinutes = 24 * 60;

    /**
     * 网格线之间的步长（高度）
     */
    float stepHeight;

    /**
     * Index into values of the highlighted bar, or -1 when none is selected.
     */
    private int selectedIndex = -1;

    /**
     * 设置数据
     */
    public void setData(List<BraceletMegerDataBean.ValueBean> mValueBeans) {
        // One long per 15-minute slot, 24 * 4 = 96 slots. Null input leaves them all zero.
        long[] values = new long[24 * 4];
        long max = 0;
        long current = 0;
        if (mValueBeans != null) {
            // Beans are written by slot index, so sorting matters only when two beans share a
            // slot: the later one in sorted order wins.
            Collections.sort(mValueBeans);
            Log.e("ChartView", "setData: " + mValueBeans.toString());

            for (int i = 0; i < mValueBeans.size(); i++) {
                BraceletMegerDataBean.ValueBean bean = mValueBeans.get(i);
                int index = bean.getTime();
                // Only slots 1 to 95 are filled; a time of 0 or anything out of range is dropped.
                if (index > 0 && index < 24 * 4) {
                    // The value text is parsed as a float and truncated, and empty text counts as
                    // 0.
                    values[index] = Float.valueOf(TextUtils.isEmpty(bean.value) ? "0" : bean.value).longValue();
                }
            }

            // Converts readings to increments. Each non-zero slot has the previous non-zero
            // reading subtracted. For example, 100 at slot 4 and 250 at slot 8 become 100 and 150.
            // Zero slots are skipped and do not reset the running reading.
            for (int i = 0; i < values.length; i++) {

                //计算时间间隔
                if (values[i] != 0) {

                    long temp = values[i];
                    values[i] = values[i] - current;

                    // A reading lower than the previous one would give a negative increment, so it
                    // is clamped to 0.
                    if (values[i] <= 0) {
                        values[i] = 0;
                    }

                    current = temp;
                }
            }
        }

        // New points start with animHeight 0, so every bar animates up from the baseline after new
        // data.
        this.values = new ArrayList<>();
        max = 0;
        for (int i = 0; i < values.length; i++) {
            this.values.add(new ChartPoint(i * 15, values[i]));
            if (values[i] != 0 && values[i] > max) {
                max = values[i];
            }
        }
        // maxValue becomes the largest single increment, raised to 100 if smaller. A largest
        // increment of 60 gives an axis top of 100.
        maxValue = max;

        if (maxValue < 100) {
            maxValue = 100;
        }

        // The text holds the largest slot increment, not a sum.
        this.totalText = max + "步";
        this.timeLabels = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};

        reset();
    }

    /**
     * Gives an empty 96-slot chart, so onDraw can draw axes before setData is called.
     */
    private void initData() {
        this.totalText = "";
        this.timeLabels = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};

        this.values = new ArrayList<>();
        for (int i = 0; i < 24 * 4; i++) {
            this.values.add(new ChartPoint(i * 15, 0));
        }

    }

    /**
     * 当前柱条的高度
     */
    private void setGradient(float hei) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth);
        // The gradient runs from the bar's top (baseline minus hei) to the baseline at chartHeight
        // + paddingTop. Each bar therefore shows the whole colour range over its own height.
        LinearGradient mShaderGradient = new LinearGradient(0, chartHeight + paddingTop - hei, 0, chartHeight + paddingTop, Color.parseColor("#FE2945"), Color.parseColor("#A6359B"), Shader.TileMode.CLAMP);
        mPaint.setShader(mShaderGradient);
    }

    /**
     * Draws a rounded badge whose bottom edge sits at y, centred on x. It is the text width plus 5
     * dp padding on each side wide, and the text height plus 1 dp above and below tall. The text
     * is then drawn centred inside it. The measuring and drawing go through mPaint, which works
     * because the only caller passes mPaint as paint.
     */
    private void drawLabel(Canvas canvas, String text, Paint paint, float x, float y) {
        paint.reset();
        paint.setTextSize(DensityUtil.sp2px(context, 10));
        float mTextWidth = mPaint.measureText(text);
        float mTextHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top;
        float mBorderWidth = DensityUtil.dip2px(context, 5);
        float mBorderHeight = mTextHeight + DensityUtil.dip2px(context, 1) * 2;

        paint.setColor(0x88123456);
        RectF mRectF = new RectF();
        mRectF.left = x - (mTextWidth + mBorderWidth * 2) / 2;
        mRectF.top = y - mBorderHeight;
        mRectF.right = x + (mTextWidth + mBorderWidth * 2) / 2;
        mRectF.bottom = y;
        float mRoundRadius = DensityUtil.dip2px(context, 3);
        canvas.drawRoundRect(mRectF, mRoundRadius, mRoundRadius, mPaint);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline offset -top - textHeight / 2 puts the text's vertical middle at the badge's
        // middle, y - mBorderHeight / 2.
        canvas.drawText(text, x, y - mBorderHeight / 2 + (-mPaint.getFontMetrics().top - mTextHeight / 2), mPaint);
    }

    /**
     * Sizes are converted from dp or sp to pixels once, using the context passed to the
     * constructor.
     */
    private void init(Context mContext) {
        initData();
        this.context = mContext;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        mPaint = new Paint();
        paddingTop = DensityUtil.dip2px(context, 10);
        paddingBottom = DensityUtil.dip2px(context, 10);
        labelColor = 0xFFFFFFFF;
        labelTextSize = DensityUtil.sp2px(context, 10);
        labelGap = DensityUtil.dip2px(context, 10);
        lineColor = 0xFF979797;
        valueTextSize = DensityUtil.sp2px(context, 10);
        accentColor = 0xFF979797;
        lineWidth = DensityUtil.dip2px(context, 1);
        strokeWidth = DensityUtil.dip2px(context, 1.75f);
        gridCount = 5;
    }

    /**
     * Clears the shared paint and schedules a redraw, which rebuilds the layout and restarts the
     * bar animation.
     */
    private void reset() {
        mPaint.reset();
        invalidate();
    }

    /**
     * Depends on the current view size, which is why onDraw calls it every time.
     */
    private void computeLayout() {
        setLabelPaint();
        float mLabelHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top;
        // The chart's height leaves room under the baseline for the label gap and one line of
        // x-axis label text.
        chartHeight = getHeight() - paddingTop - paddingBottom - labelGap - mLabelHeight;//chart的高度
        stepHeight = chartHeight / gridCount;
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The view is split into one column per time label, and each label sits at a column
        // centre. With a width of 500 the columns are 100 wide, and the labels fall at 50, 150,
        // 250, 350 and 450.
        columnWidth = viewWidth / timeLabels.length * 1.0f;
        // Half a column of padding on each side makes 00:00 and 24:00 line up with the first and
        // last label centres.
        leftPadding = rightPadding = columnWidth / 2;
    }

    /**
     * Gesture state updated by onTouchEvent: the down position and time, whether a long press was
     * detected, and whether the finger drifted.
     */
    float touchDownX;
    long touchDownTime;
    boolean isLongPress = false;
    boolean isMoved;

    /**
     * Uses isLongPress as it stood before this event is handled. Once a long press is detected,
     * the parent is asked not to intercept the rest of the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(isLongPress);
        return super.dispatchTouchEvent(ev);

    }


    /**
     * 时间锚定到x轴
     */
    private float timeToX(int time) {
        // Maps minutes since midnight linearly from leftPadding to viewWidth - rightPadding. With
        // a width of 500, 0 minutes gives 50, 720 gives 250 and 1440 gives 450.
        return leftPadding + time * (viewWidth - rightPadding - leftPadding) / totalMinutes;
    }

    float leftPadding;
    float rightPadding;
    Paint mPaint;
    int paddingTop;
    int paddingBottom;

    private void setDashedPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(2);
        mPaint.setPathEffect(new DashPathEffect(new float[]{3, 10}, 0));
    }

    private void setValuePaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(lineColor);
        mPaint.setTextSize(valueTextSize);
    }

    private void setLabelPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(labelColor);
        mPaint.setTextSize(labelTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until labels and points exist; init normally guarantees both.
        if (this.timeLabels == null || this.values == null || this.values.size() == 0) return;
        //初始化大小
        computeLayout();

        setValuePaint();
        // The unit text sits at the top-left, with its top at y = 0.
        canvas.drawText("步", DensityUtil.dip2px(context, 5), -mPaint.getFontMetrics().top, mPaint);

        //绘制横线
        for (int i = 1; i <= gridCount; i++) {
            // The last line (i == gridCount) falls on the baseline, which gets tick marks instead
            // of a dashed line, though it still gets a value label.
            if (i != gridCount) {
                setDashedPaint();
                canvas.drawLine(0, paddingTop + i * stepHeight, viewWidth, paddingTop + i * stepHeight, mPaint);
            }

            setValuePaint();
            // Long arithmetic truncates the labels. A maxValue of 100 gives 80, 60, 40, 20 and 0;
            // a maxValue of 123 gives 99, 74, 50, 25 and 0. Each label sits just above its line.
            canvas.drawText(maxValue - i * maxValue / gridCount + "", DensityUtil.dip2px(context, 5), paddingTop + i * stepHeight - mPaint.getFontMetrics().bottom, mPaint);
        }

        // Set when any bar has not yet reached its full height, which keeps the animation going.
        boolean isFinish = false;

        setGradient(lineWidth);
        List<ChartPoint> mPoints = this.values;
        // The pixel width of one 15-minute slot, about 4.17 px when the span between paddings is
        // 400 px.
        float mIntervalWidth = (viewWidth - rightPadding - leftPadding) * 15f / totalMinutes;//绘制间隔标记的间隔
        //---------------绘制间隔线---------------------
        for (float i = timeToX(mPoints.get(0).time); i < viewWidth + mIntervalWidth; i += mIntervalWidth) {

            canvas.drawLine(i, chartHeight + paddingTop, i, chartHeight + paddingTop - lineWidth, mPaint);
        }
        // The two loops step outward from the first slot's x, right past viewWidth and left past
        // 0. Ticks therefore cover the padding areas too. They are lineWidth tall and use the
        // gradient paint set just above.
        for (float i = timeToX(mPoints.get(0).time); i > 0 - mIntervalWidth; i -= mIntervalWidth) {
            canvas.drawLine(i, chartHeight + paddingTop, i, chartHeight + paddingTop - lineWidth, mPaint);
        }
        //绘制x轴标签
        setLabelPaint();
        // Label tops sit labelGap below the baseline, matching the space reserved in
        // computeLayout.
        float labelY = chartHeight + paddingTop + labelGap - mPaint.getFontMetrics().top;
        for (int i = 0; i < timeLabels.length; i++) {
            canvas.drawText(timeLabels[i], leftPadding + i * columnWidth, labelY, mPaint);
        }

        //绘制grid值
        float bottomGridY = chartHeight + paddingTop;
        for (int i = 0; i < values.size(); i++) {
            ChartPoint point = values.get(i);
            // The bar height is proportional to maxValue. A value of 50 with a maxValue of 100 and
            // a chartHeight of 300 gives 150 px.
            float colHeight = point.value * chartHeight / maxValue;//占总高度百分比
            setGradient(colHeight);
            float x = timeToX(point.time);
            // animHeight lives on the point, so it carries over between frames and grows 5 px per
            // draw until capped at the full height.
            if (point.animHeight < colHeight) {
                point.animHeight += 5;
                if (point.animHeight > colHeight) {
                    point.animHeight = colHeight;
                }
            }

            if (point.animHeight < colHeight) isFinish = true;
            canvas.drawLine(x, bottomGridY, x, bottomGridY - point.animHeight, mPaint);
        }
        // The marker is drawn only for a selected slot with a non-zero value.
        if (selectedIndex != -1 && selectedIndex < values.size() && this.values.get(selectedIndex).value != 0) {
            setDashedPaint();
            ChartPoint point = values.get(selectedIndex);
            float x = timeToX(point.time);
            float colHeight = point.value * chartHeight / maxValue;
            if (point.animHeight < colHeight) {
                point.animHeight += 5;
                if (point.animHeight > colHeight) {
                    point.animHeight = colHeight;
                }
            }

            // The dashed marker runs from 15 dp below paddingTop down to the bar's current
            // animated top. The value badge sits above the marker's start.
            canvas.drawLine(x, paddingTop + DensityUtil.dip2px(context, 15), x, bottomGridY - point.animHeight, mPaint);
            setValuePaint();
            drawLabel(canvas, point.value + "步", mPaint, x, paddingTop + DensityUtil.dip2px(context, 15));
        }
        if (isFinish) {
            // The redraw is posted rather than drawn now, so each frame advances the bars once
            // more.
            postInvalidateDelayed(10);
        }

    }


    /**
     * Down, move and up all run the hit test below, so the selection follows the finger and stays
     * on the last bar touched after release. Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = x;//记录按下的x坐标
            touchDownTime = System.currentTimeMillis();
            isMoved = false;
            isLongPress = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!isLongPress) {
                // A long press needs at least 800 ms since down without the finger having drifted.
                // It triggers once per gesture, with a 100 ms vibration.
                if (System.currentTimeMillis() - touchDownTime >= 800 && !isMoved) {
                    isLongPress = true;
                    Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(100);
                } else if (Math.abs(touchDownX - x) > 20) {
                    isMoved = true;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchDownTime = System.currentTimeMillis();
            isLongPress = false;
            isMoved = false;
            isLongPress = false;
        }
        List<ChartPoint> mPoints = values;
        if (mPoints == null || mPoints.isEmpty()) {
            return true;
        }
        for (int i = 0; i < values.size(); i++) {
            ChartPoint point = values.get(i);
            // A bar is hit when x is within half the stroke width plus 3 px of its centre. For a 4
            // px stroke that is ±5 px. Bars about 4 px apart then overlap, and the lowest index
            // wins because the loop returns on the first hit.
            float halfLineWidth = strokeWidth / 2;
            float centerX = timeToX(point.time);
            //增加触摸面积
            if (x >= centerX - halfLineWidth - 3 && x <= centerX + halfLineWidth + 3) {
                if (selectedIndex != i) {
                    selectedIndex = i;
                    invalidate();
                }
                return true;
            } else {
                // Bars checked before the hit clear the selection, so a touch that misses every
                // bar leaves nothing selected.
                if (selectedIndex != -1) {
                    selectedIndex = -1;
                    invalidate();
                }
            }
        }
        return true;
    }

    /**
     * Every constructor runs init, so the paint and the default empty data exist before the first
     * draw.
     */
    public SportView(Context context) {
        super(context);
        init(context);
    }

    public SportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * One bar: time is minutes since midnight (a multiple of 15), value is the step increment for
     * that slot, and animHeight is the height already drawn in pixels.
     */
    public static class ChartPoint {
        public long value;
        public int time;
        public float animHeight;

        public ChartPoint(int x, long y) {
            this.time = x;
            this.value = y;
        }
    }


}

/*
 * Draws one day of heart-rate readings as a line chart, with time from 0 to maxTime on x and value
 * from 0 to maxValue on y. setData keeps the positive readings, records the lowest, highest and
 * average values, sorts by time and redraws. onDraw recomputes the layout from the current size,
 * then paints the grid and labels, the line and its fill split at long gaps, the min and max
 * markers, the touched point's label and the average line. One shared Paint is reconfigured by a
 * set*Paint helper before each step. onTouchEvent selects the point under the finger, and
 * dispatchTouchEvent keeps the parent from intercepting during a long press.
 */
package com.dorsario.lock.bracelet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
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

public class HeartRateGraphView extends View {

    int paddingTop;
    int paddingBottom;

    int labelColor;
    int labelTextSize;
    int labelGap;
    int textColor;
    int valueTextSize;
    int lineColor;
    int strokeWidth;

    float markerSize;

    /**
     * Value drawn at the chart top. setData sets it to the highest reading, or to 100 when there
     * is none, so it is never zero after setData or resetData.
     */
    int maxValue = 100;
    int minValue = 0;
    /**
     * x-axis span: time 0 maps to leftMargin and maxTime maps to viewWidth - rightMargin.
     */
    int maxTime = 1440;
    int gapThreshold = 30; // 两个值点小于间隔定阈值则中间不显示空白,但大于阈值会显示空白,单位:min

    int gridLines = 5;

    float gridStep;
    float chartHeight;

    String[] timeLabels;

    /**
     * Pixel spacing between adjacent time labels, set by computeLayout.
     */
    float xStep;

    float viewWidth;
    float viewHeight;
    float leftMargin;
    float rightMargin;

    //绘图叠加时选中的点的索引
    private int selectedIndex = -1;
    //是否激活了长按
    boolean longPressActive = false;

    /**
     * Holds only positive readings, sorted ascending by time once setData finishes.
     */
    List<ValuePoint> values;

    Paint mPaint;
    /**
     * A value of 0 in maxPoint or minPoint means there is no reading, and onDraw then skips that
     * marker.
     */
    ValuePoint maxPoint = null;
    ValuePoint minPoint = null;

    //平均值
    int averageValue = 0;

    Context context;

    public HeartRateGraphView(Context context) {
        super(context);
        init(context);
    }

    public HeartRateGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public HeartRateGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void resetData() {
        // Non-null labels and an empty list let onDraw paint the axes before any setData call.
        this.timeLabels = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};

        values = new ArrayList<>();

        this.maxValue = 100;
        maxPoint = new ValuePoint(0, 0);
        minPoint = new ValuePoint(0, 0);

        averageValue = 0;
    }

    /**
     * 设置填充部分画笔
     */
    private void setFillPaint() {
        // Every set*Paint helper starts with reset() because one Paint serves all steps; otherwise
        // a dash effect, text size or style from the previous step would carry over.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0x444B53FF);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置最低点与最高点上文字画笔
     */
    private void setPointLabelPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(textColor);
        mPaint.setTextSize(valueTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void setLinePaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFF4B53FF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
    }

    /**
     * 设置用来绘制横线的画笔
     */
    private void setDashPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(0xFF6A81EC);
        mPaint.setPathEffect(new DashPathEffect(new float[]{10, 12}, 0));
    }

    /**
     * 将时间转换为x坐标
     *
     * @param time 时间
     * @return x位置
     */
    private float timeToX(float time) {
        float chartWidth = viewWidth - rightMargin - leftMargin;
        // Example: viewWidth 1080 with 75px margins leaves a chartWidth of 930, so time 720 maps
        // to 75 + 930 * 720 / 1440 = 540.
        return leftMargin + chartWidth * time / maxTime;
    }

    /**
     * 将值转换为y坐标
     *
     * @param value 当前值
     * @return y坐标
     */
    private float valueToY(float value) {
        // value == maxValue gives paddingTop and 0 gives the chart bottom. For example, paddingTop
        // 45, chartHeight 400, maxValue 120 and value 60 give 45 + 400 - 200 = 245.
        return paddingTop + chartHeight - (value * chartHeight / maxValue);
    }

    private void drawMarker(Canvas canvas, float cx, float cy) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);
        // A 3dp white disc under a 2dp blue disc leaves a 1dp white ring around the point.
        canvas.drawCircle(cx, cy, DensityUtil.dip2px(context, 3), mPaint);

        mPaint.setColor(0xFF4B53FF);
        canvas.drawCircle(cx, cy, DensityUtil.dip2px(context, 2), mPaint);
    }

    private void init(Context context) {

        resetData();

        this.context = context;
        //禁用硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();

        this.paddingTop = DensityUtil.dip2px(context, 15);
        this.paddingBottom = DensityUtil.dip2px(context, 10);

        labelColor = 0xFFFFFFFF;

        this.labelTextSize = DensityUtil.sp2px(context, 10);
        labelGap = DensityUtil.dip2px(context, 10);
        this.textColor = 0xFF979797;
        this.valueTextSize = DensityUtil.sp2px(context, 10);

        this.lineColor = 0xFF979797;
        this.strokeWidth = DensityUtil.dip2px(context, 1);
        this.markerSize = DensityUtil.dip2px(context, 7);

        this.gridLines = 5;
    }

    /**
     * 重置画笔
     */
    private void reset() {
        // Clears the shared paint and schedules onDraw, which reconfigures the paint before every
        // step.
        mPaint.reset();
        invalidate();
    }

    private void computeLayout() {
        setLabelPaint();

        // The label paint is used for measuring because the x-axis labels take that height below
        // the chart. For example, height 600, padding 45 + 30, labelGap 30 and labelHeight 35
        // leave a chartHeight of 460, giving a gridStep of 92.
        float labelHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top;

        //表头能绘制的最大高度
        chartHeight = getHeight() - paddingTop - paddingBottom - labelGap - labelHeight;
        //计算每一个栅格的高度
        gridStep = chartHeight / gridLines;
        // These cached sizes feed timeToX, so onTouchEvent hit-tests against the layout from the
        // most recent onDraw.
        viewWidth = getWidth();
        viewHeight = getHeight();
        //左侧与右侧的边界
        leftMargin = rightMargin = DensityUtil.dip2px(context, 25);
        //计算x轴相邻两个标签之间的间隔像素
        if (timeLabels.length > 1)
            xStep = (viewWidth - leftMargin - rightMargin) / (timeLabels.length - 1) * 1.0f;
    }

    /**
     * 设置平均值部分的画笔
     */
    private void setAveragePaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(0xFF9C6AEC);
        mPaint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
    }

    /**
     * 显示各表格的格栅
     */
    private void setGridPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(textColor);
        mPaint.setStrokeWidth(2);   //2px
        mPaint.setPathEffect(new DashPathEffect(new float[]{3, 10}, 0));
    }

    /**
     * 设置心率值画笔
     */
    private void setValuePaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(textColor);
        mPaint.setTextSize(valueTextSize);
    }

    /**
     * 设置坐标轴label的画笔
     */
    private void setLabelPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(labelColor);
        mPaint.setTextSize(labelTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    float touchDownX;
    long touchDownTime;
    boolean scrolled;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //解决父view拦截处理长按事件后面无法处理的问题
        getParent().requestDisallowInterceptTouchEvent(longPressActive);
        // The flag is applied before super handles this event, so a long press that starts here
        // blocks the parent from the next event onward.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (timeLabels == null || values == null)
            return;

        computeLayout();

        //绘制文字单位
        setValuePaint();
        // Using the negated font top as the baseline puts the top of the unit text at y = 0.
        canvas.drawText("次/分", DensityUtil.dip2px(context, 5), -mPaint.getFontMetrics().top, mPaint);

        //绘制y轴坐标以及格栅(横线)
        for (int i = 1; i <= gridLines; i++) {
            if (i != gridLines) {
                setGridPaint();
                canvas.drawLine(0, paddingTop + i * gridStep, viewWidth, paddingTop + i * gridStep, mPaint);
            }

            //左侧数值
            setValuePaint();
            // Integer maths, so maxValue 100 gives 80, 60, 40, 20 and 0, while maxValue 123 at i =
            // 1 gives 123 - 24 = 99. The top edge (value maxValue) gets no line or label.
            int yText = maxValue - i * maxValue / gridLines;

            // Subtracting the font bottom sets the text just above its grid line.
            canvas.drawText(yText + "", DensityUtil.dip2px(context, 5), paddingTop + i * gridStep - mPaint.getFontMetrics().bottom, mPaint);
        }

        //绘制最后一条虚线,并将最后的间隔使用该虚线填充
        setDashPaint();
        // gridLines * gridStep equals chartHeight, so this dashed line marks the chart bottom and
        // the zero value.
        canvas.drawLine(0, paddingTop + gridLines * gridStep, viewWidth, paddingTop + gridLines * gridStep, mPaint);

        //绘制X轴坐标
        setLabelPaint();
        // Baseline that puts the top of the time labels labelGap below the chart bottom.
        float labelY = paddingTop + chartHeight + labelGap - mPaint.getFontMetrics().top;
        // Centred text at leftMargin + i * xStep places the five labels at time 0, 360, 720, 1080
        // and 1440 on the timeToX scale.
        for (int i = 0; i < timeLabels.length; i++)
            canvas.drawText(timeLabels[i], leftMargin + i * xStep, labelY, mPaint);

        //绘制曲线
        float valueHeight = chartHeight;
        //图表底部在y轴的坐标
        float value60 = paddingTop + valueHeight;
        if (values.size() > 0) {
            int valueCount = values.size(); //记录值的数量

            Path valuePath = null;
            Path fillPath = null;

            setLinePaint();

            // x of the last point that extended the fill; it becomes the right edge when a fill
            // region is closed down to the baseline.
            float lastLeft = timeToX(values.get(0).time);

            for (int i = 0; i < valueCount; i++) {
                ValuePoint valuePoint = values.get(i);


                // Same result as valueToY, because value60 equals paddingTop + chartHeight.
                float pointY = value60 - (valuePoint.value * valueHeight / maxValue);

                // The first point always opens both paths, whatever the gaps around it.
                if (valuePath == null) {
                    valuePath = new Path();
                    valuePath.moveTo(timeToX(valuePoint.time), pointY);
                    fillPath = new Path();
                    //填充部分从图表底部开始
                    fillPath.moveTo(timeToX(valuePoint.time), value60);
                    fillPath.lineTo(timeToX(valuePoint.time), pointY);
                    lastLeft = timeToX(valuePoint.time);
                } else {
                    //设置终点坐标(做整体断点判断,如果出现断点区域大于设定阈值则移动画笔,保持断点前部分以及之后部分独立并将断点区域封闭)
                    ValuePoint lastPoint = i == (valueCount - 1) ? null : values.get(i + 1);
                    ValuePoint prevPoint = values.get(i - 1);
                    // Three cases depend on the gaps to the previous and next point, with
                    // gapThreshold 30. Times 250, 300, 400 make 300 an isolated dot. Times 100,
                    // 140, 150 make 140 start a new segment. Any gap of 30 or less before a point
                    // extends the current segment.
                    if (valuePoint.time - prevPoint.time > gapThreshold &&
                            ((lastPoint != null && lastPoint.time - valuePoint.time > gapThreshold) || lastPoint == null)) {
                        // An isolated point becomes a 1dp dot and joins neither path, so lastLeft
                        // stays on the previous segment.
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(timeToX(valuePoint.time), pointY, DensityUtil.dip2px(context, 1), mPaint);
                    } else if (valuePoint.time - prevPoint.time > gapThreshold && lastPoint != null && lastPoint.time - valuePoint.time <= gapThreshold) {
                        //移动画笔
                        valuePath.moveTo(timeToX(valuePoint.time), pointY);
                        // Closes the previous fill region down to the baseline under its last
                        // point, then opens a new region rising from the baseline at this point.
                        fillPath.lineTo(lastLeft, value60);
                        fillPath.close();
                        //继续移动
                        fillPath.moveTo(timeToX(valuePoint.time), value60);
                        fillPath.lineTo(timeToX(valuePoint.time), pointY);
                        lastLeft = timeToX(valuePoint.time);
                    } else {
                        valuePath.lineTo(timeToX(valuePoint.time), pointY);
                        fillPath.lineTo(timeToX(valuePoint.time), pointY);
                        lastLeft = timeToX(valuePoint.time);
                    }
                }
            }

            // The isolated-point case may have switched the paint to FILL, and the line path must
            // be stroked.
            mPaint.setStyle(Paint.Style.STROKE);

            //绘制线路
            canvas.drawPath(valuePath, mPaint);

            //绘制填充区域
            setFillPaint();
            // Closes the last open fill region under the final connected point.
            fillPath.lineTo(lastLeft, value60);
            fillPath.close();
            canvas.drawPath(fillPath, mPaint);
            //绘制最高(低)点上的点圈和标签文字
            float minPointX = 0;
            float minPointY = 0;

            // minPointX stays 0 when there is no minimum, which feeds the average-label placement
            // below.
            if (minPoint.value > 0) {
                minPointX = timeToX(minPoint.time);
                minPointY = valueToY(minPoint.value);

                drawMarker(canvas, minPointX, minPointY);

                //绘制文字
                setPointLabelPaint();
                // The minimum's label goes below its marker.
                canvas.drawText(minPoint.getLabel(), minPointX,
                        minPointY + mPaint.getFontMetrics().bottom + DensityUtil.dip2px(context, 6) + 15, mPaint);
            }

            float maxPointX = 0;
            float maxPointY = 0;

            // The maximum's label goes above its marker, 10px over the font bottom.
            if (maxPoint.value > 0) {
                maxPointX = timeToX(maxPoint.time);
                minPointY = valueToY(maxPoint.value);

                drawMarker(canvas, maxPointX, minPointY);

                //绘制文字
                setPointLabelPaint();
                canvas.drawText(maxPoint.getLabel(), maxPointX,
                        minPointY - mPaint.getFontMetrics().bottom - 10, mPaint);
            }
            //绘制拖动出现的竖线以及心率值(精确值)
            if (selectedIndex != -1 && selectedIndex < values.size() && values.get(selectedIndex).value != 0) {
                // The bounds check guards against a selectedIndex left over from a previous,
                // longer data set, since setData does not clear it.
                setGridPaint();
                ValuePoint valuePoint = values.get(selectedIndex);
                float centerX = timeToX(valuePoint.time);
                float pointBottom = timeToX(valuePoint.value);

                float valuePointY = valuePoint.value * chartHeight / maxValue;
                //修改坐标的动画高度,实现动画效果
                if (valuePoint.animatedHeight < valuePointY) {
                    valuePoint.animatedHeight += 5;
                    if (valuePoint.animatedHeight > valuePointY) {
                        valuePoint.animatedHeight = valuePointY;
                    }
                }
                //绘制竖线
                canvas.drawLine(centerX, paddingTop + DensityUtil.dip2px(context, 15), centerX, paddingTop + gridLines * gridStep, mPaint);
                //绘制计数的值
                setValuePaint();
                // The label box's bottom edge sits where the vertical line starts, 15dp below
                // paddingTop.
                drawLabelBox(canvas, valuePoint.value + "次/分", mPaint, centerX, paddingTop + DensityUtil.dip2px(context, 15));
            }

            //绘制平均值部分虚线
            if (averageValue > 0) {
                //实现平均值标注
                float tipWidth = DensityUtil.dip2px(context, 50);
                //把较小的值放在左侧
                if (minPointX > maxPointX) {
                    // Orders the two marker x values so the left and right checks below read them
                    // correctly.
                    float temp = minPointX;
                    minPointX = maxPointX;
                    maxPointX = temp;
                }

                // Placement tries, in order: the right edge, a fixed 20dp from the left, the
                // midpoint between the markers, and finally the right edge. For example, viewWidth
                // 1000, tipWidth 150 and a right marker at 800 leave 200 > 150, so the label
                // starts at x = 850.
                float minPointRight = maxPointX;
                float minPointLeft = minPointX;

                //计算出最终位置
                if (viewWidth - minPointRight > tipWidth) {
                    //如果右侧的点与画面右侧距离大于标识宽度,则直接把标识画到右侧
                    minPointX = viewWidth - tipWidth;
                } else if (minPointLeft > tipWidth) {
                    //如果左侧的点到画面左侧距离大于标识长度,则标识放在左侧
                    minPointX = DensityUtil.dip2px(context, 20);
                } else if (minPointRight - minPointLeft > tipWidth) {
                    //如果两个点之间的距离大于标识宽度,则放置在这两点间的中间位置
                    minPointX = (minPointRight - minPointLeft) / 2 + minPointLeft;
                } else {
                    //强行放在最右侧
                    minPointX = viewWidth - tipWidth;
                }

                setAveragePaint();
                // Same scale as the line, so an average equal to maxValue sits on the chart top.
                float avgHeight = averageValue * chartHeight / maxValue;
                float avgValueY = value60 - avgHeight;
                //绘制虚线
                canvas.drawLine(0, avgValueY, viewWidth, avgValueY, mPaint);
                //平均值数字标识
                setValuePaint();
                // setValuePaint leaves left alignment, so minPointX is the text's left edge; the
                // baseline sits 6px above the dashed line.
                canvas.drawText("平均：" + averageValue, minPointX, (avgValueY - mPaint.getFontMetrics().bottom - 6), mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float moveX = event.getX();

        // Each gesture starts with both flags cleared and the down position and time recorded.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = moveX;
            touchDownTime = System.currentTimeMillis();
            //重置长按标识
            scrolled = false;
            longPressActive = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!longPressActive) {
                //按下超过800ms且未移动则触发长按,移动距离超过20px视为滑动
                if (System.currentTimeMillis() - touchDownTime >= 800 && !scrolled) {
                    // A long press needs 800 ms since down with no move beyond 20px, and is only
                    // checked while a move event arrives.
                    longPressActive = true;
                    //震动反馈
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                } else {
                    //判断移动距离
                    float scrollOffset = Math.abs(touchDownX - moveX);
                    // Once any move exceeds 20px horizontally from the down point, the gesture can
                    // no longer become a long press.
                    if (scrollOffset > 20) {
                        scrolled = true;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clearing longPressActive lets the parent intercept again from the next gesture.
            touchDownTime = System.currentTimeMillis();
            longPressActive = false;
            scrolled = false;

            longPressActive = false;
        }


        if (values == null || values.isEmpty())
            return true;

        for (int i = 0; i < values.size(); i++) {
            ValuePoint valuePoint = values.get(i);

            //接触范围,判断触点是否在一个点的左右接触范围内
            float contactRange = (timeToX(5) - timeToX(0)) / 2;
            // Half the pixel width of 5 minutes on each side of a point; with a chartWidth of 1000
            // this is about 1.74px. The first point within range is selected; when none matches,
            // the selection ends at -1.
            float pointLeft = timeToX(valuePoint.time);

            if (moveX > pointLeft - contactRange
                    && moveX < pointLeft + contactRange) {
                // Redraws only when the selection changes.
                if (selectedIndex != i) {
                    selectedIndex = i;
                    invalidate();
                }
                return true;
            } else {
                //取消选择
                if (selectedIndex != -1) {
                    selectedIndex = -1;
                    invalidate();
                }
            }
        }
        // Returning true on every path, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public void setData(List<BraceletMegerDataBean.ValueBean> values) {
        // Every call replaces the list, extremes and average, so stale values from a previous call
        // never mix in.
        this.timeLabels = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};

        //初始化集合
        List<ValuePoint> valuesTemp = new ArrayList<>();
        this.values = valuesTemp;
        this.maxValue = 100;
        maxPoint = new ValuePoint(0, 0);
        minPoint = new ValuePoint(0, 0);
        averageValue = 0;

        if (values != null && !values.isEmpty() && values.size() > 0) {
            // Empty strings count as 0, a non-numeric string makes Float.valueOf throw
            // NumberFormatException, and intValue truncates, so "72.9" becomes 72. Both extremes
            // are seeded from the first bean.
            int minValue = Float.valueOf(TextUtils.isEmpty(values.get(0).value) ? "0" : values.get(0).value).intValue();
            //赋予默认最大值最小值
            maxPoint = new ValuePoint(values.get(0).getMinute(), minValue);
            minPoint = new ValuePoint(values.get(0).getMinute(), minValue);

            //遍历集合
            int tempValueSum = 0;  //有效的心跳的总和,用来计算平均值
            int exitValueCount = 0; //统计数量

            for (int i = 0; i < values.size(); i++) {
                BraceletMegerDataBean.ValueBean detailBean = values.get(i);
                int tempValue = Float.valueOf(TextUtils.isEmpty(detailBean.value) ? "0" : detailBean.value).intValue();
                //当前有效心跳值
                if (tempValue > 0) {
                    // Zero and negative readings are skipped entirely; the kept points are sorted
                    // by time after this loop.
                    valuesTemp.add(new ValuePoint(detailBean.getMinute(), tempValue));
                    //筛选最大值与最小值
                    //为0时应该将最小值表头改为当前数值

                    if (minPoint.value == 0) {
                        // A zero seed, from an empty or zero first reading, is replaced by the
                        // first positive reading.
                        minPoint = new ValuePoint(detailBean.getMinute(), tempValue);
                    } else if (minPoint.value >= tempValue) {
                        Log.e("HeartRateGraphView", "setData HeartBean: " + detailBean.toString());
                        // Because of >=, ties move the minimum to the later reading, while the
                        // strict < for the maximum keeps the earliest.
                        minPoint = new ValuePoint(detailBean.getMinute(), tempValue);
                    }
                    if (maxPoint.value < tempValue) {
                        maxPoint = new ValuePoint(detailBean.getMinute(), tempValue);
                    }

                    //计算平均值
                    tempValueSum += tempValue;
                    exitValueCount++;
                }
            }

            // Integer division truncates, so readings 70 and 75 give an average of 72.
            if (tempValueSum != 0 && exitValueCount != 0)
                this.averageValue = tempValueSum / exitValueCount;

            //设置图形最大值
            if (maxPoint.value > 0)
                this.maxValue = maxPoint.value;
            else
                this.maxValue = 100;
        }
        //对集合进行排序
        Collections.sort(valuesTemp);
        //重置组件
        reset();
    }


    private void drawLabelBox(Canvas canvas, String labelText, Paint paint, float longClickX, float longClickY) {
        // The caller passes mPaint, so this reset clears whatever the previous step configured.
        paint.reset();

        paint.setTextSize(DensityUtil.sp2px(context, 10));

        // Measured after the text size is set, so width and height match the drawn text.
        float labelWidth = mPaint.measureText(labelText);
        float labelHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top;

        float padding = DensityUtil.dip2px(context, 5);
        //边框宽度
        float borderWidth = DensityUtil.dip2px(context, 1);
        // The box is the text height plus 1dp above and below; its width adds 5dp of padding on
        // each side.
        float allHeight = labelHeight + borderWidth * 2;
        //绘制底板并设置颜色
        paint.setColor(0x88123456);
        RectF bg = new RectF();
        // The box is centred horizontally on the given x, with its bottom edge on the given y.
        bg.left = longClickX - (labelWidth + padding * 2) / 2;
        bg.top = longClickY - allHeight;
        bg.right = longClickX + (labelWidth + padding * 2) / 2;
        bg.bottom = longClickY;

        float rx = DensityUtil.dip2px(context, 3);
        canvas.drawRoundRect(bg, rx, rx, mPaint);

        //绘制文字
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);

        // Baseline that centres the glyphs vertically: the box's middle plus the distance from the
        // text's centre to its baseline.
        canvas.drawText(labelText, longClickX, longClickY - allHeight / 2 + (-mPaint.getFontMetrics().top - labelHeight / 2), mPaint);
    }


    /**
     * 心率数据点
     */
    public static class ValuePoint implements Comparable<ValuePoint> {
        public int time;
        public int value;
        public float animatedHeight;

        /**
         * @param time  当前时间
         * @param value 当前心率值
         */
        public ValuePoint(int time, int value) {
            this.time = time;
            this.value = value;
        }

        @Override
        public int compareTo(ValuePoint o) {
            // Orders ascending by time; points with equal times compare as 0.
            return (this.time - o.time);
        }

        public String getLabel() {
            return "" + value;
        }
    }
}

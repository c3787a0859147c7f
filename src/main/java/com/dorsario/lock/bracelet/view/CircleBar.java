/*
 * Draws a square progress ring that fills clockwise from the bottom toward a target value,
 * measured against maxStepNumber. onMeasure sizes the stroke, padding and shadow relative to a
 * 500-unit reference through scale. update stores the target and starts ProgressAnimation. On each
 * frame the animation recomputes percent, sweepAngle and currentValue from the interpolated
 * fraction and calls postInvalidate, after which onDraw paints the shadow ring, the track ring and
 * the progress arc. The paints and the single animation instance are built once in initPaints by
 * every constructor, so the setters can be called any time after construction.
 */
package com.dorsario.lock.bracelet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 圆形进度条
 */
public class CircleBar extends View {

    private float strokeWidth;  //进度条宽度
    private float padding;      //进度条内边距
    private RectF arcBounds = new RectF();    //扇形边界
    private float sweepAngle;   //扇形弧度
    private float offset = 0;   //扇形偏移量
    /**
     * Progress as a percentage of maxStepNumber, kept to one decimal and refreshed on every
     * animation frame.
     */
    private float percent;      //百分比数字
    private int targetValue;
    /**
     * Whole steps reached so far, truncated from interpolatedTime * targetValue; it equals
     * targetValue once the animation ends.
     */
    private int currentValue;
    private int[] mColors;      //渲染数组
    private Context context;
    private Paint progressPaint;    //进度画笔
    private Paint trackPaint;       //轨道画笔
    private Paint shadowPaint;      //阴影画笔
    private ProgressAnimation  animation;
    /**
     * Value that maps to a full 360-degree ring and to 100 percent. It must be nonzero, because
     * the int divisions in setAnimationTime and in the final animation frame throw
     * ArithmeticException on zero.
     */
    private  int maxStepNumber = 12;
    /**
     * Locale.US fixes the decimal separator as a dot so Float.parseFloat can read the text back.
     * With pattern "#.0", 25 becomes "25.0" and 0 becomes ".0", which still parses to 0.0.
     */
    private DecimalFormat percentFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));

   public CircleBar(Context context) {
        super(context);
        this.context = context;
        initPaints(null,0);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints(attrs,0);
    }

    public CircleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints(attrs,defStyle);
    }

    /**
     * 绘制操作
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow is drawn first, the track over it and the progress arc on top, all inside
        // arcBounds. The progress arc starts at 90 degrees, the bottom of the circle, because
        // Android angles run clockwise from three o'clock.
        canvas.drawArc(arcBounds,0,359,false,shadowPaint);
        canvas.drawArc(arcBounds,0,359,false,trackPaint);
        canvas.drawArc(arcBounds,90,sweepAngle,false,progressPaint);
    }

    /**
     * 测量操作
     * @param widthMeasureSpec width规格
     * @param heightMeasureSpec height规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //指定了具体大小或mach_patern将将其设置成对应大小，否则设置为推荐大小
        int desiredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int desiredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        //使其都为正方形
        final int minSize = Math.min(desiredWidth, desiredHeight);
        // Forcing equal sides makes arcBounds square, so drawArc traces a circle rather than an
        // ellipse.
        setMeasuredDimension(minSize, minSize);
        //设置画笔宽度
        strokeWidth = scale(35,minSize);
        //设置内边距
        padding = scale(2,minSize);
        //设置扇形边界
        arcBounds.set(
                strokeWidth+padding,
                strokeWidth+padding,
                minSize-strokeWidth-padding,
                minSize-strokeWidth-padding
        );
        //为画笔设置宽度
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeWidth(strokeWidth);
        // At minSize 1000 the track stroke is 70px, the padding is 4px, arcBounds is inset 74px on
        // each side, the shadow stroke is 66px and the blur is 20px.
        shadowPaint.setStrokeWidth(strokeWidth - scale(2, minSize));
        shadowPaint.setShadowLayer(scale(10,minSize), 0, 0, Color.rgb(127,127,127));
    }


    public void setMaxstepnumber(int maxstepnumber) {
        this.maxStepNumber = maxstepnumber;
    }

    public void setAnimationTime(int animationTime){

        // Scales the duration by the share of the ring to fill, using the targetValue stored at
        // the time of the call. For example, 2000 with targetValue 6 and maxStepNumber 12 gives
        // 1000 ms. A later update call replaces this duration with its own.
        animation.setDuration(animationTime * targetValue/maxStepNumber);
    }

    /**
     * 单色时设置进度条颜色
     * @param r 颜色红
     * @param g 颜色绿
     * @param b 颜色蓝
     */
    public void setColor(int r,int g,int b){
        progressPaint.setColor(Color.rgb(r,g,b));
    }

    /**
     * 渐变时设置进度条颜色
     * @param colorarray 颜色数组
     */
    public void setShaderColor(int[] colorarray){
        mColors = colorarray;
        // The gradient is centred at (0,0), the view's top-left corner, and with null positions
        // the colours are spaced evenly around that point.
        SweepGradient gradient = new SweepGradient(0,0,mColors,null);
        progressPaint.setShader(gradient);
    }

    /**
     * 设置进度值并启动动画
     * @param targetValue 进度值
     * @param animateTime 动画时间
     */
    public void update(int targetValue, int animateTime){
        // startAnimation restarts the animation from interpolatedTime 0, so the arc grows again
        // from empty rather than from the previous value.
        this.targetValue = targetValue;
        animation.setDuration(animateTime);
        this.startAnimation(animation);
    }

    /**
     * 根据出入的参数,初始化画笔
     */
    private void initPaints(AttributeSet attrs,int defStyle){

        //默认颜色渐变
        mColors = new int[]{
                0xFF6BB7ED,
                0xFF47D9CE,
                0xFF56CADC,
        };

        // Default gradient; setShaderColor replaces it with one built the same way.
        SweepGradient gradient = new SweepGradient(0,0,mColors,null);
        //构建进度画笔
        progressPaint = new Paint();
        progressPaint.setShader(gradient);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        //构造轨道画笔
        trackPaint = new Paint();
        trackPaint.setColor(Color.rgb(75,75,75));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true);
        //构造阴影画笔
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.rgb(127,127,127));
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setAntiAlias(true);
        // This one instance is reused by every update and setAnimationTime call.
        animation = new ProgressAnimation();
    }

    /**
     * 以500为基准按控件尺寸缩放
     * @param size 基准尺寸
     * @param mWidth 控件尺寸
     * @return 缩放后的尺寸
     */
    public float scale(float size,float mWidth){
        // Proportional scaling against a 500px reference, e.g. scale(35, 250) = 17.5.
        return (size/500)*mWidth;
    }

    public class ProgressAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            // With targetValue 6 and maxStepNumber 12 at interpolatedTime 0.5, this branch gives
            // percent 25.0, sweepAngle 90 and currentValue 3.
            if (interpolatedTime < 1.0f) {
                // 小于1可以看到动画效果，大于1的话就结束了
                //步数百分比
                percent = Float.parseFloat(percentFormat.format(targetValue * interpolatedTime * 100 /maxStepNumber));
                //扇形弧度
                sweepAngle = targetValue * interpolatedTime * 360 /maxStepNumber;
                //步数
                currentValue = (int) (interpolatedTime * targetValue);
            }else {
                percent = Float.parseFloat(percentFormat.format(targetValue * 100.0f /maxStepNumber));
                // This is int arithmetic, so it truncates: targetValue 1 with maxStepNumber 7
                // gives 51 degrees. A target above maxStepNumber gives more than 360 degrees,
                // which drawArc renders as a full circle.
                sweepAngle = targetValue * 360 /maxStepNumber;
                currentValue = targetValue;
            }
            // postInvalidate schedules onDraw with the new sweepAngle and may be called from any
            // thread.
            postInvalidate();
        }
    }
}

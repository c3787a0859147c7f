/*
 * Draws a circular progress indicator: a light gray ring, an arc over it stroked with a diagonal
 * three-color gradient, and filled dots at the arc's start and end. The constructor reads the
 * colors and max from XML attributes. onMeasure stores the view size in width and height, and
 * onDraw places everything from those fields, so drawing relies on a prior measure pass.
 * setProgress and setProgressWithAngle only set startAngle and sweepAngle and invalidate; onDraw
 * reads them on the next frame.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.strings.ColorIds;
import com.dorsario.lock.StyleableAttrs;

/**
 * 自定义进度条
 */
public class CustomProgress extends View {
    //整体宽度
    private int width;
    //整体高度
    private int height;
    //进度条周围留出来的padding值
    private int padding = 40;
    //外层圆的画笔
    private Paint mCirclePaint;
    //画进度条
    private Paint mPaint;
    //起始和结束圆点的画笔
    private Paint dotPaint;
    //起始颜色
    private int startColor;
    //中间颜色
    private int centerColor;
    //结束颜色
    private int endColor;
    //结束点的坐标
    private float endDotX, endDotY;
    //进度条总进度
    private int max;
    //圆点的半径
    private float dotRadius = 10;
    //进度条整体的角度
    private float sweepAngle = 180;
    //进度条开始的角度
    private float startAngle = -90;
    public CustomProgress(Context context) {
        this(context,null);
    }
    public CustomProgress(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        // Attributes must be read before recycle() below; each falls back to a color resource, or
        // to 100 for max, when absent.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.CustomProgress);
        //起始颜色
        startColor = array.getColor(StyleableAttrs.CustomProgress_progressCusStartColor, context.getResources().getColor(ColorIds.dark_blue));
        //中间颜色
        centerColor = array.getColor(StyleableAttrs.CustomProgress_progressCusCenterColor, context.getResources().getColor(ColorIds.white));
        //结束颜色
        endColor = array.getColor(StyleableAttrs.CustomProgress_progressCusEndColor, context.getResources().getColor(ColorIds.green));
        //最大进度
        max = array.getInt(StyleableAttrs.CustomProgress_progressCusMax, 100);
        array.recycle();
        //画笔的初始化
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
    }

    /**
     * Picks a size from one measure spec: EXACTLY uses the spec size, AT_MOST caps defaultSize by
     * it, and UNSPECIFIED keeps defaultSize; with defaultSize 200, an AT_MOST spec of 150 gives
     * 150.
     */
    private int measureDimension(int defaultSize,int measureSpec){
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.EXACTLY){
            result = specSize;
        }else if(specMode == MeasureSpec.AT_MOST){
            result = Math.min(defaultSize,specSize);
        }
        return result;
    }
    /**
     * 查找角度对应的圆上点的X坐标
     * @param corX 圆心X坐标
     * @param angle 查找的角度
     * @param radius 半径
     */
    private float polarX(int corX,float angle,float radius){
        // Angles are in degrees with 0 at three o'clock; screen y grows downward, so positive
        // angles turn clockwise, as in drawArc.
        return corX+radius*(float) Math.cos(angle*Math.PI/180);
    }

    /**
     * 查找角度对应的圆上点的Y坐标
     * @param corY 圆心Y坐标
     * @param angle 查找的角度
     * @param radius 半径
     */
    private float polarY(int corY,float angle,float radius){
        return corY+radius*(float) Math.sin(angle*Math.PI/180);
    }
    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //进度条的画笔
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        //渐变颜色
        int[] colors = new int[]{startColor,centerColor,endColor};
        //圆点的画笔
        dotPaint.setColor(startColor);
        dotPaint.setStyle(Paint.Style.FILL);
        //外侧圆的画笔初始化
        mCirclePaint.setColor(Color.LTGRAY);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(10);
        // 渐变色
        RectF rectF =new RectF(padding,padding,width-padding,height-padding);
        // With null positions the three colors are spaced evenly along the diagonal of the padded
        // box.
        LinearGradient gradient = new LinearGradient(padding,padding,width-padding,height-padding,colors,null,Shader.TileMode.REPEAT);
        mPaint.setShader(gradient);

        // 先画外侧圆，再画进度弧
        canvas.drawCircle(width/2,height/2,width/2-padding,mCirclePaint);
        // The arc is inscribed in rectF, so it lies on the ring only when width equals height.
        canvas.drawArc(rectF,startAngle,sweepAngle,false,mPaint);
        // 绘制原始点
        canvas.drawCircle(polarX(width/2,startAngle,width/2-padding),polarY(height/2,startAngle,width/2-padding),dotRadius,dotPaint);
        // 绘制结束渐变点
        dotPaint.setColor(endColor);
        endDotX = polarX(width/2,startAngle+sweepAngle,width/2-padding);
        endDotY = polarY(height/2,startAngle+sweepAngle,width/2-padding);
        canvas.drawCircle(endDotX,endDotY,dotRadius,dotPaint);

    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width  = measureDimension(200,widthMeasureSpec);
        height = measureDimension(200,heightMeasureSpec);
        // Replaces the size set by super.onMeasure and keeps it for onDraw.
        setMeasuredDimension(width,height);
    }


    public void setProgress(float percent){
        // Starts at -90, twelve o'clock, and divides by the max read from XML.
        setProgressWithAngle(-90,percent,max);
    }
    public void setProgress(float percent,int max){
        // Here max is the parameter, which shadows the field; the field is not changed.
        setProgressWithAngle(-90,percent,max);
    }
    /***
     * 设置进度
     * @param startAngle 开始角度
     * @param percent 进度值
     * @param max 最大进度
     */
    public void setProgressWithAngle(float startAngle,float percent,int max){
        this.startAngle = startAngle;
        // Sweep is the fraction of a full turn: percent 25 with max 100 gives 90 degrees.
        this.sweepAngle = (percent / max) * 360;
        invalidate();
    }
}

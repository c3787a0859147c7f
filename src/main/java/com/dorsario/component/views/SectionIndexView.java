/*
 * Vertical letter index that draws each entry of mIndex in its own row, mTextSize pixels tall, and
 * maps touches back to a row. attachOverlay must run before any touch, since it creates the
 * floating text view for the current letter and sets the row height. setIndexers then centres the
 * block of rows in the current height through indexOffsetY. While a finger is down the bar gets a
 * translucent background, the overlay shows the touched letter and the select listener receives
 * its index.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.strings.LayoutIds;

/**
 * 字母导航控件
 */
public class SectionIndexView extends View {
    /**
     * 字母数组
     */
    private String[] mIndex;
    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * 文本字体颜色
     */
    private int fontColor = Color.BLACK;
    /**
     * 文本矩形边界
     */
    private Rect textBounds;
    /**
     * 控件内容的宽度
     */
    private int contentWidth;
    /**
     * 索引激活
     */
    private boolean indexActive;
    /**
     * 悬浮视图
     */
    private TextView overlayView;
    /**
     * 文本大小
     */
    private float mTextSize;
    /**
     * 索引偏移Y
     */
    private float indexOffsetY;
    /**
     * 选择监听器
     */
    private SelectListener selectListener;

    /**
     * 选择监听器
     */
    public interface SelectListener {
        /**
         * 索引被选中
         *
         * @param index  索引
         * @param letter 字母
         */
        void onIndexSelected(int index, String letter);
    }


    public SectionIndexView(Context context) {
        super(context);
        initPaint();
    }

    public SectionIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 计算测量高度
     */
    private int measureHeight(int spec) {
        //测量模式
        int mode = MeasureSpec.getMode(spec);
        //测量高度
        int size = MeasureSpec.getSize(spec);
        //是否支持精确模式
        if (mode != MeasureSpec.EXACTLY) {
            //计算高度
            int result = getPaddingTop() + size + getPaddingBottom();
            //是否支持最大模式
            if (mode == MeasureSpec.AT_MOST) {
                //获取最小值
                result = Math.min(result, size);
            }
            //重新赋值
            size = result;
        }
        // In EXACTLY mode the spec size is used as is. AT_MOST gives min(size + padding, size),
        // which is the spec size; UNSPECIFIED gives size plus vertical padding, for example 0 + 10
        // + 10 = 20.
        return size;
    }

    /**
     * 计算测量宽度
     */
    private int measureWidth(int spec) {
        //测量模式
        int mode = MeasureSpec.getMode(spec);
        //测量宽度
        int size = MeasureSpec.getSize(spec);
        //是否支持精确模式
        if (mode != MeasureSpec.EXACTLY) {
            //计算宽度
            int result = getPaddingLeft() + size + getPaddingRight();
            //是否支持最大模式
            if (mode == MeasureSpec.AT_MOST) {
                //获取最小值
                result = Math.min(result, size);
            }
            //重新赋值
            size = result;
        }
        //重新赋值内容宽度
        contentWidth = size;
        // The result is also kept as contentWidth, which onDraw uses to centre each letter
        // horizontally.
        return size;
    }


    /**
     * 初始化画笔
     */
    private void initPaint() {
        //实例化画笔
        mPaint = new Paint();
        //获取字体边界矩形
        textBounds = new Rect();
    }

    /**
     * 索引选择
     */
    private void selectIndex(int index) {
        //悬浮文本框显示当前字母
        overlayView.setText(mIndex[index]);
        //选择索引监听器回调
        if (selectListener != null) {
            selectListener.onIndexSelected(index, mIndex[index]);
        }
    }

    /**
     * 绑定悬浮文本框
     *
     * @param host      自定义控件布局容器
     * @param indexers  索引字母数组
     * @param textSize  文本大小
     */
    public void attachOverlay(ViewGroup host, String[] indexers, float textSize) {
        //文本大小
        mTextSize = textSize;
        //悬浮文本框视图
        overlayView = (TextView) LayoutInflater.from(getContext())
                .inflate(LayoutIds.overlay_indexview, host, false);
        //给布局容器添加悬浮文本框
        host.addView(overlayView);
        //设置不可见
        overlayView.setVisibility(INVISIBLE);
        //给索引字母数组赋值
        mIndex = indexers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //索引字母数组为空返回
        if (mIndex == null) {
            return;
        }
        if (indexActive) {
            //画布背景色
            canvas.drawColor(0x30000000);
        }
        // The paint is reset at the end of each pass, so its colour, size and typeface are set
        // again every time; letters are drawn at three quarters of the row height.
        for (int i = 0; i < mIndex.length; i++) {
            //设置画笔颜色
            mPaint.setColor(fontColor);
            //设置文本大小
            mPaint.setTextSize(mTextSize * 3 / 4);
            //设置文本字体
            mPaint.setTypeface(Typeface.DEFAULT);
            //获取文本矩形边界
            mPaint.getTextBounds(mIndex[i], 0, mIndex[i].length(), textBounds);
            //绘制文本
            float x = contentWidth / 2f - textBounds.width() / 2f;
            // The baseline of row i is the row's middle plus half the glyph height; with rows of
            // 40 px, offset 10 and a glyph 20 px high, row 2 sits at 80 + 20 + 10 + 10 = 120.
            float y = mTextSize * i + mTextSize / 2f + textBounds.height() / 2f + indexOffsetY;

            canvas.drawText(mIndex[i], x, y, mPaint);
            mPaint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置测量宽高
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                //触摸事件Y坐标在序列中的索引
                int touchedIndex = (int) ((event.getY() - indexOffsetY) / mTextSize);
                // The row is (y - indexOffsetY) / mTextSize cut to an int; with offset 10 and rows
                // of 40 px, a touch at y = 95 gives 85 / 40 = 2. The cast truncates toward zero,
                // so points less than one row above the first row also give 0. Out-of-range rows
                // hide the overlay but keep the bar active.
                if (touchedIndex >= 0 && touchedIndex < mIndex.length) {
                    //悬浮文本框可见
                    overlayView.setVisibility(VISIBLE);
                    //选择索引
                    selectIndex(touchedIndex);
                } else {
                    //悬浮文本框不可见
                    overlayView.setVisibility(INVISIBLE);
                }
                //索引可见
                indexActive = true;
                break;
            // Lifting or cancelling the gesture hides and clears the overlay and drops the
            // background highlight.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                overlayView.setVisibility(INVISIBLE);
                overlayView.setText("");
                indexActive = false;
                break;
        }
        // Redraws after every event so the background follows indexActive; returning true keeps
        // the rest of the gesture coming to this view.
        invalidate();
        return true;
    }

    /**
     * 设置文本颜色
     */
    public void setFontColor(int color) {
        fontColor = color;
        postInvalidate();
    }

    /**
     * 设置索引器
     */
    public void setIndexers(String[] indexers) {
        mIndex = indexers;
        // The offset is half the space left after all rows; with height 600, rows of 40 px and 10
        // letters it is (600 - 400) / 2 = 100. It uses the height at call time and the mTextSize
        // set by attachOverlay.
        indexOffsetY = (getHeight() - mTextSize * mIndex.length) / 2f;
        invalidate();
    }

    /**
     * 设置选择监听器
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }


    public boolean isTouching() {
        // True from a down or move event until the gesture is lifted or cancelled.
        return indexActive;
    }
}

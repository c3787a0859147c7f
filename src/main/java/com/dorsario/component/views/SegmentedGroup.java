/*
 * Radio group that gives its children segment-style backgrounds. Each background is a
 * checked/unchecked state list built from shape drawables, the checked shape filled with tintColor
 * and the unchecked one outlined with it. With two or more children in horizontal orientation, the
 * first, middle and last children get left, middle and right shapes; a single child gets the
 * default shape. Every child but the last also gets a negative margin of one stroke width so
 * neighbouring borders overlap. Backgrounds are rebuilt after inflation and whenever the tint
 * changes.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import app.strings.ColorIds;
import app.strings.DrawableIds;

/**
 * 功能：分段Radio组
 */
public class SegmentedGroup extends RadioGroup {
    /**
     * 边界线颜色
     */
    private int strokeColor = -1;
    /**
     * 资源
     */
    private Resources resources = this.getResources();
    /**
     * 着色
     */
    private int tintColor;
    /**
     * 边界线宽度
     */
    private int strokeWidth;

    /**
     * The resources field is already set when this body runs, since field initializers run right
     * after the superclass constructor. The stroke is 1 dp truncated to whole pixels: 2 at density
     * 2.0, 1 at density 1.5.
     */
    public SegmentedGroup(Context context) {
        super(context);
        //颜色选择边按下颜色
        tintColor = this.resources.getColor(ColorIds.radio_button_selected_color);
        //边界线宽度
        strokeWidth = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 1.0F, this.resources.getDisplayMetrics());
    }
    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        //颜色选择边按下颜色
        tintColor = this.resources.getColor(ColorIds.radio_button_selected_color);
        //边界线宽度
        strokeWidth = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 1.0F, this.resources.getDisplayMetrics());
    }

    /**
     * 应用背景
     *
     * @param view     视图
     * @param selected 选择状态
     * @param unselect 非选择状态
     */
    @SuppressWarnings("deprecation")
    private void applyBackground(View view, int selected, int unselect) {
        //选中状态获取
        Drawable selectDrawable = this.resources.getDrawable(selected).mutate();
        //未选中状态获取
        Drawable unselectDrawable = this.resources.getDrawable(unselect).mutate();
        //设置选中状态填充色
        ((GradientDrawable) selectDrawable).setColor(tintColor);
        //设置未选中状态外边框和宽度
        ((GradientDrawable) unselectDrawable).setStroke(strokeWidth, tintColor);
        //实例化一个多状态背景选择器
        StateListDrawable stateListDrawable = new StateListDrawable();
        //添加给定的*状态集到选择器
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unselectDrawable);
        // The two states are mutually exclusive, so a child shows the filled shape when checked
        // and the outlined one otherwise. Both drawables were mutated above, so tinting them here
        // does not change other users of the same resources.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectDrawable);
        //API 16及以上使用setBackground
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            view.setBackground(stateListDrawable);
        } else {
            view.setBackgroundDrawable(stateListDrawable);
        }
    }

    /**
     * 更新背景
     */
    public void updateBackgrounds() {
        //获取子控件数量
        int count = super.getChildCount();
        //子控件数量大于1个
        if (count > 1) {
            //获取第一个控件
            View first = getChildAt(0);
            //获取第一个控件的布局
            LayoutParams firstParams = (LayoutParams) first.getLayoutParams();
            // A fresh RadioGroup.LayoutParams copies only width, height and weight, so any other
            // margins on the child are dropped.
            LayoutParams layout = new LayoutParams(firstParams.width, firstParams.height, firstParams.weight);
            //水平显示
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                // A negative right margin of strokeWidth pulls the next child left by that many
                // pixels, so with a 2 px stroke the two borders draw as one line.
                layout.setMargins(0, 0, -strokeWidth, 0);
            } else {
                layout.setMargins(0, 0, 0, -strokeWidth);
            }
            //给第一个控件设置布局
            first.setLayoutParams(layout);
            //水平显示
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                //应用第一个控件背景
                applyBackground(getChildAt(0), DrawableIds.radio_checked_left, DrawableIds.radio_unchecked_left);
            }
            //控件中间部分
            for (int index = 1; index < count - 1; index++) {
                //水平显示
                if (getOrientation() == LinearLayout.HORIZONTAL) {
                    // In vertical orientation the loop only adjusts margins; with two or more
                    // children no backgrounds are applied.
                    applyBackground(getChildAt(index), DrawableIds.radio_checked_middle, DrawableIds.radio_unchecked_middle);
                }
                //获取第index控件
                View view = getChildAt(index);
                //获取布局
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                LayoutParams layoutParams = new LayoutParams(params.width, params.height, params.weight);
                //水平显示
                if (getOrientation() == LinearLayout.HORIZONTAL) {
                    layoutParams.setMargins(0, 0, -strokeWidth, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, -strokeWidth);
                }
                view.setLayoutParams(layoutParams);
            }
            //水平显示
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                // The last child keeps its own layout params, so it gets no negative margin.
                applyBackground(getChildAt(count - 1), DrawableIds.radio_checked_right, DrawableIds.radio_unchecked_right);
            }
        } else if (count == 1) {
            // A lone child gets the default shapes in either orientation; with no children nothing
            // changes.
            applyBackground(getChildAt(0), DrawableIds.radio_checked_default, DrawableIds.radio_unchecked_default);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are added, so the child count and order are final here.
        updateBackgrounds();
    }

    /**
     * 设置边界线颜色
     * @param baseColor
     * @param highlightColor
     */
    public void setTintColor(int baseColor, int highlightColor) {
        //设置着色为选中颜色
        tintColor = baseColor;
        //高亮边界线颜色
        strokeColor = highlightColor;
        updateBackgrounds();
    }

    public void setTintColor(int color) {
        // Rebuilds every child's background and margins with the new colour.
        tintColor = color;
        updateBackgrounds();
    }
}

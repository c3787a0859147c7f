/*
 * Splits a label list into LabelRow objects in one of two ways. Either each row holds a fixed
 * column count, padded with virtual labels, or each row holds as many labels as fit the screen
 * width, measured by writing each name into a shared template view. Both paths measure through
 * measureLayout and cast the template's params to FrameLayout.LayoutParams, so the template must
 * carry that type. getInstance returns one lazily created shared instance.
 */
package com.dorsario.lock.user.integral.label;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.user.view.MeasureLayout;

import java.util.ArrayList;
import java.util.List;

public class LabelRowBuilder {

    /**
     * 静态内部类，实现单例的延迟初始化
     */
    private static class InstanceHolder {
        private static final LabelRowBuilder INSTANCE = new LabelRowBuilder();
    }

    public static LabelRowBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LabelRowBuilder() {
    }

    /**
     * Follows only the first child at each level, depth first, so a TextView that is not first
     * along that chain is missed and null is returned.
     */
    private TextView findFirstTextView(ViewGroup parent) {
        TextView textView = null;
        if (parent.getChildCount()> 0) {
            View child = parent.getChildAt(0);
            if (child instanceof ViewGroup) {
                textView = findFirstTextView((ViewGroup) child);
            } else if (child instanceof TextView) {
                textView = (TextView) child;
            }
        }

        return textView;
    }

    private boolean isTextContainer(View itemView) {
        if (itemView instanceof TextView) {
            return true;
        } else if (itemView instanceof ViewGroup) {
            TextView firstTextView = findFirstTextView((ViewGroup) itemView);
            return firstTextView != null;
        } else {
            return false;
        }
    }

    private TextView findTextView(View itemView) {
        TextView author;
        if (itemView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) itemView;
            author = findFirstTextView(parent);
        } else {
            // A template that is not a ViewGroup must itself be a TextView for this cast;
            // layoutLabelsFixedWidth checks that first with isTextContainer.
            author = (TextView) itemView;
        }
        return author;
    }

    /**
     * 按屏幕宽度布局标签
     *
     * @param labelList 数据源
     */
    public List<LabelRow> layoutLabels(List<UserLabelBean> labelList, View labelItemTemplate, MeasureLayout measureLayout) {
        return layoutLabelsByColumns(labelList, labelItemTemplate, measureLayout, -1);
    }

    public List<LabelRow> layoutLabelsFixedWidth(List<UserLabelBean> labelList, View labelItemTemplate, MeasureLayout measureLayout) {
        if (!isTextContainer(labelItemTemplate)) {
            throw new IllegalArgumentException("child must contains a TextView");
        }
        // Rows may be as wide as the screen, and the unspecified height lets each label take its
        // natural height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(DensityUtil.getScreenWidth(measureLayout.getContext()), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        return layoutLabelsByWidth(labelList, labelItemTemplate, measureLayout, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 按照列数进行布局，不进行文字测量
     *
     * @param columns 列数，不大于 0 时按宽度布局
     */
    public List<LabelRow> layoutLabelsByColumns(List<UserLabelBean> labelList, View labelItemTemplate, MeasureLayout measureLayout, int columns) {
        // A count of zero or less, which layoutLabels passes, switches to width-based layout.
        if (columns <= 0) {
            return layoutLabelsFixedWidth(labelList, labelItemTemplate, measureLayout);
        }

        // 按屏幕尺寸测量模板高度
        measureLayout.measureChild(labelItemTemplate,
                View.MeasureSpec.makeMeasureSpec(DensityUtil.getScreenWidth(measureLayout.getContext()), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DensityUtil.getScreenHeight(measureLayout.getContext()), View.MeasureSpec.EXACTLY)
        );
        // Measured only once: every row gets this height plus the vertical margins, whatever its
        // text.
        int labelHeight = labelItemTemplate.getMeasuredHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) labelItemTemplate.getLayoutParams();

        ArrayList<LabelRow> rows = new ArrayList<>();
        LabelRow row = null;
        int total = labelList.size();

        // A row is stored only when its last column fills, so the padding completes a partial
        // final row, and any row the extra iterations open is dropped. E.g. 5 labels in 3 columns:
        // i runs from 0 to 6, and rows close at i = 2 and i = 5, the second holding two real
        // labels and one virtual one. The row opened at i = 6 is never added. An empty list gives
        // no rows.
        for (int i = 0; i < total + columns - 1; i++) { // +columns - 1 为了行不够columns数量的时候用虚拟标签补齐
            UserLabelBean labelBean;
            if (i < total) {
                labelBean = labelList.get(i);
                // Writes to the caller's own bean, marking each real label as not virtual.
                labelBean.setVirtual(false);
            } else {
                labelBean = new UserLabelBean(false, "", "", "", true);
            }

            if (i % columns == 0) {
                row = new LabelRow();
            }

            row.labelItems.add(labelBean);

            if ((i % columns == columns - 1)) {
                row.lineHeight = labelHeight + lp.topMargin + lp.bottomMargin;
                rows.add(row);
            }
        }

        return rows;
    }

    /**
     * 根据 View 的宽度布局，超出宽度时换行
     *
     * @param labelList         标签列表
     * @param labelItemTemplate labelItem 模板，用于测量每个标签
     * @param measureLayout     MeasureLayout 实例，帮助完成标签的宽度测量
     * @param widthMeasureSpec  标签宽度的测量策略
     * @param heightMeasureSpec 标签高度的测量策略
     * @return 布局结果
     */
    public List<LabelRow> layoutLabelsByWidth(List<UserLabelBean> labelList, View labelItemTemplate, MeasureLayout measureLayout, int widthMeasureSpec, int heightMeasureSpec) {
        // 布局结果
        List<LabelRow> rowList = new ArrayList<>();

        // 可用的行宽
        int listWidth = View.MeasureSpec.getSize(widthMeasureSpec) - measureLayout.getPaddingLeft() - measureLayout.getPaddingRight();

        // append new line
        LabelRow row = new LabelRow();

        // 当前行已占用的宽度
        int allWidth = 0;
        int lineHeight = 0;
        int total = labelList.size();

        for (int i = 0; i < total; ++i) {
            UserLabelBean labelBean = labelList.get(i);

            TextView labelItemTV = findTextView(labelItemTemplate);
            // The one template is re-texted and re-measured for each label, so its size reflects
            // this label's name.
            labelItemTV.setText(labelBean.labelName);

            measureLayout.measureChild(labelItemTemplate, widthMeasureSpec, heightMeasureSpec);

            int labelWidth = labelItemTemplate.getMeasuredWidth();
            int labelHeight = labelItemTemplate.getMeasuredHeight();

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) labelItemTemplate.getLayoutParams();
            labelWidth += lp.leftMargin + lp.rightMargin;
            labelHeight += lp.topMargin + lp.bottomMargin;

            // A label that overflows closes the current row with its tallest height and starts the
            // next row at its own width. E.g. with row width 300 and label widths 120, 120 and
            // 100, the running total is 240 after two labels and 340 on the third, so the third
            // label opens a new row.
            allWidth += labelWidth;

            // 是否换行
            if (allWidth > listWidth) { // 新行
                row.lineHeight = lineHeight;
                rowList.add(row);
                row = new LabelRow();
                allWidth = labelWidth; // 起始
                lineHeight = labelHeight;
            } else {
                // 同一行，取最大高度
                lineHeight = Math.max(labelHeight, lineHeight);
            }

            // 添加label
            row.labelItems.add(labelList.get(i));
            // 到最后一项，加上最后一行
            if (i == labelList.size() - 1) {
                // The final row is stored inside the loop on the last label, so an empty list
                // yields no rows.
                row.lineHeight = lineHeight;
                rowList.add(row);
            }
        }

        return rowList;
    }
}

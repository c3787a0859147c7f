/*
 * Pages a two-dimensional array of label rows in a ViewPager. Each page index picks one inner
 * array, and instantiateItem builds that page fresh as a vertical LinearLayout with one horizontal
 * LinearLayout per row, filled with inflated label_item views. Tapping a label flips its status
 * field and its selected look. The selectedLabels list passed in by the caller decides whether a
 * new pick fits. The page view itself serves as the key object, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.dorsario.lock.user.integral.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.user.integral.label.LabelRow;
import com.dorsario.lock.user.integral.base.AutoCheckList;
import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;
import com.dorsario.tjjrj.R;

/**
 * 标签分页适配器
 */
public class LabelPagerAdapter extends PagerAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;

    /**
     * The outer index is the page and the inner index is the row within it; getCount reports the
     * outer length, or 0 while the array is null.
     */
    private LabelRow[][] rows;

    // 选中的标签
    private AutoCheckList<UserLabelBean> selectedLabels;
    // 分页指示器
    private CirclePageIndicator pageIndicator;

    public LabelPagerAdapter(Context ctx) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
    }

    public LabelPagerAdapter(Context ctx, CirclePageIndicator indicator) {
        this(ctx);
        pageIndicator = indicator;
    }

    public LabelPagerAdapter(Context ctx, CirclePageIndicator indicator, AutoCheckList<UserLabelBean> seLabels) {
        this(ctx, indicator);
        selectedLabels = seLabels;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 1 页
        LinearLayout line = new LinearLayout(mContext);
        line.setOrientation(LinearLayout.VERTICAL);
        line.setGravity(Gravity.CENTER_HORIZONTAL);

        // The page height is the sum of its row heights, e.g. three rows of 40 px give a 120 px
        // page.
        int height = 0;
        for (int idx = 0; idx < rows[position].length; idx++) {
            // 每行数据
            LabelRow row = rows[position][idx];

            // 高度
            height += row.lineHeight;

            // 1 行数据
            LinearLayout lineContainer = new LinearLayout(mContext);
            lineContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, row.lineHeight);
            for (int subIdx = 0; subIdx < row.labelItems.size(); subIdx++) {
                UserLabelBean ldata = row.labelItems.get(subIdx);
                View item = mInflater.inflate(R.layout.label_item, lineContainer, false);
                TextView labelItem = (TextView) item.findViewById(R.id.footprint_label_tv);
                labelItem.setSelected(ldata.status);
                labelItem.setText(ldata.labelName);
                labelItem.setOnClickListener(v -> {
                    TextView view = (TextView) v;
                    boolean handled = false;
                    // A deselect counts as handled whatever remove returns. A select counts only
                    // when the capped list accepts it: e.g. a 21st pick against a limit of 20 is
                    // refused, the toast names the limit, and status stays false.
                    if (ldata.status) {
                        // 已启用，应禁用
                        selectedLabels.remove(ldata);
                        handled = true;
                    } else {
                        handled = selectedLabels.add(ldata);
                        if (!handled) {
                            // 添加失败
                            ToastUtil.show(mContext.getString(R.string.personalized_label_optional) + selectedLabels.getMaxLength() + mContext.getString(R.string.individual), mContext);
                        }
                    }
                    if (handled) {
                        ldata.status = !ldata.status;
                        view.setSelected(ldata.status);
                    }
                });

                // Padding labels are made INVISIBLE rather than GONE, so they keep their slot and
                // the row stays aligned.
                if (ldata.virtual) {
                    labelItem.setVisibility(View.INVISIBLE);
                }

                lineContainer.addView(item);
            }

            line.addView(lineContainer, params);
        }

        // 视图容器
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        container.addView(line, param);
        return line;
    }
}

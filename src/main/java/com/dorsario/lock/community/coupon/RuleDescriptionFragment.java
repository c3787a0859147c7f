/*
 * A fixed list of coupon rule entries, each with an optional title and a description.
 * onViewCreated builds six entries from string resources and hands them to SimpleListFragment.
 * createItemView inflates a row and caches its views in a ViewHolder tag, and bindItemView fills a
 * row from its RuleItem. Only the last entry is clickable; it shows an arrow and opens the
 * feedback screen.
 */
package com.dorsario.lock.community.coupon;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.SimpleListFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.user.fragment.FeedbackFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class RuleDescriptionFragment extends SimpleListFragment<RuleDescriptionFragment.RuleItem> {
    public RuleDescriptionFragment() {
    }

    public static final void launch(Context context) {
        Bundle args = new Bundle();
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.rule_description), args, RuleDescriptionFragment.class));
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickCoupon, TrackingLabels.RuleDescription);
    }

    @Override
    protected void setupListView(ListView listView) {
        // 12dp is used both as the list's top and bottom padding and as the divider height.
        int spacing = DensityUtil.dip2px(this.getContext(), 12.0F);
        listView.setPadding(0, spacing, 0, spacing);
        // Dividers take the common background color, so 12dp bands of it separate the entries.
        listView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.common_bg)));
        listView.setDividerHeight(spacing);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Four entries have a title and description, then two have a description only. The sixth
        // is the only clickable one.
        List<RuleItem> items = new ArrayList<>();
        items.add(new RuleItem(this.getString(R.string.what_is_voucher_a), this.getString(R.string.voucher_rule_1)));
        items.add(new RuleItem(this.getString(R.string.what_is_voucher_b), this.getString(R.string.voucher_rule_2)));
        items.add(new RuleItem(this.getString(R.string.what_is_voucher_c), this.getString(R.string.voucher_rule_3)));
        items.add(new RuleItem(this.getString(R.string.what_is_voucher_d), this.getString(R.string.voucher_rule_4)));
        items.add(new RuleItem(null, this.getString(R.string.voucher_rule_5)));
        items.add(new RuleItem(null, this.getString(R.string.voucher_rule_6), true));
        this.setItems(items);
    }

    @Override
    protected void bindItemView(View view, RuleDescriptionFragment.RuleItem item) {
        // The tag was set in createItemView, so every row reaching here carries a ViewHolder.
        RuleDescriptionFragment.ViewHolder holder = (RuleDescriptionFragment.ViewHolder)view.getTag();
        // 8 is View.GONE and 0 is View.VISIBLE: a null or empty title removes the title view
        // entirely.
        holder.title.setVisibility(TextUtils.isEmpty(item.title) ? 8 : 0);
        // The arrow appears only on clickable entries.
        holder.arrowView.setVisibility(item.clickable ? View.VISIBLE : View.GONE);
        holder.title.setText(item.title);
        holder.description.setText(item.desc);
        // Clickable items open the feedback screen
        view.setOnClickListener(item.clickable ? v -> FeedbackFragment.start(this.getContext()) : null);
    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        // Inflated against parent without attaching, so the row keeps its layout parameters and
        // the list adds it itself.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_coupon_rule, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = (TextView)view.findViewById(R.id.tv_title);
        viewHolder.description = (TextView)view.findViewById(R.id.tv_desc);
        viewHolder.arrowView = view.findViewById(R.id.iv_arrow);
        // Caching the views in the tag spares bindItemView a findViewById on every rebind.
        view.setTag(viewHolder);
        return view;
    }

    /**
     * A null title hides the title view, and clickable decides whether the row shows an arrow and
     * opens feedback.
     */
    public static class RuleItem {
        String title;
        String desc;
        boolean clickable;

        public RuleItem(String title, String desc, boolean clickable) {
            this.title = title;
            this.desc = desc;
            this.clickable = clickable;
        }

        /**
         * Shorthand for a row that is not clickable.
         */
        public RuleItem(String title, String desc) {
            this(title, desc, false);
        }
    }

    private static class ViewHolder {
        TextView title;
        TextView description;
        View arrowView;

        private ViewHolder() {
        }
    }
}

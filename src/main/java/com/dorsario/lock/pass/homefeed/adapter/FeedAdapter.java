/*
 * Renders each home feed entry as one pager page and routes taps on it. instantiateItem inflates a
 * fresh item view per position, optionally recolors it for the white theme, fills label, title and
 * content from the HomeFeed, and attaches a FeedClickListener. On click, the listener either hands
 * an attendance URL to AttendanceCheckIn or opens it as a login-gated link through OnClickHelper.
 * It then reports two stats events and asks HomeFeedManager to dismiss that feed. The fragment
 * passed in supplies the context, resources and host activity used throughout.
 */
package com.dorsario.lock.pass.homefeed.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.tracking.StatsReporter;

import com.dorsario.component.adapter.BasePagerAdapter;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.pass.homefeed.AttendanceCheckIn;
import com.dorsario.lock.pass.homefeed.HomeFeedManager;
import com.dorsario.lock.pass.homefeed.domain.HomeFeed;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

/**
 * 消息列表的消息数据适配器
 */
public class FeedAdapter extends BasePagerAdapter<HomeFeed> {

    private Fragment mContext;
    private LayoutInflater mInflater;

    /**
     * 是否是白色主题
     */
    private boolean whiteTheme;

    protected FeedAdapter() {
        super(null);
    }

    public FeedAdapter(Fragment fragment, boolean whiteTheme) {
        super(fragment.getContext());
        mContext = fragment;
        mInflater = LayoutInflater.from(fragment.getContext());
        this.whiteTheme = whiteTheme;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomeFeed message = mList.get(position);

        View view = mInflater.inflate(R.layout.pass_message_item, container, false);
        TextView type = ((TextView) view.findViewById(R.id.pass_message_item_type));
        TextView title = ((TextView) view.findViewById(R.id.pass_message_item_title));
        TextView content = ((TextView) view.findViewById(R.id.pass_message_item_content));

        // Each page is inflated anew, so the default colors only need overriding when whiteTheme
        // is true; there is nothing to reset otherwise.
        if (whiteTheme) {
            type.setTextColor(mContext.getResources().getColor(R.color.white));
            title.setTextColor(mContext.getResources().getColor(R.color.white));
            content.setTextColor(mContext.getResources().getColor(R.color.white));

            type.setBackgroundResource(R.drawable.pass_message_type_white_bg);
        }

        type.setText(message.Label);
        title.setText(message.Title);
        content.setText(message.Content);
        view.setOnClickListener(new FeedClickListener(message));

        // The view is attached here because inflate was called with attachToRoot false, which used
        // the container only for layout params.
        container.addView(view);

        return view;
    }

    /**
     * Captures the feed of the page being built, so a click always acts on that page's entry.
     */
    class FeedClickListener implements View.OnClickListener {

        private final HomeFeed feed;

        public FeedClickListener(HomeFeed feed) {
            this.feed = feed;
        }

        @Override
        public void onClick(View w) {
            // 1. 启动Link跳转
            if (feed.Url.contains("/attend_card")){
                new AttendanceCheckIn(mContext.getActivity())
                        .handleQrUri(feed.Url);
            }else {
                OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
                link.link = feed.Url;
                link.needLogin = true;
                // The cast requires the hosting fragment to be a BaseFragment; any other Fragment
                // type throws ClassCastException here.
                OnClickHelper.openClickLink((BaseFragment) mContext, link);
            }
            // 2. 埋点
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Pass_Active_messaging", feed.Label);
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Pass", "动态消息");

            // Dismissal runs after navigation and reporting, and uses the activity of the same
            // fragment.
            HomeFeedManager.getInstance(mContext.getActivity()).dismissFeed(feed);
        }
    }
}

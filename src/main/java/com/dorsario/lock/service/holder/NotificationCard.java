/*
 * Shows a titled vertical list of notification rows. When the bean has no items, bind swaps in a
 * one-item bean of type -1 that carries a placeholder message. The adapter passes that type to
 * each holder: -1 selects the empty layout and plain text. Otherwise the holder renders a meeting
 * notice when a project id is stored, or a system message when it is not. Tapping a meeting notice
 * opens its details and sends a mark-read request, whose success lowers the stored unread count
 * through ReadCountCallback.
 */
package com.dorsario.lock.service.holder;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.message.fragments.SystemMessageFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.lock.service.meeting.MeetingApprovalDetailsFragment;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.tjjrj.R;

import java.util.List;

public class NotificationCard extends ServiceCard {
    private int itemType = 0;
    private TextView mTitleName;
    private TextView subtitleName;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private TextView lookMore;
    private ImageView lookMoreIcon;
    private LinearLayoutManager layoutManager;

    public NotificationCard(View itemView) {
        super(itemView);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        subtitleName = (TextView) findViewById(R.id.tv_subtitle_name);
        // bind hides the subtitle again on every bind.
        subtitleName.setVisibility(View.VISIBLE);
        lookMore = (TextView) findViewById(R.id.tv_look_more);
        lookMoreIcon = (ImageView) findViewById(R.id.iv_look_more);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_horizontal_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void bind(final BaseFragment baseFragment, final ServiceBean serviceBean) {
        mTitleName.setText(serviceBean.title);
        subtitleName.setVisibility(View.GONE);
        final OnClickHelper.ClickLink clickLink = new OnClickHelper.ClickLink();
        clickLink.link = serviceBean.rightLink;
        clickLink.needLogin = serviceBean.needLogin;
        lookMore.setOnClickListener(v -> {
            OnClickHelper.openClickLink(baseFragment, clickLink);
        });
        lookMore.setOnClickListener(v -> OnClickHelper.openClickLink(baseFragment, clickLink));
        // An empty right text hides the link. Otherwise it is shown only when items exist; with
        // none, the visibility set by an earlier bind stays.
        if (TextUtils.isEmpty(serviceBean.rightText)) {
            lookMore.setVisibility(View.INVISIBLE);
        } else if (serviceBean != null) {
            List<ServiceBean.InnerItem> innerItems = serviceBean.innerItems;
            if (innerItems != null && innerItems.size() > 0) {
                lookMore.setVisibility(View.VISIBLE);
                lookMoreIcon.setVisibility(View.VISIBLE);
                lookMore.setText(serviceBean.rightText);
            }
        }
        ServiceBean newServiceBean = serviceBean;
        // Without items, show a single placeholder row instead
        if (newServiceBean == null || newServiceBean.innerItems == null || newServiceBean.innerItems.size() == 0) {
            ServiceBean.InnerItem item = new ServiceBean.InnerItem();
            // A title equal to the meeting-notice label selects the meeting-specific empty text.
            if ("会议通知".equals(newServiceBean.title)) {
                item.content = "暂无会议通知";
            } else {
                item.content = "暂无新消息通知";
            }
            // Type -1 marks the placeholder bean; the adapter and holder both check for it.
            newServiceBean = new ServiceBean(serviceBean.type);
            newServiceBean.type = -1;
            newServiceBean.innerItems.add(item);
            subtitleName.setVisibility(View.GONE);
            lookMore.setVisibility(View.INVISIBLE);
            if (lookMoreIcon != null) {
                lookMoreIcon.setVisibility(View.INVISIBLE);
            }
        }
        adapter = new NotificationAdapter(baseFragment, newServiceBean.getInnerItems(), newServiceBean.type);
        recyclerView.setAdapter(adapter);
    }

    static class NotificationViewHolder extends BaseHolder<ServiceBean.InnerItem> {
        /**
         * Field initializers run after super(itemView), so findViewById can already resolve the
         * row layout here.
         */
        private View layoutItem = findViewById(R.id.layout_item);
        public final int mType;
        private TextView dateText;
        private TextView titleText;

        public NotificationViewHolder(View itemView, int type) {
            super(itemView);
            mType = type;
            dateText = (TextView) findViewById(R.id.tv_date);
            titleText = (TextView) findViewById(R.id.tv_title);
        }

        public void bind(final BaseFragment baseFragment, final ServiceBean.InnerItem item) {
            // The placeholder row puts its message in the date view and gets no click handler.
            if (mType == -1) {
                dateText.setText(item.content);
            } else if (AppPreferences.getProjectId(getContext()) != null) {
                // insertTime takes precedence and createTime is the fallback. Both are treated as
                // seconds, and if neither is set the date text is left unchanged.
                if (item.insertTime != 0) {
                    dateText.setText(formatTime(item.insertTime + ""));
                } else if (!TextUtils.isEmpty(item.createTime)) {
                    dateText.setText(formatTime(item.createTime));
                }
                layoutItem.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("meeting_id", item.messageObj.getFromDataId());
                    MeetingApprovalDetailsFragment.launch(getContext(), bundle);
                    // The mark-read request is sent by the fragment. On success ReadCountCallback
                    // decrements the unread count; on failure the error callback's empty body
                    // runs.
                    baseFragment.sendRequest(ApiClient.getInstance().getManageBillApi().setMessageStatus(item.messageObj.getFromDataId()),
                            new ReadCountCallback(NotificationViewHolder.this), new ErrorIgnoreCallback(NotificationViewHolder.this));
                });
                titleText.setText(item.content);
            } else {
                // Without a project id, the row is a system message using its time field and
                // title, and a tap opens the system message screen.
                if (item.time != 0) {
                    dateText.setText(formatTime(item.time + ""));
                } else if (!TextUtils.isEmpty(item.createTime)) {
                    dateText.setText(formatTime(item.createTime));
                }
                layoutItem.setOnClickListener(v -> SystemMessageFragment.start(getContext()));
                titleText.setText(item.title);
            }
        }

        // Input is in seconds
        private static String formatTime(String susBean) {
            long tt = 0;
            try {
                tt = Long.valueOf(susBean);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
            // Converts seconds to milliseconds, e.g. 90 becomes 90000. A non-numeric input has
            // already returned an empty string.
            long time = tt * 1000;
            // The same-day check comes first, so a time from today shows only HH:mm even though it
            // is also in the same month.
            if (DateUtils.isSameDay(time)) {
                return DateUtils.formatDate(time, "HH:mm");
            }
            if (DateUtils.isSameMonthCheck(time)) {
                return DateUtils.formatDate(time, "MM-dd HH:mm");
            }
            return DateUtils.formatDate(time, "yyyy-MM-dd HH:mm");
        }
    }

    /**
     * Adapter whose single type value sets the layout and render mode for every row it creates.
     */
    private static class NotificationAdapter extends BaseRecyclerAdapter<ServiceBean.InnerItem, NotificationViewHolder> {
        private final int mType;

        public NotificationAdapter(BaseFragment baseFragment, List<ServiceBean.InnerItem> data, int type) {
            super(baseFragment, data);
            mType = type;
        }

        @Override
        protected void bindItem(NotificationViewHolder holder, int position) {
            holder.bind(getFragment(), getItem(position));
        }

        @Override
        protected NotificationViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Type -1 inflates the empty-message layout; any other type uses the notification row
            // layout.
            if (mType == -1) {
                return new NotificationViewHolder(getInflater().inflate(R.layout.item_service_msg_empty, parent, false), mType);
            }
            return new NotificationViewHolder(getInflater().inflate(R.layout.item_service_notification, parent, false), mType);
        }
    }
}

/*
 * Binds announcement records into swipeable list rows showing title, time, two-line content and a
 * red dot for unread items. Tapping a row opens the detail screen and, for an unread item, asks
 * the server to mark it read. On success it lowers the stored unread counter, posts a NoticeEvent,
 * flips the item to read and refreshes the list so the dot disappears.
 */
package com.dorsario.lock.community.notice;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.event.EventBus;
import app.tracking.StatsReporter;

import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.message.events.NoticeEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

import rx.Observable;

class NoticeWuyeListAdapter extends SwipeListAdapter<DBAnnounce> {

    /**
     * The owning fragment supplies the layout inflater and the context, and sends the network
     * requests.
     */
    final NoticeWuyeListFragment fragment;

    class NoticeWuyeViewHolder implements View.OnClickListener {
        int mPosition;
        TextView mTitle;//标题
        TextView timeView;//时间
        TextView contentView;//内容
        Button removeButton;

        @Override
        public void onClick(View v) {

        }
    }

    NoticeWuyeListAdapter(NoticeWuyeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View createView(int i, ViewGroup viewGroup) {
        NoticeWuyeViewHolder viewHolder = new NoticeWuyeViewHolder();
        View view = this.fragment.getLayoutInflater(null).inflate(R.layout.item_notice_list_wuye, viewGroup, false);
        viewHolder.mTitle = (TextView) view.findViewById(R.id.house_name);
        viewHolder.timeView = (TextView) view.findViewById(R.id.message_time);
        viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
        viewHolder.removeButton = (Button) view.findViewById(R.id.btn_remove);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(final int mPosition, View view) {
        boolean isRead = false;
        NoticeWuyeViewHolder viewHolder = (NoticeWuyeViewHolder) view.getTag();
        viewHolder.contentView.setMaxLines(2);
        viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.mPosition = mPosition;
        final DBAnnounce item = getItem(mPosition);
        viewHolder.mTitle.setText(item.getTitle());

        // The insert time is parsed as a long and multiplied by 1000L before formatting, so the
        // product stays in long arithmetic.
        viewHolder.timeView.setText(TimeFormatUtils.formatDate(Long.valueOf(item.getInsertTime()).longValue() * 1000L));
        viewHolder.contentView.setText(item.getContent());
        viewHolder.removeButton.setOnClickListener(viewHolder);
        if (item.getIsRead() == 1) {
            isRead = true;
        }
        // The red dot is only shown for unread notices
        view.findViewById(R.id.iv_red_dot).setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
        // isRead is reassigned above, so the lambda captures this final copy; it holds the read
        // state at bind time, not at click time.
        final boolean wasRead = isRead;
        view.setOnClickListener(v -> {
            NoticeWuyeDetailFragment.start(fragment.getContext(), item);
            if (!wasRead) {
                // retry(3) resubscribes up to three more times on error before a failure reaches
                // the error callback.
                Observable request = ApiClient.getInstance().getManageBillApi().setAnnouncementRead(item.getId()).retry(3L);
                fragment.sendRequest(request, response -> {
                    // The decrement is clamped at zero: a stored count of 0 becomes -1 and is
                    // reset to 0, so the counter never goes negative.
                    int count = AppPreferences.getUnreadMsgVillageNoticeCount(fragment.getContext()) - 1;
                    if (count < 0) {
                        count = 0;
                    }
                    AppPreferences.setUnreadMsgVillageNoticeCount(fragment.getContext(), count);
                    EventBus.getDefault().post(new NoticeEvent(2, 0));
                    // Marking the item read and calling notifyDataSetChanged rebinds the row,
                    // which hides the red dot and makes later taps skip the request.
                    item.setIsRead(1);
                    notifyDataSetChanged();
                }, error -> {
                });
            }
            // This is reported on every tap, whether or not the notice was already read.
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service_Notice", "\u67e5\u770b\u8be6\u60c5");
        });
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }
}

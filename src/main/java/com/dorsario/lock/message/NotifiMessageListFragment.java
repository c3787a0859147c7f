/*
 * Shows the current user's parking notifications as a pull-to-refresh list of cards. Each refresh
 * calls fetchData, which requests the whole notification list for the current user id in a single
 * call. onMessagesLoaded wraps the returned items in a fresh PageResult and passes it to the base
 * class's onDataLoaded, which feeds the adapter. The paged requestPage hook is empty. Each card
 * shows a time, a title, a header, a footer and a variable number of key/value rows, which the
 * adapter grows or shrinks in place on recycled views. A ParkingEmptyCallback event triggers a
 * refresh.
 */
package com.dorsario.lock.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.message.bean.ParkingMessageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.park.ParkingEmptyCallback;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Define the notify message list
 */
public class NotifiMessageListFragment extends PullToRefreshListFragment<ParkingMessageBean> {
    /**
     * Replaced wholesale by the result's data list on each load instead of being appended to.
     */
    private ArrayList<ParkingMessageBean> messageList = new ArrayList<>();

    /**
     * Caches a row's child views so that a recycled row is filled without repeating findViewById.
     */
    class NotifiMessageViewHolder {
        private TextView timeText;
        private TextView typeText;
        private TextView welcomeText;
        private TextView titleText;
        private LinearLayout contentLayout;
    }

    /**
     * Only the data list is carried into the new PageResult, so the server result's other fields
     * are dropped. A null result leaves messageList unchanged and onDataLoaded is not called at
     * all.
     */
    private void onMessagesLoaded(PageResult<ParkingMessageBean> result){
        PageResult<ParkingMessageBean> data = new PageResult<>();
        if (result != null) {
            messageList = result.getDataList();
            data.dataList = messageList;
            onDataLoaded(data);
        }
    }

    /**
     * Opens this list in a TitleBarFragmentActivity with a fixed title and no extra arguments.
     */
    public static void open(Context context){
        Intent intent = TitleBarFragmentActivity.createIntent(context, "停车记录", null, NotifiMessageListFragment.class);
        context.startActivity(intent);
    }

    /**
     * Left empty because this list is loaded only through requestRefreshData, in one request
     * without paging or keyword.
     */
    @Override
    protected void requestPage(String keywork, int index, int page) {

    }

    /**
     * Requests every notification for the current user with no page or keyword. Success goes to
     * onMessagesLoaded and failure goes to the base class's handleLoadError.
     */
    private void fetchData(){
        NotifiMessageListFragment fragment = this;
        sendRequest(ApiClient.getInstance()
                        .getManageBillApi()
                        .listNotifications(SessionHelper
                                .getCurrentUserId(getActivity())),
                        result ->fragment.onMessagesLoaded(result),
                        fragment::handleLoadError);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new NotifiMessageListAdapter(getActivity());
    }

    /**
     * The page number is ignored, so every refresh reloads the full list.
     */
    @Override
    protected void requestRefreshData(int page) {
        fetchData();
    }

    private class NotifiMessageListAdapter extends ListAdapter<ParkingMessageBean> {
        private final LayoutInflater mInflater;
        public NotifiMessageListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Rows are recycled, and the holder's contentLayout still holds the key/value rows of the
         * previous item, so the row count is reconciled below instead of being rebuilt.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParkingMessageBean bean = getItem(position);
            NotifiMessageViewHolder holder;
            if (convertView == null) {
                holder = new NotifiMessageViewHolder();
                convertView = mInflater.inflate(R.layout.news_message_list_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.pk_title_text);
                holder.typeText = (TextView) convertView.findViewById(R.id.pk_type_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.creat_time_text);
                holder.welcomeText = (TextView) convertView.findViewById(R.id.pk_welcome_text);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
                convertView.setTag(holder);
            } else {
                holder = (NotifiMessageViewHolder) convertView.getTag();
            }
            try {
                ParkingMessageBean.ContentBean content = bean.getContent();
                if(content != null) {
                    // createTime is in seconds, so it is multiplied by a long 1000 to get
                    // milliseconds. For example, 1,700,000,000 becomes 1,700,000,000,000 ms, which
                    // would overflow an int.
                    String dateStr = DateUtils.getDateFormat().format(new Date(bean.getCreateTime() * 1000L));
                    holder.timeText.setText(dateStr);
                    // The mapping crosses names: content title goes to typeText, header to
                    // welcomeText and footer to titleText.
                    holder.typeText.setText(content.getTitle());
                    holder.welcomeText.setText(content.getHeader());
                    holder.titleText.setText(content.getFooter());
                    List<ParkingMessageBean.ContentBean.BodyBean> body = content.getBody();
                    // Match the number of key/value rows to the body size, then fill them
                    if (body != null && body.size() > 0) {
                        // Existing rows are reused by trimming extras from the end or inflating
                        // only the missing ones. For example, 5 rows with a body of 3 removes 2,
                        // and 2 rows with a body of 4 adds 2.
                        if(holder.contentLayout.getChildCount() > 0){
                            if(holder.contentLayout.getChildCount() > body.size()){
                                int removeCount = holder.contentLayout.getChildCount() - body.size();
                                for(int i = 0 ;i<removeCount;i++){
                                    holder.contentLayout.removeViewAt(holder.contentLayout.getChildCount() - 1);
                                }
                            }else {
                                int addCount = body.size() - holder.contentLayout.getChildCount();
                                for(int i = 0 ;i<addCount;i++){
                                    View view = LayoutInflater.from(NotifiMessageListFragment.this.getContext()).inflate(R.layout.notify_message_content_layout,null);
                                    holder.contentLayout.addView(view);
                                }
                            }
                        }else {
                            // An empty layout, from a new row or one last bound with no body, gets
                            // one inflated row per body entry.
                            for(int i = 0 ;i<body.size();i++){
                                View view = LayoutInflater.from(NotifiMessageListFragment.this.getContext()).inflate(R.layout.notify_message_content_layout,null);
                                holder.contentLayout.addView(view);
                            }
                        }

                        // Once the counts match, row i shows body entry i. Each inflated row
                        // layout must contain key_tv and value_tv.
                        for (int i = 0; i < body.size(); i++) {
                            ParkingMessageBean.ContentBean.BodyBean bb = body.get(i);
                            View lay = holder.contentLayout.getChildAt(i);
                            TextView keytv = (TextView) lay.findViewById(R.id.key_tv);
                            TextView valuetv = (TextView) lay.findViewById(R.id.value_tv);

                            keytv.setText(bb.getKey());
                            valuetv.setText(bb.getValue());
                        }
                    } else {
                        // With no body, rows left over from a recycled item are cleared.
                        holder.contentLayout.removeAllViews();
                    }
                }
            } catch (Exception e) {
                // Any failure while binding is only logged, and the row is still returned,
                // possibly partly filled.
                e.printStackTrace();
            }
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The divider and empty text are reapplied on every resume, not once at creation.
        getListView().setDivider(null);
        setEmptyText(getString(R.string.system_message_empty));

        // A fixed list background colour, also set on each resume.
        getListView().setBackgroundColor(Color.parseColor("#F4F4F9"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After the base view setup, a ParkingEmptyCallback event forces a refresh, with true
        // passed through to requestRefresh.
        super.onViewCreated(view, savedInstanceState);
        //监听
        subscribeEvent(ParkingEmptyCallback.class, event -> requestRefresh(true));
    }
}

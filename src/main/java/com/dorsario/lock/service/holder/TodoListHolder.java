package com.dorsario.lock.service.holder;

import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.LinkBuilder;

import com.dorsario.component.base.BaseFragment;
import app.ui.helper.DensityUtil;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

import java.util.List;

public class TodoListHolder extends ServiceCard {
    private TextView mTitleName;
    private TextView subtitleName;
    private TextView lookMore;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TodoAdapter adapter;

    public TodoListHolder(View itemView) {
        super(itemView);

        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        subtitleName = (TextView) findViewById(R.id.tv_subtitle_name);
        lookMore = (TextView) findViewById(R.id.tv_look_more);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_horizontal_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private static String formatTime(String timeStr) {
        long time;
        try {
            time = Long.valueOf(timeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }

        String res = "";
        time *= 1000;
        if (DateUtils.isSameDay(time)) {
            res = DateUtils.formatDate(time, "HH:mm");
        } else if (DateUtils.isSameMonthCheck(time)) {
            res = DateUtils.formatDate(time, "MM-dd HH:mm");
        } else {
            res = DateUtils.formatDate(time, "yyyy-MM-dd HH:mm");
        }

        return res;
    }

    @Override
    public void bind(BaseFragment fragment, ServiceBean data) {
        if(!TextUtils.isEmpty(data.title)){
            mTitleName.setText(data.title);
        }

        OnClickHelper.ClickLink clickLink = new OnClickHelper.ClickLink();
        Uri uri = Uri.parse(data.rightLink);
        LinkBuilder.build(uri);
        clickLink.link = data.rightLink;
        lookMore.setOnClickListener(view -> OnClickHelper.openClickLink(fragment, clickLink));

        if(TextUtils.isEmpty(data.rightText)){
            lookMore.setVisibility(View.INVISIBLE);
        }else{
            lookMore.setVisibility(View.VISIBLE);
            lookMore.setText(data.rightText);
        }

        if(data == null || data.innerItems == null || data.innerItems.size() ==0){
            ServiceBean.InnerItem item = new ServiceBean.InnerItem();
            ServiceBean bean = new ServiceBean(data.type);
            bean.type = -1;
            bean.innerItems.add(item);
            data = bean;
        }
        adapter = new TodoAdapter(fragment, data.getInnerItems(), data.type);
        recyclerView.setAdapter(adapter);
    }

    static class TodoItemHolder extends BaseHolder<ServiceBean.InnerItem> {
        private TextView titleView;
        private TextView subtitleView;
        private TextView followText;
        private RelativeLayout container;
        private ImageView imageTitle;
        private final int mType;

        public TodoItemHolder(View view , int type) {
            super(view);

            mType = type;

            //screen size
            int screenWidth = view.getResources().getDisplayMetrics().widthPixels;

            if(mType == -1){
                ImageView imageView = (ImageView)findViewById(R.id.imageView);
                imageView.setBackgroundResource(R.drawable.bg_service_empty_msg);
                imageView.getLayoutParams().width = screenWidth - DensityUtil.dip2px(view.getContext(),48f);
                imageView.getLayoutParams().height = (screenWidth - DensityUtil.dip2px(view.getContext(),48f))*280/654;
            }

            titleView = (TextView) findViewById(R.id.tv_title_name);

            subtitleView = (TextView) findViewById(R.id.tv_subtitle_name);
            followText = (TextView) findViewById(R.id.tv_follow_txt);
            container = (RelativeLayout) findViewById(R.id.rl_container);
            imageTitle = (ImageView) findViewById(R.id.img_title);

            container.getLayoutParams().width =
                    screenWidth - DensityUtil.dip2px(view.getContext(),48f);
        }

        public void bind(BaseFragment fragment, ServiceBean.InnerItem data) {
            if(titleView != null && !TextUtils.isEmpty(data.subject)){
                titleView.setText(data.subject);
            }

            if(subtitleView != null && !TextUtils.isEmpty(data.applicantName)){
                followText.setText("申请人："+data.applicantName);
            }

            if(subtitleView != null && !TextUtils.isEmpty(data.updateTime)){
                subtitleView.setText(formatTime(data.createTime));
            }

            if("2".equals(data.type)){
                titleView.setText("考勤审批");
                container.setBackgroundResource(R.drawable.shape_service_todo2_bg);
                imageTitle.setImageResource(R.drawable.icon_todolist_attendance_white);
            } else {
                container.setBackgroundResource(R.drawable.shape_service_todo_bg);
            }


            container.setOnClickListener(new TodoItemClickListener(this, data, fragment));

        }
    }

    private static class TodoAdapter extends BaseRecyclerAdapter<ServiceBean.InnerItem, TodoItemHolder> {
        private final int mType;

        public TodoAdapter(BaseFragment fragment, List<ServiceBean.InnerItem> collection , int type) {
            super(fragment, collection);
            mType = type;
        }

        @Override
        protected void bindItem(TodoItemHolder viewHolder, int position) {
            if(mType != -1)
                viewHolder.bind(getFragment(), getItem(position));
        }

        @Override
        protected TodoItemHolder createItemHolder(ViewGroup parent, int viewType) {

            if(mType == -1)
                return new TodoItemHolder(getInflater().inflate(R.layout.item_horizontal_todo_empty, parent, false), mType);
            else
                return new TodoItemHolder(getInflater().inflate(R.layout.item_horizontal_todo, parent, false), mType);
        }
    }
}

package com.dorsario.lock.service.holder;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.bean.Message;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

import java.util.List;

public class AnnounceListHolder extends ServiceCard {
    private int itemType = 0;
    private TextView mTitleName;
    private TextView subtitleName;
    private TextView lookMore;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AnnounceAdapter adapter;
    private ImageView lookMoreIcon;

    public AnnounceListHolder(View itemView) {
        super(itemView);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        subtitleName = (TextView) findViewById(R.id.tv_subtitle_name);
        lookMore = (TextView) findViewById(R.id.tv_look_more);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_horizontal_list);
        lookMoreIcon = (ImageView)findViewById(R.id.iv_look_more);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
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
        mTitleName.setText(data.title);
        OnClickHelper.ClickLink clickLink = new OnClickHelper.ClickLink();
        clickLink.link = data.rightLink;
        clickLink.needLogin = data.needLogin;
        if (TextUtils.isEmpty(data.rightText)) {
            lookMore.setVisibility(View.INVISIBLE);
        } else {
            if(data != null){
                List<ServiceBean.InnerItem> innerItems = data.innerItems;
                if (innerItems != null && innerItems.size() > 0) {
                    //有数据
                    lookMore.setVisibility(View.VISIBLE);
                    lookMoreIcon.setVisibility(View.VISIBLE);
                    lookMore.setText(data.rightText);
                }
            }
        }

        if ("terminus://property_announcement".equals(data.rightLink)) {
            itemType = 1;
        } else {
            itemType = 0;
        }

        lookMore.setOnClickListener(view -> OnClickHelper.openClickLink(fragment, clickLink));
        if (data == null || data.innerItems == null || data.innerItems.size() == 0) {
            ServiceBean.InnerItem item = new ServiceBean.InnerItem();
            if ("terminus://property_announcement".equals(data.rightLink) || "物业公告".equals(data.title)) {
                item.content = "暂无物业公告";
            } else {
                item.content = "暂无办公公告";
            }
            ServiceBean bean = new ServiceBean(data.type);
            bean.type = -1;
            lookMore.setVisibility(View.INVISIBLE);
            lookMoreIcon.setVisibility(View.INVISIBLE);
            bean.innerItems.add(item);
            subtitleName.setVisibility(View.GONE);
            data = bean;
        }

        adapter = new AnnounceAdapter(fragment, data.getInnerItems(), data.type , itemType);
        recyclerView.setAdapter(adapter);
    }

    static class AnnounceItemHolder extends BaseHolder<ServiceBean.InnerItem> {
        private int mode = 0;
        private TextView titleView;
        private TextView dateView;
        private final int mType;
        private View itemLayout;

        public AnnounceItemHolder(View view, int type , int mod) {
            super(view);
            mType = type;
            itemLayout = findViewById(R.id.layout_item);
            mode = mod;
            titleView = (TextView) findViewById(R.id.tv_title);
            dateView = (TextView) findViewById(R.id.tv_date);
        }

        public void bind(BaseFragment fragment, ServiceBean.InnerItem data) {
            if(mType == -1){
                dateView.setText(data.content);
            } else {
                if(mode == 0 ){
                    if (data.insertTime != 0) {
                        dateView.setText(formatTime(data.insertTime + ""));
                    } else {
                        if (!TextUtils.isEmpty(data.createTime)) {
                            dateView.setText(formatTime(data.createTime));
                        }
                    }

                    titleView.setText(data.messageObj.getTitle());

                    Message mMessage = new Message();
                    mMessage.setTitle(data.title);
                    mMessage.setCreateTime(data.createTime);
                    mMessage.setContent(data.content);
                    mMessage.setMessageStaff(data.staff);
                    mMessage.setMessageObj(data.messageObj);

                    itemLayout.setOnClickListener(new OfficeNoticeClickListener(this, mMessage, data, fragment));
                }else {
                    titleView.setText(data.title);
                    if (!TextUtils.isEmpty(data.createTime)) {
                        dateView.setText(formatTime(data.createTime));
                    } else {
                        if (data.insertTime != 0) {
                            dateView.setText(formatTime(data.insertTime + ""));
                        }
                    }

                    DBAnnounce mDBAnnounce = new DBAnnounce();
                    mDBAnnounce.setTitle(data.title);
                    mDBAnnounce.setSignature(data.signature);
                    mDBAnnounce.setInsertTime(data.insertTime);
                    mDBAnnounce.setContent(data.content);

                    itemLayout.setOnClickListener(new WuyeNoticeClickListener(this , mDBAnnounce , data , fragment));
                }
            }
        }
    }

    private static class AnnounceAdapter extends BaseRecyclerAdapter<ServiceBean.InnerItem, AnnounceItemHolder> {
        private int mode = 0;
        private int mType;

        public AnnounceAdapter(BaseFragment fragment, List<ServiceBean.InnerItem> collection , int type , int mod) {
            super(fragment, collection);
            mType = type;
            mode = mod;
        }

        @Override
        protected void bindItem(AnnounceItemHolder viewHolder, int position) {
            viewHolder.bind(getFragment(), getItem(position));
        }

        @Override
        protected AnnounceItemHolder createItemHolder(ViewGroup parent, int viewType) {
            if(mType == -1)
                return new AnnounceItemHolder(getInflater().inflate(R.layout.item_service_notice_empty, parent, false) , mType , mode);
            else
                return new AnnounceItemHolder(getInflater().inflate(R.layout.item_service_notice, parent, false) , mType , mode);

        }
    }
}

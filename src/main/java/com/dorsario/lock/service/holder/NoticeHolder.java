package com.dorsario.lock.service.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.util.DateFormats;

import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

import java.util.Date;

public class NoticeHolder extends ServiceCard {
    private TextView noticeName;
    private TextView noticeTime;
    private ImageView noticeImage;
    private TextView noticeTitle;
    private TextView noticeValue;
    private RelativeLayout noticeLayout;
    private TextView lookMore;

    public NoticeHolder(View itemView) {
        super(itemView);

        noticeName = (TextView) findViewById(R.id.tv_notice_name);
        noticeTime = (TextView) findViewById(R.id.tv_notice_time);
        noticeImage = (ImageView) findViewById(R.id.iv_notice_image);
        noticeTitle = (TextView) findViewById(R.id.tv_notice_title);
        noticeValue = (TextView) findViewById(R.id.tv_notice_value);
        noticeLayout = (RelativeLayout) findViewById(R.id.fl_notice);
        lookMore = (TextView) findViewById(R.id.tv_look_more);
    }

    @Override
    public void bind(BaseFragment fragment, ServiceBean bean) {
        noticeName.setText(bean.title);
        Date date = new Date(bean.time*1000L);
        String format = DateFormats.dateTimeFormat().format(date);
        String[] split = format.split(" ");
        noticeTime.setText(split[0]);
        noticeTitle.setText(bean.messageTitle);
        noticeValue.setText(bean.subTitle);
        boolean isPlaceHolder = TextUtils.isEmpty(bean.messageTitle) && TextUtils.isEmpty(bean.subTitle);
        int bgRes = isPlaceHolder ? R.drawable.place_holder_5_2 : R.drawable.place_holder_bg_1_1;
        Glide.with(getContext()).load(bean.backgroundImage)
                .placeholder(bgRes)
                .error(bgRes)
                .into(noticeImage);

        OnClickHelper.ClickLink clickLink = new OnClickHelper.ClickLink();
        clickLink.link = bean.link;
        clickLink.needLogin = bean.needLogin;
        clickLink.messageId = bean.messageId;
        clickLink.messageType = bean.messageType;
        View.OnClickListener onClickListener = v -> {
            OnClickHelper.openClickLink(fragment, clickLink);
            if(isPlaceHolder){
                StatsReporter.reportEventValue(getContext(), "Click_Common_sense", "点击");
            }
        };
        noticeLayout.setOnClickListener(onClickListener);
        lookMore.setOnClickListener(onClickListener);
    }
}

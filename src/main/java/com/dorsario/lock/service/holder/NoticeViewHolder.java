/*
 * Notice card holder. Each bind shows the title, a date and time from the bean's seconds
 * timestamp, a "view" text and an image with a 5:2 placeholder. One listener is shared by the
 * image area and the "view" text; it opens the bean's link through OnClickHelper and reports a
 * click statistic.
 */
package com.dorsario.lock.service.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tracking.StatsReporter;
import com.dorsario.lock.service.util.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

import java.util.Date;

/**
 * Description: 常识卡片
 */

public class NoticeViewHolder extends ServiceCard {

    private TextView noticeName;
    private TextView noticeTime;
    private RelativeLayout senseLayout;
    private ImageView senseImage;
    private TextView lookNow;

    public NoticeViewHolder(View itemView) {
        super(itemView);
        noticeName = (TextView) findViewById(R.id.tv_notice_name);
        noticeTime = (TextView) findViewById(R.id.tv_notice_time);
        senseLayout = (RelativeLayout) findViewById(R.id.fx_layout);
        senseImage = (ImageView) findViewById(R.id.iv_sense_image);
        lookNow = (TextView) findViewById(R.id.tv_look_now);
    }

    @Override
    public void bind(final BaseFragment fragment,ServiceBean bean) {

        noticeName.setText(bean.title);

        // The time is in seconds and becomes milliseconds through 1000L, a long multiply. The
        // formatted text must contain a space, and its two halves are rejoined with four spaces.
        String[] spl = DateUtils.getDateTimeFormat().format(new Date(bean.time * 1000L)).split(" ");
        noticeTime.setText(spl[0] + "    " + spl[1]);

        lookNow.setText(bean.viewText);

        DrawableRequestBuilder senseRequest = Glide
                .with(getContext())
                .load(bean.image);
        senseRequest.placeholder(R.drawable.place_holder_5_2);
        senseRequest.error(R.drawable.place_holder_5_2);
        senseRequest.into(senseImage);
        final OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
        link.link = bean.link;
        link.needLogin = bean.needLogin;
        // A single listener is attached to both click targets, so they open the same link and
        // report the same event.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClickHelper.openClickLink(fragment, link);
                /** statistic */
                StatsReporter.reportEventValue(fragment.getContext(), "Click_Common_sense", "点击");
            }
        };
        senseLayout.setOnClickListener(listener);
        lookNow.setOnClickListener(listener);

    }
}

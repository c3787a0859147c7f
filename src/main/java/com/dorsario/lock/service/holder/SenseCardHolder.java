package com.dorsario.lock.service.holder;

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

public class SenseCardHolder extends ServiceCard {
    private TextView noticeName;
    private TextView noticeTime;
    private RelativeLayout layout;
    private ImageView senseImage;
    private TextView lookNow;
    public SenseCardHolder(View itemView) {
        super(itemView);

        noticeName = (TextView) findViewById(R.id.tv_notice_name);
        noticeTime = (TextView) findViewById(R.id.tv_notice_time);
        layout = (RelativeLayout)findViewById(R.id.fx_layout);
        senseImage = (ImageView)findViewById(R.id.iv_sense_image);
        lookNow = (TextView) findViewById(R.id.tv_look_now);
    }

    @Override
    public void bind(BaseFragment fragment, ServiceBean bean) {
        noticeName.setText(bean.title);
        Date date = new Date(bean.time*1000l);
        String format = DateFormats.dateTimeFormat().format(date);
        String[] split = format.split(" ");
        lookNow.setText(bean.viewText);
        try {
            Glide.with(getContext())
                    .load(bean.backgroundImage)
                    .placeholder(R.drawable.place_holder_5_2)
                    .error(R.drawable.place_holder_5_2)
                    .into(senseImage);
        }catch (Exception e) {
            Glide.clear(senseImage);
        }
        OnClickHelper.ClickLink clickLink = new OnClickHelper.ClickLink();
        clickLink.link = bean.link;
        clickLink.needLogin = bean.needLogin;



        View.OnClickListener onClickListener = v -> {
            OnClickHelper.openClickLink(fragment, clickLink);
            StatsReporter.reportEventValue(fragment.getContext(), "Click_Common_sense", "点击");
        };
        layout.setOnClickListener(onClickListener);
        lookNow.setOnClickListener(onClickListener);
    }
}

/*
 * Footprint card holder. The constructor looks up a title, a "look more" text and a container.
 * Each bind sets both texts from the bean and sends clicks on the text to OnClickHelper with the
 * bean's right link. It then empties the container.
 */
package com.dorsario.lock.service.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

/**
 * Description: 足迹 卡片
 */

public class FootprintViewHolder extends ServiceCard {

    private TextView titleName;
    private TextView lookMore;
    private LinearLayout footprintContainer;

    public FootprintViewHolder(View itemView) {
        super(itemView);
        titleName = (TextView) findViewById(R.id.tv_title_name);
        lookMore = (TextView) findViewById(R.id.tv_look_more);
        footprintContainer = (LinearLayout) findViewById(R.id.ll_footprint_container);
    }

    @Override
    public void bind(final BaseFragment fragment, ServiceBean bean) {
        titleName.setText(bean.title);
        lookMore.setText(bean.rightText);

        // A fresh link is built on every bind and captured by the listener, so a recycled holder
        // opens the current bean's link and login rule.
        OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
        link.link = bean.rightLink;
        link.needLogin = bean.needLogin;
        lookMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClickHelper.openClickLink(fragment, link);
            }
        });

        // Removes any child views left over from an earlier bind of this holder; nothing is added
        // back in this method.
        footprintContainer.removeAllViews();
    }

}

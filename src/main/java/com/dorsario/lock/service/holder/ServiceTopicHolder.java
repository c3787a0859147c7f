/*
 * Binds a recycled card that shows a title, a "more" link and a vertical list of topic rows built
 * from the bean's inner items. Each bind empties the row container and then inflates one row per
 * inner item. Each row gets its image loaded through Glide, its title and content text, and a
 * divider that is hidden only on the last row. Clicks on the "more" text and on each row go to
 * OnClickHelper.openClickLink with a link object built during this bind. Both kinds of link copy
 * the card-level needLogin flag.
 */
package com.dorsario.lock.service.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

import java.util.List;

public class ServiceTopicHolder extends ServiceCard {
    private TextView titleView;
    private TextView moreView;
    private LinearLayout topicContainer;

    public ServiceTopicHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        moreView = (TextView) findViewById(R.id.tv_look_more);
        topicContainer = (LinearLayout) findViewById(R.id.ll_topic_container);
    }

    @Override
    public void bind(final BaseFragment fragment, ServiceBean serviceBean) {
        titleView.setText(serviceBean.title);

        moreView.setText(serviceBean.rightText);
        // A fresh link object is built on every bind and captured by the lambda, so a recycled
        // holder never opens the link of an earlier bean.
        final OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
        link.link = serviceBean.rightLink;
        link.needLogin = serviceBean.needLogin;
        moreView.setOnClickListener(v -> OnClickHelper.openClickLink(fragment,link));

        // The holder is reused across binds, so without this the rows from every earlier bind
        // would pile up under the new ones.
        topicContainer.removeAllViews();
        List<ServiceBean.InnerItem> innerItems = serviceBean.getInnerItems();
        for(int i = 0; i < innerItems.size(); ++i){
            ServiceBean.InnerItem innerItem = innerItems.get(i);
            // Passing the container as parent gives the row its layout params, while attachToRoot
            // false leaves the single attachment to addView below.
            View innerView = getInflater().inflate(R.layout.topic_array_item,topicContainer,false);
            ImageView topicImageView = (ImageView) innerView.findViewById(R.id.iv_topic_image);
            TextView topicTitleName = (TextView) innerView.findViewById(R.id.tv_topic_name);
            TextView topicContent = (TextView) innerView.findViewById(R.id.tv_topic_content);
            ImageView bottomLine  = (ImageView) innerView.findViewById(R.id.iv_bottom_line);

            DrawableRequestBuilder requestCreator = Glide.with(getContext())
                    .load(innerItem.imageUrl);

            // The same drawable shows while the image loads and stays if the load fails.
            requestCreator.placeholder(R.drawable.place_holder_1_1);
            requestCreator.error(R.drawable.place_holder_1_1);
            requestCreator.into(topicImageView);

            topicTitleName.setText(innerItem.title);
            topicContent.setText(innerItem.content);

            // Rows are freshly inflated each time, so every row except the last keeps the divider
            // from its layout.
            if(i == innerItems.size()-1){
                bottomLine.setVisibility(View.GONE);
            }
            final OnClickHelper.ClickLink innerLink = new OnClickHelper.ClickLink();
            innerLink.link = innerItem.link;
            // The row's userId is forwarded as the link's messageId; the "more" link gets no
            // messageId.
            innerLink.messageId = innerItem.userId;
            innerLink.needLogin = serviceBean.needLogin;
            innerView.setOnClickListener(v -> OnClickHelper.openClickLink(fragment,innerLink));
            topicContainer.addView(innerView);
        }
    }
}

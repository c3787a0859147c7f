package com.dorsario.lock.social.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorsario.lock.sesame.bean.TopicBean;
import com.dorsario.lock.sesame.fragment.TopicHomepageFragment;

/**
 * A "#topic#" in a footprint's text: drawn as a link, a tap opens the topic's homepage. The topic
 * is passed without its hashes; topicBean may be null.
 */
public class TopicClickSpan extends ClickableSpan {
    private static final int LINK_COLOR = 0xff3073f8;

    private final String topic;
    private final Context context;
    private final TopicBean topicBean;

    public TopicClickSpan(String topic, Context context, TopicBean topicBean) {
        this.topic = topic;
        this.context = context;
        this.topicBean = topicBean;
    }

    @Override
    public void onClick(View widget) {
        String name = topic == null ? null : topic.replace("#", "");
        TopicHomepageFragment.launch(context, topicBean, name);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(LINK_COLOR);
        ds.setUnderlineText(false);
    }
}

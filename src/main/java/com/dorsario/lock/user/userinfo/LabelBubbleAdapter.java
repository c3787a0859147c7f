/*
 * Adapts the prepared Bubble list for BubbleLayout: each bubble gets an inflated view sized from
 * circleSize and its value, showing its text.
 */
package com.dorsario.lock.user.userinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.views.BubbleLayout;
import com.dorsario.tjjrj.R;

import java.util.List;

class LabelBubbleAdapter implements BubbleLayout.BubbleAdapter {
    final GuideLabelUserinfoFragment fragment;
    final List labels;
    final float circleSize;

    LabelBubbleAdapter(GuideLabelUserinfoFragment fragment, List labels, float circleSize) {
        this.fragment = fragment;
        this.labels = labels;
        this.circleSize = circleSize;
    }

    /**
     * Returns the same Bubble object from the list after attaching the view, so the selection
     * listener can later reach it through getView. Width and height are circleSize times value,
     * rounded by adding 0.5 and truncating: circleSize 300 and value 0.5 give 150.
     */
    @Override
    public BubbleLayout.Bubble createBubble(int position, ViewGroup parent) {
        BubbleLayout.Bubble bubble = (BubbleLayout.Bubble) labels.get(position);
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.test_bubble_item, parent, false);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (circleSize * bubble.getValue() + 0.5f);
        layoutParams.height = (int) (circleSize * bubble.getValue() + 0.5f);
        view.setLayoutParams(layoutParams);

        TextView tv = (TextView) view.findViewById(R.id.tv_label);
        tv.setText(bubble.getText());

        bubble.setView(view);
        return bubble;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}

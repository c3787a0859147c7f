/*
 * Final step of the user-info guide: fetches default labels, shows them as sized bubbles, and
 * submits the selected ones. onViewCreated creates the selection list and the label service before
 * initViews triggers loadLabels, so that order must hold. Each label becomes a Bubble,
 * LabelBubbleAdapter inflates and sizes its view, and a selection listener recolors the bubble and
 * adds it to or removes it from selectedLabels. A successful submit opens MainActivity on tab 3
 * and finishes this activity.
 */
package com.dorsario.lock.user.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.BubbleLayout;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.UserLabelService;
import com.dorsario.lock.user.userinfo.bean.GuideLabelBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.common.ui.toast.ToastUtil;

public class GuideLabelUserinfoFragment extends BaseFragment implements View.OnClickListener {
    private BubbleLayout bubbleLayout;
    private HaloButton commitButton;
    private AppTitleBar titleBar;
    private View titleBarView;
    private ImageButton leftButton;
    protected UserLabelService mInstance;
    /**
     * Bubbles currently selected, in selection order; their ids form the submitted string.
     */
    private List<BubbleLayout.Bubble> selectedLabels;

    /**
     * Clears any previous selection, then turns each label into a Bubble carrying its name, size
     * value, id and center flag. Besides the normal colors, the fields named style and stroke
     * width hold the selected-state button and halo colors that the selection listener applies.
     */
    private void showLabels(List<GuideLabelBean> labelList) {
        dismissProgress();
        this.selectedLabels.clear();

        List<BubbleLayout.Bubble> bubbles = new ArrayList<>();
        for (int i = 0; i < labelList.size(); i++) {
            GuideLabelBean label = labelList.get(i);
            BubbleLayout.Bubble bubble = new BubbleLayout.Bubble();
            bubble.setText(label.labelName);
            bubble.setValue(label.labelsize);
            bubble.setId(label.id);
            bubble.setCenter(label.isCenter == 1);
            bubble.setBackgroundColor(Color.argb(77,249,255,255));
            bubble.setStyle(Color.argb(77,0,255,231));
            bubble.setTextColor(Color.argb(26,249,255,255));
            bubble.setStrokeWidth(Color.argb(26,0,255,231));
            bubbles.add(bubble);
        }
        setupBubbleLayout(bubbles);
    }

    public static void start(Context context) {
        context.startActivity(CommonFragmentActivity.createIntent(context, null, GuideLabelUserinfoFragment.class));
    }

    /**
     * Joins the selected ids with commas and no trailing separator: ids 3 and 7 give 3,7, and an
     * empty selection sends an empty string.
     */
    private void submitLabels() {
        StringBuilder builder = new StringBuilder();
        int count = selectedLabels.size();
        for (int i = 0; i < count; i++) {
            builder.append(selectedLabels.get(i).getId());
            if (i < count - 1) {
                builder.append(",");
            }
        }

        showWaitingProgress();
        sendRequest(
                mInstance.setLabel(builder.toString()),
                r -> {
                    // On success it toasts, posts NavigationParams, opens MainActivity with
                    // extra.change_tab 3 and finishes this activity.
                    ToastUtil.show(getResources().getString(R.string.user_menu_ok), getContext());
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("extra.change_tab", 3);

                    EventBus.getDefault().post(new NavigationParams());
                    getActivity().startActivity(intent);
                    GuideLabelUserinfoFragment.this.getActivity().finish();

                    dismissProgress();
                }
        );
    }

    /**
     * Requests default labels with argument 0 and passes them to showLabels, which also dismisses
     * the progress.
     */
    public void loadLabels() {
        showWaitingProgress();
        sendRequest(
                mInstance.getDefaultLabels("0"),
                labelList -> {
                    showLabels(labelList);
                }
        );
    }

    public void initViews(View parentView) {
        bubbleLayout = (BubbleLayout) parentView.findViewById(R.id.bubbleLayout);
        commitButton = (HaloButton) parentView.findViewById(R.id.btn_label_commint);
        commitButton.setOnClickListener(this);
        loadLabels();
    }

    /**
     * circleSize is the unit that LabelBubbleAdapter multiplies by each bubble's value. Because
     * base is never below 1080, a 1080-pixel-wide screen gives (1080+4320)*1080/19440 = 300, and
     * 720 pixels gives (720+4320)*720/19440, about 186.7. The numerator is computed in int before
     * the float division.
     */
    public void setupBubbleLayout(final List<BubbleLayout.Bubble> bubbles) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int wide = displayMetrics.widthPixels;

        int base = Math.max(1080, wide);

        // bubble size scales with the screen width
        float circleSize = (wide + base * 4) * wide / (base * 3.6f * 5);
        LogUtil.info("GuideLabelUserinfoFragment", "circleSize = " + circleSize);
        bubbleLayout.setAdapter(new LabelBubbleAdapter(this, bubbles, circleSize));

        // position indexes the same bubbles list given to the adapter. A selected bubble takes
        // style and stroke width as its button and halo colors; a deselected one goes back to
        // background and text color.
        bubbleLayout.setOnItemSelectionChangeListener((position, selected) -> {
            BubbleLayout.Bubble bubble = bubbles.get(position);
            HaloButton v = (HaloButton) bubble.getView();

            v.setButtonColor(selected ? bubble.getStyle() : bubble.getBackgroundColor());
            v.setHaloColor(selected ? bubble.getStrokeWidth() : bubble.getTextColor());
            if(selected){
                selectedLabels.add(bubble);
            }else {
                selectedLabels.remove(bubble);
            }
        });

    }

    /**
     * Save reports a tracking event before submitting; the title bar's back view routes here as
     * left_title_bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_label_commint:
                StatsReporter.reportEventValue(getContext(), TrackingLabels.ViewInformation, TrackingLabels.ClickSave);
                submitLabels();
                break;
            case R.id.left_title_bar:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_userinfo_guide3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectedLabels=new ArrayList<>();
        mInstance = ApiClient.getInstance().getPropertyApi();
        titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        titleBar.setBackgroundColor(0);
        titleBar.setTitle(getString(R.string.user_guess_you));
        titleBar.setTitleColor(Color.WHITE);

        titleBarView = View.inflate(getActivity(), R.layout.title_bar_image_tip, null);

        leftButton = (ImageButton) titleBarView.findViewById(R.id.left_title_bar);
        leftButton.setImageResource(R.drawable.sesame_house_back);
        titleBar.setLeftView(titleBarView, this);
        initViews(view);
    }
}

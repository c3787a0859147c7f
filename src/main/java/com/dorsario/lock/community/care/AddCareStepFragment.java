/*
 * Runs a three-step add flow as pages of a view pager whose tab indicator is hidden and disabled.
 * Each step reports completion through a PhoneNumberEvent, and onStepFinished then moves the pager
 * forward one page and switches the next step's line, number and label to their active look. The
 * title back button and the back key both go through a confirmation dialog before the screen can
 * close.
 */
package com.dorsario.lock.community.care;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.CommonDialog;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.SimpleTitleIndicator;
import com.dorsario.component.tab.TabIndicatorAdapter;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.lock.community.care.event.PhoneNumberEvent;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class AddCareStepFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onViewCreated before the event subscription, so onStepFinished can rely on it
     * being set.
     */
    private AppViewPager viewPager;
    /**
     * Capacity 3 matches the three step pages added in createTabs.
     */
    private ArrayList<TabInfo> tabs = new ArrayList<>(3);

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "添加", null, AddCareStepFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_care_step, container, false);
    }

    private void onStepFinished(View v, PhoneNumberEvent event) {
        // Step one done: the pager moves to page 1, the first connecting line and the step-two
        // number switch to their on images, the tip row is hidden and the step-two label takes the
        // news_one_level color.
        if ("AddStepOneFragment".equals(event.getId())) {
            viewPager.setCurrentItem(1, true);
            v.findViewById(R.id.iv_step_one).setBackgroundResource(R.drawable.ic_line_on);
            v.findViewById(R.id.tv_step_two_num).setBackgroundResource(R.drawable.ic_numstep_on_bg);
            v.findViewById(R.id.ll_tip).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.tv_step_two)).setTextColor(ContextCompat.getColor(getContext(), R.color.news_one_level));
        } else if ("AddStepTwoFragment".equals(event.getId())) {
            viewPager.setCurrentItem(2, true);
            v.findViewById(R.id.iv_step_two).setBackgroundResource(R.drawable.ic_line_on);
            v.findViewById(R.id.tv_step_three_num).setBackgroundResource(R.drawable.ic_numstep_on_bg);
            v.findViewById(R.id.ll_tip).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.tv_step_three)).setTextColor(ContextCompat.getColor(getContext(), R.color.news_one_level));

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (AppViewPager) view.findViewById(R.id.vp_care_list);
        SimpleTitleIndicator indicator = (SimpleTitleIndicator) view.findViewById(R.id.pagerindicator);
        ArrayList<TabInfo> tabInfos = createTabs();
        indicator.setTabs(0, tabInfos, viewPager);
        // The indicator is disabled and hidden, so it offers no tab switching; pages are moved by
        // onStepFinished.
        indicator.setEnabled(false);
        indicator.setVisibility(View.GONE);
        viewPager.setOnTouchListener(new TouchConsumeListener(this));
        viewPager.setAdapter(new TabIndicatorAdapter(getChildFragmentManager(), tabInfos));

        // Both connecting lines start in their off image, and onStepFinished switches them on one
        // at a time.
        view.findViewById(R.id.iv_step_one).setBackgroundResource(R.drawable.ic_line_off);
        view.findViewById(R.id.iv_step_two).setBackgroundResource(R.drawable.ic_line_off);

        // The root view is passed along so onStepFinished can find the step widgets.
        subscribeEvent(PhoneNumberEvent.class, (event) -> {
            onStepFinished(view, event);

        });
        // The back button asks for confirmation instead of closing right away.
        getTitleBar().setLeftButton(R.drawable.sel_titlebar_back, v -> confirmGiveUp());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is handled; any other key or action returns false and is left to
        // other handlers.
        if (event.getAction() != KeyEvent.ACTION_DOWN
                || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        confirmGiveUp();
        return true;
    }

    private ArrayList<TabInfo> createTabs() {
        // Tab positions 0 to 2 match the setCurrentItem indices used in onStepFinished; titles are
        // empty because the indicator is hidden.
        tabs.add(new TabInfo(0, "", AddStepOneFragment.class));
        tabs.add(new TabInfo(1, "", AddStepTwoFragment.class));
        tabs.add(new TabInfo(2, "", AddStepThreeFragment.class));
        return tabs;
    }

    private void confirmGiveUp() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle("温馨提示");
        dialog.setMessage("添加未完成，确定放弃？");

        // Continue only dismisses the dialog; give up finishes the hosting activity, which ends
        // the whole flow.
        dialog.setOkButtonDismissing(R.string.add_continue,
                (v) -> dialog.dismiss());
        dialog.setCancelButton(R.string.add_give_up,
                (v) -> getActivity().finish());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                break;

            default:
                break;

        }
    }
}

/*
 * Shows payment records under a title bar whose title opens a drop-down menu that switches the
 * content area among three record fragments. onViewCreated wires the title bar, sets up the title
 * once and again on each VillageSelection event, and places the property bill fragment in
 * R.id.content. Tapping the title toggles a full-screen PopupWindow that is built lazily and kept
 * in popupWindow; while it shows, the window is dimmed and the title arrow points up, and its
 * dismiss listener restores both. onClick serves both the back button and the three menu items,
 * replacing the content fragment and setting the title text.
 */
package com.dorsario.lock.user.records;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.BusEvent;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.tab.TitleIndicator;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.community.life.LifeOrderHistoryFragment;
import com.dorsario.lock.community.pay.TelOrderHistoryFragment;
import com.dorsario.lock.community.property.PropertyBillRecordFragment;
import com.dorsario.lock.key.event.VillageSelection;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.tjjrj.R;

public class ConsumptionFragment extends BaseFragment implements View.OnClickListener, TitleIndicator.OnTabClickListener {
    private AppTitleBar titleBar;
    private PopupWindow popupWindow;

    /**
     * True means the popup is opening: up arrow and window alpha 0.6; false restores the down
     * arrow and full opacity. setBounds is needed because setCompoundDrawables draws the drawable
     * at its set bounds.
     */
    private void updateTitleArrow(boolean isClick) {
        TextView titleView = titleBar.getTitleView();
        Drawable drawable;
        if (isClick) {
            drawable = getResources().getDrawable(R.drawable.ic_arrow_up);
            setWindowAlpha(0.6f);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
            setWindowAlpha(1);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * The fragment runs hosted inside CommonFragmentActivity.
     */
    public static void start(Context context) {
        Intent intent = CommonFragmentActivity.createIntent(context, null, ConsumptionFragment.class);
        context.startActivity(intent);
    }

    private void togglePopup(View anchor) {
        // The popup is built on the first tap and reused, so its listeners are registered only
        // once.
        if (popupWindow == null) {
            View popupView = View.inflate(getContext(), R.layout.ppw_my_consumption, null);
            popupView.findViewById(R.id.property_fee).setOnClickListener(this);
            popupView.findViewById(R.id.item_wallet_whole_type).setOnClickListener(this);
            popupView.findViewById(R.id.life_pay).setOnClickListener(this);
            popupView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            //使PopupWindow外部可点击
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Taps on the popup's full-screen root, outside the three items, close it.
            popupView.setOnClickListener(view -> popupWindow.dismiss());
            popupWindow.setAnimationStyle(R.style.MyWidget_AnimationDropDownUp);
            // Every way of closing, whether item click, background tap or back key, runs this
            // listener and so undims the window and turns the arrow down.
            popupWindow.setOnDismissListener(() -> updateTitleArrow(false));
        }
        // A second title tap while the menu is open closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(anchor);
            updateTitleArrow(true);
        }
    }

    /**
     * Returns early when not logged in, leaving the title bar as it is; each later call sets a
     * fresh title click listener in place of the old one.
     */
    private void refreshTitle(BusEvent evt) {
        if (!SessionHelper.isLoggedIn(getContext())) {
            return;
        }
        TextView titleView = titleBar.getTitleView();
        // The cast requires the title view's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setText(R.string.Property_fee);
        // Leaves a 10dp gap between the title text and its arrow.
        titleView.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 10.0F));
        updateTitleArrow(false);
        titleView.setOnClickListener(v -> {
            // The menu drops down below the whole title bar, not just below the title text.
            togglePopup(titleBar);
        });
    }

    /**
     * The first content is the property bill record, matching the title text set in refreshTitle.
     */
    private void initView() {
        PropertyBillRecordFragment billRecordFragment = new PropertyBillRecordFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, billRecordFragment);
        transaction.commit();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consumption, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        titleBar.attach(getActivity());
        titleBar.setLeftButton(R.drawable.sel_titlebar_back, this);
        // The first call runs before the subscription, so the title is set even when no
        // VillageSelection event ever arrives.
        refreshTitle(null);
        subscribeEvent(VillageSelection.class, evt -> refreshTitle(evt));
        initView();
    }

    /**
     * Alpha applies to the whole activity window, so 0.6 dims everything behind the popup.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }


    @Override
    public void onTabClick(int position) {
    }

    @Override
    public void onClick(View v) {
        TextView titleView = titleBar.getTitleView();
        // A transaction is opened on every click and committed at the end; for the back button it
        // carries no change.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        TelOrderHistoryFragment recordFragment = new TelOrderHistoryFragment();
        LifeOrderHistoryFragment historyFragment = new LifeOrderHistoryFragment();
        PropertyBillRecordFragment billRecordFragment = new PropertyBillRecordFragment();
        switch (v.getId()) {
            case R.id.left_title_bar:
                getActivity().finish();
                break;
            case R.id.property_fee:
                titleView.setText(R.string.Property_fee);
                transaction.replace(R.id.content, billRecordFragment);
                // popupWindow is non-null here because these three ids exist only in the popup
                // view, whose listeners are set after the popup is built.
                popupWindow.dismiss();
                break;
            case R.id.item_wallet_whole_type:
                titleView.setText(R.string.item_wallet_whole_type);
                transaction.replace(R.id.content, recordFragment);
                popupWindow.dismiss();
                break;
            case R.id.life_pay:
                titleView.setText(R.string.life_pay);
                transaction.replace(R.id.content, historyFragment);
                popupWindow.dismiss();
                break;
        }
        transaction.commit();
    }
}

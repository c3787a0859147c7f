/*
 * Shows a two-page key list (local and remote child fragments) under a tab indicator, with a
 * title-bar action that opens a drop-down popup of key-management entries. The "key_kind" argument
 * picks both the highlighted tab and the first page shown. The pager adapter creates each child
 * once and keeps it in a field, so onActivityResult can forward results to it. Popup clicks land
 * in onClick, which acts by view id and then closes the popup. A badge in the title bar follows
 * the AppPreferences apply-key flag; it is refreshed when the view is created and on AlarmEvent
 * code 2.
 */
package com.dorsario.lock.key;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.tracking.StatsReporter;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.qrcode.QrcodeScannerActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.SimpleTitleIndicator;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.key.keychain.TargetKeySelectFragment;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.events.AlarmEvent;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class KeyListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Badge inside the title-bar right view; it is assigned in onViewCreated, so
     * updateTipsVisibility cannot run before that.
     */
    private ImageView tipsView;

    /**
     * Both children are set lazily by KeyListPagerAdapter.getItem and stay null until the pager
     * asks for that page, which is why onActivityResult null-checks them.
     */
    private KeyListRemoteFragment remoteFragment;
    private KeyListLocalFragment localFragment;

    /**
     * Holds the popup from the latest showManagePopup call, so a second tap on the title action,
     * or a click inside the popup, can close it.
     */
    private PopupWindow popupWindow;

    private void showManagePopup(View view) {
        //钥匙管理
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mykey", "钥匙管理");
        // Acts as a toggle: a tap while the popup is showing only closes it, though the stats
        // event above is still reported.
        if (popupWindow != null && popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            return;
        }
        View ppwView = LayoutInflater.from(getContext()).inflate(R.layout.ppw_key_manage, null);
        ppwView.findViewById(R.id.key_manage_ppw_tv_apply).setOnClickListener(this);
        ppwView.findViewById(R.id.key_manage_ppw_ll_receive).setOnClickListener(this);
        ppwView.findViewById(R.id.key_manage_ppw_tv_add).setOnClickListener(this);
        ppwView.findViewById(R.id.key_manage_ppw_tv_qrcode).setOnClickListener(this);
        ppwView.findViewById(R.id.key_manage_ppw_tv_key_chain).setOnClickListener(this);
        ppwView.findViewById(R.id.key_manage_ppw_tv_key_sync).setOnClickListener(this);

        // The popup's own badge is only switched on here; otherwise it keeps the layout's
        // visibility.
        if (AppPreferences.isHasApplyKey(getContext())) {
            ppwView.findViewById(R.id.iv_tips).setVisibility(View.VISIBLE);
        }

        // A focusable window that allows outside touches, with a transparent background drawable
        // set, closes when the user taps outside it.
        popupWindow = new PopupWindow(ppwView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping the popup's root, outside the item views that have their own listeners, closes
        // the popup.
        ppwView.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        // Anchored below the title-bar view passed in by the setRightView callback.
        popupWindow.showAsDropDown(view);
    }

    /**
     * A false flag hides the badge with GONE, so it takes no space in the title bar.
     */
    private void updateTipsVisibility() {
        boolean show = AppPreferences.isHasApplyKey(getContext());
        tipsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_list, container, false);
    }

    /**
     * Tab ids 0 and 1 match the pager positions in getItem: 0 is the local page and 1 is the
     * remote page.
     */
    private ArrayList<TabInfo> buildTabs() {
        ArrayList<TabInfo> tabs = new ArrayList<>();
        tabs.add(new TabInfo(0, getString(R.string.key_list_tab_local), null));
        tabs.add(new TabInfo(1, getString(R.string.key_list_tab_remote), null));
        return tabs;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppTitleBar titleBar = getTitleBar();
        View titleViewRight = View.inflate(getContext(), R.layout.title_bar_txt_right_tip, null);
        TextView rightTv = (TextView) titleViewRight.findViewById(R.id.title_bar_tv);
        rightTv.setText(R.string.key_manage);
        tipsView = (ImageView) titleViewRight.findViewById(R.id.iv_tips);
        titleBar.setRightView(titleViewRight, v -> {
            showManagePopup(v);
        });


        Bundle arguments = getArguments();
        // A missing key defaults to 0, the local page; for example key_kind 1 opens on the remote
        // tab.
        int keyKind = arguments.getInt("key_kind", 0);
        AppViewPager viewPager = (AppViewPager) view.findViewById(R.id.vp_key_list);
        viewPager.setViewTouchMode(true);
        SimpleTitleIndicator indicator = (SimpleTitleIndicator) view.findViewById(R.id.pagerindicator);
        // The indicator and the pager both receive keyKind, so the highlighted tab and the visible
        // page agree from the start.
        indicator.setTabs(keyKind, buildTabs(), viewPager);

        // A child fragment manager ties the pages to this fragment's lifecycle rather than to the
        // activity's.
        FragmentManager fm = getChildFragmentManager();
        viewPager.setAdapter(new KeyListPagerAdapter(fm));
        viewPager.addOnPageChangeListener(new KeyListPageChangeListener(this));

        viewPager.setCurrentItem(keyKind);

        // Code 2 is the only AlarmEvent code acted on; it re-reads the apply-key flag into the
        // badge.
        subscribeEvent(AlarmEvent.class, event -> {
            onKeyEvent(event);
        });

        updateTipsVisibility();

        // Request code 202 has no case of its own below, so the default branch forwards it to the
        // children; the local child refreshes on it.
        if (arguments.getBoolean("key_kind_need_login", false) && !SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.startForResultNoExtras(this, 202);
        }
    }

    private void onKeyEvent(AlarmEvent event) {
        if (event.event == 2) {
            updateTipsVisibility();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 8 is the QR scan started from the popup or the local empty view, and only the local
        // child receives it; every other code goes to each child that has been created.
        switch (requestCode) {
            case 8:
                if (localFragment != null) {
                    localFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                if (localFragment != null) {
                    localFragment.onActivityResult(requestCode, resultCode, data);
                }

                if (remoteFragment != null) {
                    remoteFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Entries that need Bluetooth or a login show the Bluetooth dialog or the login screen
        // instead. Stats are reported only on the success paths, and key sync reports nothing.
        switch (v.getId()) {
            case R.id.key_manage_ppw_tv_add:
                if (OpenDoorPermissions.isBluetoothEnabled()) {
                    SearchDeviceFragment.start(getContext());
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Key_Management", "设备配对");
                } else {
                    OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
                }
                break;
            case R.id.key_manage_ppw_tv_qrcode:
                QrcodeScannerActivity.launch(this, 8);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Key_Management", "扫码配对");
                break;
            case R.id.key_manage_ppw_tv_apply:
                if (SessionHelper.isLoggedIn(getContext())) {
                    // The apply-me flag is set before the apply screen opens.
                    AppPreferences.setKeyApplyMe(getContext(), true);
                    KeyApplyFragment.start(getContext());
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Key_Management", "申请钥匙");
                } else {
                    LoginFragment.start(getContext());
                }
                break;
            case R.id.key_manage_ppw_ll_receive:
                if (SessionHelper.isLoggedIn(getContext())) {
                    KeyRemoteReceivingManagerFragment.open(getContext());
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Key_Management", "领取钥匙");
                } else {
                    LoginFragment.start(getContext());
                }
                break;
            case R.id.key_manage_ppw_tv_key_chain:
                TargetKeySelectFragment.launch(getContext());
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Key_Management", "拷贝钥匙");
                break;
            case R.id.key_manage_ppw_tv_key_sync:
                KeySynchronizedFragment.launchUpload(getContext());
                break;
        }

        // Runs after every click, including ids no case matches, so the popup always closes after
        // a choice.
        if (popupWindow != null && popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * getItem stores each new page in the outer fields, so the same instances receive forwarded
     * activity results.
     */
    private class KeyListPagerAdapter extends FragmentPagerAdapter {

        public KeyListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return localFragment != null ? localFragment : (localFragment = new KeyListLocalFragment());
                case 1:
                    return remoteFragment != null ? remoteFragment : (remoteFragment = new KeyListRemoteFragment());
            }
            // Only positions 0 and 1 exist, because getCount returns 2.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}

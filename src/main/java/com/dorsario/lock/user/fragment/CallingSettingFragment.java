/*
 * Shows door-access call devices grouped by village name, each with a no-disturb switch. A single
 * request fetches every device, and showDevices groups them into named sections before passing
 * them to onDataLoaded. Loading starts 200 ms after the activity is created and again whenever a
 * CallSettingChangedEvent arrives. Load-more, auto refresh and pull-to-refresh are all off.
 * Flipping a switch sends the new status at once. Turning a switch on may first ask for
 * confirmation in a dialog, depending on settingsUpdated and a flag stored in preferences.
 */
package com.dorsario.lock.user.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.component.views.SwitchButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.l.a.CallSettingChangedEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.bean.SettingDeviceBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CallingSettingFragment extends PullToRefreshExpandListFragment<NamedItem<SettingDeviceBean>> {
    /**
     * Becomes true once a CallSettingChangedEvent event arrives; after that, switching on skips the
     * confirmation dialog.
     */
    private boolean settingsUpdated=false;

    public static void start(Context context) {
        // Opens this fragment in a title-bar activity with a hard-coded Chinese title.
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "门禁呼叫设置", null, CallingSettingFragment.class));
    }
    @Override
    protected PageAdapter createAdapter(Context context) {
        return new DeviceListAdapter((PinnedHeaderExpandableListView) getListView(), context);
    }

    @Override
    protected void requestRefreshData(int autoState) {
        requestPage(null, 0, autoState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first refresh is posted 200 ms later instead of being run inline, because auto
        // refresh is turned off in onViewCreated.
        mHandler.postDelayed(() -> {
            requestRefresh(false);

        },200);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText("此小区没有门禁呼叫设置");
        getListView().setDividerHeight(1);
        //不存在加载更多
        setLoadMoreEnabled(false);
        //取消自动加载
        setAutoRefresh(false);

        // The event also marks the settings as updated, which makes later switch-ons skip the
        // confirmation dialog.
        subscribeEvent(CallSettingChangedEvent.class, event -> {
            settingsUpdated = true;
            requestRefresh(false);
        });
    }

    private View footerView;
    /**
     * Removes any previous footer before inflating a new one, so repeated loads keep at most one
     * footer. Passing false makes the footer not selectable.
     */
    private void addFooter() {
        ListView listView = getListView();
        listView.removeFooterView(footerView);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.call_foot_view, listView, false);
        listView.addFooterView(footerView, null, false);
    }
    /**
     * Safe to call when no footer was added; it then returns early.
     */
    private void removeFooter() {
        if (footerView == null) {
            return;
        }

        ListView listView = getListView();
        listView.removeFooterView(footerView);

        footerView = null;
    }

    /**
     * Groups devices by villageName and keeps groups in first-seen order through dataList, while
     * the map finds an existing group. For example, devices A(v1), B(v2), C(v1) become [v1: A, C]
     * and [v2: B].
     */
    private void showDevices(ArrayList<SettingDeviceBean> devices) {
        PageResult<NamedItem<SettingDeviceBean>> pageResult = new PageResult<>();
        ArrayList<NamedItem<SettingDeviceBean>> dataList = new ArrayList<>();
        HashMap<String, NamedItem<SettingDeviceBean>> villageDeviceHashMaps = new HashMap<>();

        for (SettingDeviceBean aDevice : devices) {
            NamedItem<SettingDeviceBean> aDeviceBeanNamedItem = villageDeviceHashMaps.get(aDevice.villageName);
            if (aDeviceBeanNamedItem == null) {
                aDeviceBeanNamedItem = new NamedItem<>();
                aDeviceBeanNamedItem.dataList = new ArrayList<>();
                aDeviceBeanNamedItem.name = aDevice.villageName;
                dataList.add(aDeviceBeanNamedItem);
                villageDeviceHashMaps.put(aDevice.villageName, aDeviceBeanNamedItem);
            }
            aDeviceBeanNamedItem.dataList.add(aDevice);
        }
        pageResult.dataList = dataList;
        //尝试添加Footer
        //有数据添加
        //自动尝试去除
        if (pageResult.dataList.size() > 0)
            addFooter();
        else
            removeFooter();
        onDataLoaded(pageResult);
    }

    @Override
    protected void requestPage(String keyword, int page, int autoState) {

        // Keyword and page are ignored. One call with an empty string returns the whole device
        // list, which matches load-more being disabled.
        sendRequest(ApiClient.getInstance().getNoticeApi().getDevices(""),
                this::showDevices, this::handleLoadError);
    }

    @Override
    public boolean checkCanRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Always false, so the pull-to-refresh gesture never starts and only code-driven refreshes
        // reload the list.
        return false;
    }

    private class DeviceListAdapter extends GroupedExpandableAdapter<SettingDeviceBean> {
        /**
         * These fields are overwritten on every bind, so they always point at the row bound most
         * recently.
         */
        private SwitchButton mSwitchButton;
        private TextView itemNameView;
        public DeviceListAdapter(PinnedHeaderExpandableListView listView, Context context) {
            super(listView, context);
        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
            itemNameView = (TextView) view.findViewById(R.id.rl_call_item);
            // Row label is the building name and lock name joined by "+", for example "B1+Gate".
            itemNameView.setText(groups.get(groupPosition).getItems().get(childPosition).buildname + "+" + groups.get(groupPosition).getItems().get(childPosition).lockName);

            // Any non-zero noDisturb value shows the switch as on.
            boolean tag = groups.get(groupPosition).getItems().get(childPosition).noDisturb != 0;
            mSwitchButton = (SwitchButton) view.findViewById(R.id.switch_button);
            // The listener captures this final local, so the dialog's cancel resets this row's
            // switch rather than whatever row mSwitchButton points to by then.
            final SwitchButton switchButton = mSwitchButton;
            // A recycled row still holds the last row's listener, which must not hear this reset.
            mSwitchButton.setOnCheckedChangeListener(null);
            mSwitchButton.setCheckedImmediately(tag);
            mSwitchButton.setOnCheckedChangeListener((v, isChecked) ->
               {
            // Turning off always sends status 0 without confirmation.
            if(!isChecked){
                setNoDisturb(groups.get(groupPosition).getItems().get(childPosition), 0, true);
                return;
            }

            if(settingsUpdated==true){
                setNoDisturb(groups.get(groupPosition).getItems().get(childPosition), 1, isChecked);
                return;
            }
            // When the stored guide flag is false, switching on sends status 1 straight away with
            // no dialog.
            boolean hasCloseGuide = AppPreferences.isHasCloseGuide(getContext());
            if(!hasCloseGuide){
                setNoDisturb(groups.get(groupPosition).getItems().get(childPosition), 1, isChecked);
                return;
            }

            //弹窗
            //否则进行对话框提示
            final CommonDialog dialog = new CommonDialog(getContext());
            dialog.setTitle(R.string.prompt);
            dialog.setMessage(R.string.call_setting_message);
            dialog.setCancelButton(R.string.btn_cancel, v2 -> {
                //恢复原状，不做处理
                switchButton.setCheckedImmediately(!isChecked);
                // Reloads the list so every switch again shows the server's state.
                requestRefresh(false);
                dialog.dismiss();
            });
            // Only OK sends status 1. The request's own error path restores the switch by
            // refreshing.
            dialog.setOkButtonDismissing(R.string.btn_ok_close, v2 -> {
                setNoDisturb(groups.get(groupPosition).getItems().get(childPosition), 1, isChecked);
                dialog.dismiss();

            });
            dialog.show();

            // The flag is cleared as soon as the dialog is shown, so later switch-ons skip the
            // dialog while the flag stays false.
            AppPreferences.setHasCloseGuide(getContext(),false);
               }
            );
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.callsetting_village_item_layout, null);
            // AbsListView.LayoutParams are used because this view becomes a list row. 48 dp is
            // converted to pixels for the current screen density.
            ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), 48));

            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(Color.WHITE);
            return view;
        }

        @Override
        protected View createGroupView() {
            View view = mInflater.inflate(R.layout.section_group_header, null);
            // Group headers are 44 dp tall, converted to pixels the same way as child rows.
            ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(),44));
            view.setLayoutParams(layoutParams);
            return view;
        }

        @Override
        protected void bindGroupView(View convertView, int groupPositon) {
            // The cast needs the root of section_group_header to be a TextView.
            TextView textView = (TextView) convertView;
            textView.setText(groups.get(groupPositon).getName());
            textView.setTextColor(getContext().getResources().getColor(R.color.common_dark));
        }

        private void setNoDisturb(SettingDeviceBean aDevice,
                                  int status,
                                  boolean isChecked) {
            // Success keeps the new state. Failure reloads the list to restore the switch and reports the error.
            sendRequest(ApiClient.getInstance().getNoticeApi().updateSetting(status, aDevice
                    .deviceMac), response -> {//如果返回正确则保持
                // nothing
            }, error -> {//如果没有反馈则回到原状
                requestRefresh(false);
                handleLoadError(error);
            });
        }

    }
}

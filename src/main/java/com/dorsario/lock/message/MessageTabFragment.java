package com.dorsario.lock.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.tab.TabContainerCallback;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SmoTokenSavedEvent;
import com.dorsario.lock.bean.MessageStat;
import com.dorsario.lock.community.notice.NoticeOfficeListFragment;
import com.dorsario.lock.community.notice.NoticeWuyeListFragment;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.event.EmptyMarker;
import com.dorsario.lock.key.event.PendingCount;
import com.dorsario.lock.key.event.RetryCounter;
import com.dorsario.lock.key.event.VillageSelection;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.message.events.AlarmEvent;
import com.dorsario.lock.message.events.LoginEvent;
import com.dorsario.lock.message.events.NoticeEvent;
import com.dorsario.lock.message.fragments.SystemMessageFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.pass.event.PassEvent;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.lock.service.visitor.bean.ProjectBean;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.util2.MessageHelper;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.views.MsgItem;
import com.dorsario.tjjrj.R;

import java.util.Iterator;

public class MessageTabFragment extends BaseFragment implements
        View.OnClickListener,TabContainerCallback {

    private View rootView;
    
    private TextView titleTextView;
    private View netErrorView;
    private NestedScrollView scrollView;
    private View headerView;
    MsgItem villageNormalItem,villageWuyeItem;
    private View villageView,villageHeaderView;
    private View officeView,officeHeaderView;
    private MsgItem officeNormalItem;
    MsgItem officeCheckItem,officeMeetingItem,officeNotifItem;
    private MsgItem villageDoorItem;
    
    private final int requestCode1 = 1;
    private final int requestCode2 = 2;
    private final int requestCode3 = 3;
    private final int requestCode4 = 4;
    private final int requestCode5 = 5;
    private final int requestCode6 = 6;
    
    private boolean hasVillage = false;
    private boolean hasOffice = false;
    View titleBar;
    
    
    int tabIndex = 0;

    public MessageTabFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtils.setStatusBarStyle(getActivity(), true, true, R.color.ease_transparent);
        rootView = view;
        initViews(view);
        subscribeEvent(AlarmEvent.class, this::loadVillageMessages);
        subscribeEvent(PendingCount.class, new MessageTabKeyEventCallback(this));
        subscribeEvent(RetryCounter.class, new MessageTabKeyChangeCallback(this));
        subscribeEvent(VillageSelection.class, new MessageTabKeyStatusCallback(this));
        subscribeEvent(PassEvent.class, this::loadOfficeMessages);
        subscribeEvent(EmptyMarker.class, this::loadOfficeMessages);
        subscribeEvent(NoticeEvent.class, this::onInboxEvent);
        subscribeEvent(LoginEvent.class, this::onNoticeEvent);
        subscribeEvent(LoginBeanHolder.class, this::onLoginEvent);
        subscribeEvent(SmoTokenSavedEvent.class, event -> loadProjects());
        loadMessageCounts(getActivity());
        subscribeEvent(LogoutEvent.class, event -> resetMessageFlags());
    }
    
    private void initViews(View view)	{
        titleBar = view.findViewById(R.id.view_title_bar);
        TextView titleText = (TextView) titleBar.findViewById(R.id.tv_title);
        titleBar.setVisibility(View.GONE);
        initTitleBar();
        
        netErrorView = view.findViewById(R.id.view_net_error);
        netErrorView.findViewById(R.id.refresh).setOnClickListener(this);
        netErrorView.findViewById(R.id.network_settings).setOnClickListener(this);
        scrollView = (NestedScrollView)view.findViewById(R.id.view_scroll);
        scrollView.setOnScrollChangeListener(new ScrollTitleListener(this,titleText));
        headerView = view.findViewById(R.id.view_header);

        villageView = view.findViewById(R.id.view_village);
        villageHeaderView = view.findViewById(R.id.view_village_header);
        villageNormalItem = (MsgItem)view.findViewById(R.id.view_msg_village_normal);
        villageWuyeItem = (MsgItem)view.findViewById(R.id.view_msg_village_wuye);
        villageDoorItem = (MsgItem)view.findViewById(R.id.view_msg_village_door);

        officeView = view.findViewById(R.id.view_office);
        officeHeaderView = view.findViewById(R.id.view_office_header);
        officeNormalItem = (MsgItem)view.findViewById(R.id.view_msg_office_normal);
        officeCheckItem = (MsgItem)view.findViewById(R.id.view_msg_office_check);
        officeMeetingItem = (MsgItem)view.findViewById(R.id.view_msg_office_meeting);
        officeNotifItem = (MsgItem)view.findViewById(R.id.view_msg_office_notif);

        villageNormalItem.setOnClickListener(this);
        officeNormalItem.setOnClickListener(this);
        villageWuyeItem.setOnClickListener(this);
        villageDoorItem.setOnClickListener(this);
        officeCheckItem.setOnClickListener(this);
        officeMeetingItem.setOnClickListener(this);
        officeNotifItem.setOnClickListener(this);
    }
    private void initTitleBar(){
        titleBar.setBackgroundColor(Color.WHITE);
        titleTextView = (TextView)titleBar.findViewById(R.id.tv_title);
        titleTextView.setText(getString(R.string.message_village));
        titleTextView.setTextColor(Color.BLACK);
        View back = titleBar.findViewById(R.id.iv_back);
        back.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStateChanged(boolean isVisibleToUser) {
        StatusBarUtils.setStatusBarStyle(getActivity(), true, true, R.color.ease_transparent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_msg_office_normal:
                SystemMessageFragment.startForResult(this,requestCode1);
                break;
            case R.id.view_msg_office_check://考勤通知
                NoticeOfficeListFragment.startForResult(this,requestCode5,4);
                break;
            case R.id.view_msg_office_meeting://会议通知
                NoticeOfficeListFragment.startForResult(this,requestCode2,5);
                break;
            case R.id.view_msg_office_notif:
                NoticeOfficeListFragment.startForResult(this,100,6);
                break;
            case R.id.view_msg_village_normal:
                SystemMessageFragment.startForResult(this,requestCode1);
                break;
            case R.id.view_msg_village_wuye://物业公告
                NoticeWuyeListFragment.startForResult(this,"",2);
                break;
            case R.id.view_msg_village_door:
                CallMessageRecordFragment.startRecordForResult(this, 3);
                break;
            case R.id.refresh:
                loadProjects();
                break;
            case R.id.network_settings:
                openSettings();
                break;
        }
    }

    public void refreshMessages(Object event) {//刷新小区消息
        if(!hasVillage){
            return;
        }
        this.loadVillageMessages(event);
        this.loadOfficeStats();
    }

    private void loadOfficeMessages(Object event) {
        if(!hasOffice){
            return;
        }
        sendRequest(
                ApiClient.getInstance().getManageBillApi().countUnreadMessages(""),
                new MessageStatCallback(this),new StatErrorLogger(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_tab, container,
                false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void openSettings(){
        Intent intent = null;
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            //向下兼容的方式
            intent = new Intent();
            ComponentName component = new ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        getContext().startActivity(intent);
    }

    final void bindMessageItem(MsgItem item, MessageStat stat) {
        if (stat == null) {
            item.setMsgCount(0);
            item.setContent(getString(R.string.no_new_msg));
            item.setTime("");
            return;
        }

        item.setMsgCount(stat.getCount());
        item.setContent(Html.fromHtml(stat.getMessageObj() != null ? stat.getMessageObj().getTitle() : "").toString());
        item.setTime(formatMessageTime(stat.getCreateTime()));
    }


    final String formatMessageTime(String time) {
        try {
            long timeMills = 1000L * Long.valueOf(time);
            if (DateUtils.isSameDay(timeMills)) {
                return DateUtils.formatDate(timeMills, "HH:mm");
            }
            else if (DateUtils.isSameMonthCheck(timeMills)) {
                return DateUtils.formatDate(timeMills, "MM-dd HH:mm");
            }
            else {
                return DateUtils.formatDate(timeMills, "yyyy-MM-dd HH:mm");
            }

        }catch (NumberFormatException e)    {
            e.printStackTrace();
            return "";
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case requestCode1:
                if(!hasVillage){
                    return;
                }
                this.loadVillageMessages(null);
                break;
            case requestCode2:
                if(!hasVillage){
                    return;
                }
                this.loadOfficeStats();
                break;
            case requestCode4:
            case requestCode5:
            case requestCode6:
                this.loadOfficeMessages(null);
                break;
            default:
                break;
        }
    }

    private void resetMessageFlags() {
        AppPreferences.setUnreadMsgVillageSystemCount(getActivity(),0);
        AppPreferences.setUnreadMsgVillageNoticeCount(getActivity(),0);
        AppPreferences.setUnreadMsgOfficeKaoqinCount(getActivity(),0);
        AppPreferences.setUnreadMsgOfficeMeetingCount(getActivity(),0);
        AppPreferences.setUnreadMsgOfficeNoticeCount(getActivity(),0);
        AppPreferences.setMsgTabHasOfficeMsg(getActivity(),false);
        AppPreferences.setMsgTabHasVillageMsg(getActivity(),false);
        hasVillage = false;
        hasOffice = false;
        MiscUtils.setBadgeCount(getActivity(), 0);
    }

    private void onNoticeEvent(LoginEvent event) {
        String token = AppPreferences.getSmoToken(getContext());
        if(AppPreferences.hasAccessToken(getContext()) && !TextUtils.isEmpty(token)){
            loadProjects();
        }
    }

    private void onLoginEvent(LoginBeanHolder event) {
        loadProjects();
    }

    private void onInboxEvent(NoticeEvent event) {
        if (event.event == 2) {
            updateMainBadge();
        }
    }

    /**
     * 更新MainActivity 未读数
     */
    final void updateMainBadge() {
        int badge = MessageHelper.getTotalUnreadCount(getActivity());
        MainActivity activity = ((MainActivity)getActivity());
        activity.updateUserBadge(badge);
        MiscUtils.setBadgeCount(getActivity(), badge);
    }

    private void loadMessageCounts(Context ctx) {
        int count = AppPreferences.getUnreadMsgVillageSystemCount(ctx);
        this.villageNormalItem.setMsgCount(count);

        count = AppPreferences.getUnreadMsgVillageNoticeCount(ctx);
        this.villageWuyeItem.setMsgCount(count);


        count = AppPreferences.getUnreadMsgOfficeKaoqinCount(ctx);
        this.officeCheckItem.setMsgCount(count);//考勤通知

        count = AppPreferences.getUnreadMsgOfficeMeetingCount(ctx);
        this.officeMeetingItem.setMsgCount(count);//会议通知

        count = AppPreferences.getUnreadMsgOfficeNoticeCount(ctx);
        this.officeNotifItem.setMsgCount(count);

        hasVillage = AppPreferences.isMsgTabHasVillageMsg(getActivity());
        hasOffice = AppPreferences.isMsgTabHasOfficeMsg(getActivity());

    }

    final void updateSectionVisibility(boolean careList) {
        villageView.setVisibility(hasVillage ? View.VISIBLE : View.GONE);
        officeView.setVisibility(hasOffice ? View.VISIBLE : View.GONE);
        if(hasVillage && !hasOffice)	{//只有小区时
            headerView.setVisibility(View.VISIBLE);
            villageWuyeItem.setVisibility(View.VISIBLE);
            villageDoorItem.setVisibility(View.VISIBLE);
            villageHeaderView.setVisibility(View.GONE);
        }else if(!hasVillage && hasOffice)	{//只有园区时
            headerView.setVisibility(View.VISIBLE);
            officeHeaderView.setVisibility(View.GONE);
        }else if(!hasVillage && !hasOffice)	{
            headerView.setVisibility(View.VISIBLE);
            villageView.setVisibility(View.VISIBLE);
            villageWuyeItem.setVisibility(View.GONE);
            villageDoorItem.setVisibility(View.GONE);
            villageHeaderView.setVisibility(View.GONE);
        }else{
            headerView.setVisibility(View.GONE);
            villageHeaderView.setVisibility(View.VISIBLE);
            villageWuyeItem.setVisibility(View.VISIBLE);
            villageDoorItem.setVisibility(View.VISIBLE);
            officeHeaderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取用户身份
     */
    void loadProjects()	{
        sendRequest(
                ApiClient.getInstance().getRepairApi().getAuthProjects("",0),
                list -> {
                    Iterator<?> iterator = list.iterator();
                    while(iterator.hasNext())   {
                        ProjectBean bean = (ProjectBean) iterator.next();
                        if(bean.isSmartOffice <= 0)   {
                            hasVillage = true;
                            AppPreferences.setMsgTabHasVillageMsg(getActivity(),true);
                        }else   {
                            hasOffice = true;
                            AppPreferences.setMsgTabHasOfficeMsg(getActivity(),true);
                        }
                    }
                    updateSectionVisibility(false);
                    refreshAll();
                }, new MessageTabErrorCallback(this));
    }

    private void refreshAll() {
        this.refreshMessages(null);
        this.loadOfficeMessages(null);
    }

    public void loadVillageMessages(Object event) {
        sendRequest(
                ApiClient.getInstance().getHomeApi().getNoticeList(0,20, 0, 0,-1),
                new NoticeCallback(this), new NoticeErrorLogger(this));
    }


    public void loadOfficeStats() {
        sendRequest(
                ApiClient.getInstance().getManageBillApi().getUnreadAnnouncementInfo(""),
                new UnreadVillageNoticeCallback(this),
                new UnreadErrorLogger(this));
    }


    @Override
    public void onTabScrolled() {

    }

    @Override
    public void onDismiss() {

    }
}

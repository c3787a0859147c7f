/*
 * Runs the booking form for one meeting room on one date. initView reads the room and date from
 * the fragment arguments and builds the views; loadData then requests room details, free time
 * slots, approval flow nodes and meeting types, and each callback fills its own field. The user
 * picks start and end times in a two-wheel dialog built from availableTimes and endTimes.
 * Attendees arrive as OrgNode events and approvers as PeopleNode events or activity results.
 * commitBooking checks every field and sends one booking request, and the commit button's label
 * decides whether a tap submits or goes back.
 */
package com.dorsario.lock.service.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.event.EventBus;
import com.dorsario.lock.service.event2.TextNode;
import app.util.DateFormats;
import app.dialog.DoubleWheelDialog;
import app.dialog.ListDialog;
import timepicker.TimePickerDialog;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.service.been.MeetingCheckFlowNode;
import com.dorsario.lock.service.been.MeetingRoomBean;
import com.dorsario.lock.service.been.MeetingTypeBean;
import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.been.PeopleBean;
import app.event.BusEvent;
import com.dorsario.lock.service.event2.OrgNode;
import com.dorsario.lock.service.event2.PeopleNode;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.service.view.ExpandableTextView;
import com.dorsario.lock.service.view.SettingView;
import com.dorsario.lock.service.view.TimeViewItem;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingBookFragment extends BaseFragment implements View.OnClickListener {
    private SettingView subjectView;
    private SettingView usePeopleView;
    private SettingView meetingTypeView;
    private SettingView dateView;
    private SettingView timeView;

    private RecyclerView innerPeopleRecycler;

    private RecyclerView approvalRecycler;
    private BaseItemAdapter approvalAdapter;

    private ImageView innerPeopleArrow;
    private ImageView outerArrow;
    private TextView titleText;
    private TextView specText;
    private ExpandableTextView equipmentText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TimeViewItem amTimeItem;
    private TimeViewItem pmTimeItem;
    private RelativeLayout memberLayout;
    private Button commitButton;
    private LinearLayout noTimeLayout;
    private TextView otherRoomText;

    /**
     * Wheel positions in the time dialog: startIndex indexes availableTimes and endIndex indexes
     * endTimes, so endIndex is reset whenever endTimes is rebuilt.
     */
    private int startIndex = 0, endIndex = 0;
    /**
     * Free slot start times as "HH:mm", with morning slots first and afternoon slots after them,
     * taken from the two TimeViewItems.
     */
    List<String> availableTimes = new ArrayList<>();
    /**
     * End-time choices for the current start: the slots from startIndex onward, each moved 30
     * minutes later.
     */
    List<String> endTimes = new ArrayList<>();
    private MeetingRoomBean meetingRoom;
    private BaseItemAdapter peopleAdapter;
    /**
     * Chosen attendees, kept unique by id; their ids are sent as a comma-separated string.
     */
    List<PeopleBean> mList = new ArrayList<>();
    /**
     * Filled in the same loop as meetingTypes, so one index picks the same type in both lists.
     */
    private List<String> typeNames = new ArrayList<>();
    private List<MeetingTypeBean> meetingTypes = new ArrayList<>();
    private String meetingDate;
    /**
     * Starts as the room's own type in showRoomInfo and is replaced when the user picks a type in
     * the dialog.
     */
    private int typeId = 0;

    /**
     * Set only by a selectable OrgNode and passed on to the attendee screens.
     */
    OrgBean orgBean;

    /**
     * Approval steps; each one needs a chosen staff member before commitBooking will send
     * anything.
     */
    private List<MeetingCheckFlowNode> flowNodes = new ArrayList<>();
    private TextView mTvPeopleCount;

    private DoubleWheelDialog timePicker;
    /**
     * Copy of the start times the current dialog was built with, compared against fresh slots to
     * decide whether to rebuild it.
     */
    private List<String> pickerTimes;

    private String TAG = MeetingBookFragment.class.getSimpleName();

    /**
     * Opens the host activity titled with the booking string and no bundle; launchWithBundle
     * passes the bundle that initView reads under the keys MeetingRoomBean and meetingDate.
     */
    public static void launch(Context context) {
        String title = context.getString(R.string.meeing_book);
        Intent intent = TitleBarFragmentActivity.createIntent(context, title, null, MeetingBookFragment.class);
        context.startActivity(intent);
    }

    public static void launchWithBundle(Context context, Bundle bundle) {
        String title = context.getString(R.string.meeing_book);
        Intent intent = TitleBarFragmentActivity.createIntent(context, title, bundle, MeetingBookFragment.class);
        context.startActivity(intent);
    }

    /**
     * Fires four independent requests whose callbacks can finish in any order; each callback
     * writes a different field, so none of them waits on another.
     */
    private void loadData() {
        // The room's numeric id is turned into a string by concatenation, and the fresh room data
        // is shown again through showRoomInfo.
        sendRequest(ApiClient.getInstance().getDoorApi().getMeetingRoomInfo("" + meetingRoom.getId()), this::showRoomInfo, error -> {
            Log.e(TAG, "getMeetingRoomInfo=" + error.getMessage());
            defaultRetrofitErrorHandle(error);
        });

        loadTimeSlots();

        // Replaces flowNodes with the server list; the commit and selection handlers read the
        // field, so they see the new nodes.
        sendRequest(ApiClient.getInstance().getDoorApi().getFlowNodes("" + meetingRoom.getFlowId(), meetingRoom.getId()), bean -> {
            flowNodes = bean;
            approvalAdapter.setData(flowNodes);
        }, error -> {
            Log.e(TAG, "getFlowNode=" + error.getMessage());
            defaultRetrofitErrorHandle(error);
        });

        sendRequest(ApiClient.getInstance().getDoorApi().getMeetingTypes("eyJ0eXAiOiJKV1QiLCJhbGciOiJub25lIn0.eyJpYXQiOjE1NTA0NzA4NTgsImV4cCI6MTU1MTA3NTY1OCwiVG9rZW5TdHIiOiJ7XCJVaWRcIjpcIjNcIixcIlBpZFwiOlwiMTIxMFwiLFwiU3RhZmZJZFwiOlwiMjg3MVwifSJ9."), bean -> {
            meetingTypes = bean;
            // Names are appended without clearing typeNames, in the same order as meetingTypes, so
            // the dialog's index maps straight to a type bean.
            for (MeetingTypeBean item : meetingTypes) {
                typeNames.add(item.getName());
            }
        }, error -> {
            Log.e(TAG, "getMeetingType=" + error.getMessage());
            defaultRetrofitErrorHandle(error);
        });
    }

    /**
     * Builds the right wheel from a start index. With availableTimes ["09:00","09:30","10:00"] and
     * startIndex 1, it copies "09:30","10:00" and shifts each to "10:00","10:30". If the index is
     * out of range, endTimes stays empty.
     */
    private void updateEndTimes(int startIndex) {
        endTimes.clear();
        //add数据
        if (startIndex < availableTimes.size()) {
            for (int i = startIndex; i < availableTimes.size(); i++) {
                endTimes.add(availableTimes.get(i));
            }
        }
        //结束时间取时段起点后半小时
        for (int i = 0; i < endTimes.size(); i++) {
            // Each slot is parsed together with meetingDate so the 30-minute addition is made on
            // the chosen day; a last slot of "23:30" would format as "00:00".
            long high = DateUtils.parseMillis(meetingDate + " " + endTimes.get(i), "yyyy-MM-dd HH:mm").longValue();
            String highS = DateUtils.formatDate(high + (30 * 60 * 1000), "HH:mm");
            // A midnight end is shown as "24:00" so it reads as the end of the same day.
            if (highS.equals("00:00")) {
                highS = "24:00";
            }
            endTimes.set(i, highS);
        }

        // The right wheel is reset to position 0; callers set endIndex to 0 to match.
        timePicker.setRightItems(endTimes, 0);
    }

    /**
     * Must run before bindListeners and loadData, because both use the views found here and
     * loadData needs meetingRoom and meetingDate from the arguments.
     */
    private void initView() {
        meetingRoom = getArguments().getParcelable("MeetingRoomBean");
        meetingDate = getArguments().getString("meetingDate");
        titleText = (TextView) getView().findViewById(R.id.tv_title);
        specText = (TextView) getView().findViewById(R.id.tv_spec);
        equipmentText = (ExpandableTextView) getView().findViewById(R.id.tv_equipment);
        subjectView = (SettingView) getView().findViewById(R.id.view_meeting_subject);
        usePeopleView = (SettingView) getView().findViewById(R.id.view_meeting_use_people);
        meetingTypeView = (SettingView) getView().findViewById(R.id.view_meeting_type);
        dateView = (SettingView) getView().findViewById(R.id.view_meeting_date);
        timeView = (SettingView) getView().findViewById(R.id.view_meeting_time);
        innerPeopleRecycler = (RecyclerView) getView().findViewById(R.id.rv_meeting_book_inner_people);
        approvalRecycler = (RecyclerView) getView().findViewById(R.id.rv_approval);
        innerPeopleArrow = (ImageView) getView().findViewById(R.id.iv_book_meeting_inner_people_arrow_right);
        outerArrow = (ImageView) getView().findViewById(R.id.iv_book_meeting_outer_arrow_right);
        startTimeText = (TextView) getView().findViewById(R.id.edt_startTime);
        endTimeText = (TextView) getView().findViewById(R.id.edt_endTime);
        commitButton = (Button) getView().findViewById(R.id.btn_commit);
        amTimeItem = (TimeViewItem) getView().findViewById(R.id.view_meeting_choose_time_am);
        pmTimeItem = (TimeViewItem) getView().findViewById(R.id.view_meeting_choose_time_pm);
        mTvPeopleCount = (TextView) getView().findViewById(R.id.tv_people_count);
        memberLayout = (RelativeLayout) getView().findViewById(R.id.rl_meeting_member_layout);
        noTimeLayout = (LinearLayout) getView().findViewById(R.id.ll_meeting_room_no_time_layout);
        otherRoomText = (TextView) getView().findViewById(R.id.tv_book_other_room);

        // The adapter starts over the empty mList; later selections hand it new lists through
        // setLimitedData.
        peopleAdapter = new MeetingBookPeopleAdapter(this, getContext(), R.layout.item_meeting_detials_inner_people_layout, mList);

        // Shows the attendee count as a number plus the people unit, "0人" at start.
        mTvPeopleCount.setText(mList.size() + "人");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        innerPeopleRecycler.setLayoutManager(linearLayoutManager);
        innerPeopleRecycler.setAdapter(peopleAdapter);

        dateView.contentEdit.setOnClickListener(this);
        dateView.arrowImage.setOnClickListener(this);

        // The arrow and the text field open the same type dialog; the index is checked against
        // typeNames, and meetingTypes shares that index.
        meetingTypeView.arrowImage.setOnClickListener(v -> {
            (new ListDialog(getContext(), "选择会议类型", typeNames, (dialog, which) -> {
                if (which >= 0 && which < typeNames.size()) {
                    meetingTypeView.contentEdit.setText(typeNames.get(which));
                    typeId = meetingTypes.get(which).getType();
                }
            }, "#3073f8", "")).show();
        });

        meetingTypeView.contentEdit.setOnClickListener(v -> {
            (new ListDialog(getContext(), "选择会议类型", typeNames, (dialog, which) -> {
                if (which >= 0 && which < typeNames.size()) {
                    meetingTypeView.contentEdit.setText(typeNames.get(which));
                    typeId = meetingTypes.get(which).getType();
                }
            }, "#3073f8", "")).show();
        });

        endTimeText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);

        // Starts over the empty flowNodes; the flow node request and the approver handlers refresh
        // it with setData.
        approvalAdapter = new MeetingBookFlowNodeAdapter(this, getActivity(), R.layout.item_layout_person, flowNodes);
        LinearLayoutManager approvalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        approvalRecycler.setLayoutManager(approvalLayoutManager);
        approvalRecycler.setAdapter(approvalAdapter);

        Log.e(TAG, "mMeetingDate = " + meetingDate);
        // The date field holds meetingDate as given, and commitBooking later parses its text as
        // "yyyy-MM-dd".
        dateView.contentEdit.setText(meetingDate);

        // Shows the room from the arguments at once and sets the default typeId before the server
        // copy arrives.
        showRoomInfo(meetingRoom);
    }

    /**
     * Checks subject, type, start time, end time and attendees in that order; the first empty one
     * shows a toast and stops. Start and end strings are the date field plus a time, in the form
     * "yyyy-MM-dd HH:mm", and are sent as epoch seconds.
     */
    private void commitBooking() {
        String subjection = subjectView.contentEdit.getText().toString().trim();
        String startTime = dateView.contentEdit.getText() + " " + startTimeText.getText().toString().trim();
        String endTime = dateView.contentEdit.getText() + " " + endTimeText.getText().toString().trim();
        String type = meetingTypeView.contentEdit.getText().toString().trim();

        if (TextUtils.isEmpty(subjection)) {
            Toast.makeText(getActivity(), "请输入会议主题", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the displayed type text is checked; typeId may still be the room's default if the
        // dialog was never used.
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(getActivity(), "请选择会议类型", Toast.LENGTH_SHORT).show();
            return;
        }


        if (TextUtils.isEmpty(startTimeText.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请选择会议时间", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(endTimeText.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请选择会议时间", Toast.LENGTH_SHORT).show();
            return;
        }

        if(mList.size() <= 0){
            Toast.makeText(getActivity(), "请选择参会人员", Toast.LENGTH_SHORT).show();
            return;
        }

        // Joins attendee ids with commas, skipping the separator while the string is empty: ids 3,
        // 7, 12 give "3,7,12".
        String peopleIds = "";
        for (PeopleBean bean : mList) {
            peopleIds = new StringBuilder().append(peopleIds).append(TextUtils.isEmpty(peopleIds) ? "" : ",").append(bean.getId()).toString();
        }


        //审批人
        JSONArray flowNodeArray = new JSONArray();

        // Each approval step becomes an object with FlowId, NodeId and StaffId; a step with no
        // chosen staff shows a toast and ends the method before any request is sent.
        for (MeetingCheckFlowNode flowNode : flowNodes) {
            JSONObject object = new JSONObject();
            try {
                // FlowId and NodeId are parsed from strings into integers for the JSON.
                object.put("FlowId", Integer.parseInt(meetingRoom.getFlowId()));
                object.put("NodeId", Integer.parseInt(flowNode.getNodeId()));

                if (!TextUtils.isEmpty(flowNode.getLastSelectedStaff().getId())) {
                    object.put("StaffId", Integer.parseInt(flowNode.getLastSelectedStaff().getId()));
                    flowNodeArray.put(object);
                } else {
                    Toast.makeText(getActivity(), "请选择审批人", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The progress indicator appears only after every check has passed; the success callback
        // closes it.
        showWaitingProgress();
        // The subject is passed in two argument positions, and millis are divided by 1000 to give
        // seconds.
        sendRequest(ApiClient.getInstance().getDoorApi()
                .addMeeting(meetingRoom.getId(), AppPreferences.getUserId(getContext()), typeId, subjection,
                        "" + DateUtils.parseMillis(startTime, "yyyy-MM-dd HH:mm").longValue() / 1000,
                        "" + DateUtils.parseMillis(endTime, "yyyy-MM-dd HH:mm").longValue() / 1000,
                        subjection, peopleIds, flowNodeArray.toString()), o -> {
            dismissProgress();
            Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
            // Posts a TextNode so other screens listening on the bus can react to the new booking,
            // then leaves this screen.
            EventBus.getDefault().post(new TextNode("book_meeting_success"));
            getActivity().onBackPressed();
        });
    }


    /**
     * Asks for the room's time points on meetingDate, sent as the day's start in epoch seconds.
     * The same response is given to both time items, each sets its slot states, and their free
     * lists are joined into availableTimes.
     */
    private void loadTimeSlots() {
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getDoorApi().getMeetingRoomTimePoints(meetingRoom.getId(),
                "" + DateUtils.parseMillis(meetingDate, "yyyy-MM-dd").longValue() / 1000),
                meetingRoomTimeInfoBean -> {
                    dismissProgress();
                    amTimeItem.setTimeStates(meetingRoomTimeInfoBean.getMeetingTimeListBeanList(), meetingDate);
                    pmTimeItem.setTimeStates(meetingRoomTimeInfoBean.getMeetingTimeListBeanList(), meetingDate);

                    // availableTimes takes the list returned by the morning item and appends the
                    // afternoon item's list to it.
                    availableTimes = amTimeItem.getAvailableTimesList();
                    availableTimes.addAll(pmTimeItem.getAvailableTimesList());

                    // With no free slot the commit button is relabeled, and onClick compares the
                    // label with "提交" to choose between submitting and going back.
                    if (availableTimes.size() <= 0) {
                        commitButton.setText("查看其他会议室");
                    } else {
                        commitButton.setVisibility(View.VISIBLE);
                        commitButton.setText("提交");
                    }
                }, error -> {
                    Log.e(TAG, "getFlowNode=" + error.getMessage());
                    defaultRetrofitErrorHandle(error);
                });
    }

    /**
     * Sends every tap to onClick, which switches on the view id.
     */
    private void bindListeners() {
        memberLayout.setOnClickListener(this);
        innerPeopleArrow.setOnClickListener(this);
        outerArrow.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        otherRoomText.setOnClickListener(this);
        innerPeopleRecycler.setOnClickListener(this);
    }

    /**
     * Approver pickers started with a flow node's numeric id as request code land here. The
     * "staff" extra is set on each node whose id matches, and results other than RESULT_OK are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(MeetingBookFragment.class.getSimpleName(), "onActivityResult=" + resultCode + " " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            PeopleBean bean = data.getParcelableExtra("staff");
            for (int i = 0; i < flowNodes.size(); i++) {
                MeetingCheckFlowNode flowNode = flowNodes.get(i);
                if (requestCode == Integer.parseInt(flowNode.getNodeId())) {
                    flowNodes.get(i).setLastSelectedStaff(bean);
                }
            }

            approvalAdapter.setData(flowNodes);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edt_startTime:
            case R.id.edt_endTime:
                // Slot states are recomputed from the time items before the dialog opens; with
                // none free it shows a toast and returns.
                amTimeItem.updateTimeStates(meetingDate);
                pmTimeItem.updateTimeStates(meetingDate);

                availableTimes = amTimeItem.getAvailableTimesList();

                availableTimes.addAll(pmTimeItem.getAvailableTimesList());
                if (availableTimes.size() <= 0) {
                    Toast.makeText(getActivity(), "会议室没有可用时间，请重新选择日期", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (timePicker == null || !availableTimes.equals(pickerTimes)) {
                    // Created on the first tap and again whenever the start times change, and
                    // reused otherwise. Its left wheel lists the start times, and its right wheel
                    // is filled through updateEndTimes.
                    startIndex = 0;
                    endIndex = 0;
                    pickerTimes = new ArrayList<>(availableTimes);
                    // Picking a start refills endTimes from that index and sets endIndex to 0,
                    // matching the right wheel's reset.
                    timePicker = new DoubleWheelDialog(getContext(), availableTimes, (v, lp, position) -> {
                        if (position >= 0 && position < availableTimes.size()) {
                            startIndex = position;
                            updateEndTimes(startIndex);
                            endIndex = 0;
                        }
                    }, (v, rp, position) -> {
                        endIndex = position;
                    }, v -> {
                        // On confirm the chosen end is moved back 30 minutes to the start of its
                        // last slot before marking the selection: start "09:00" and end "10:30"
                        // mark slots "09:00" to "10:00".
                        startTimeText.setText(availableTimes.get(startIndex));
                        endTimeText.setText(endTimes.get(endIndex));
                        long timeEndLong = DateUtils.parseMillis(meetingDate + " " + endTimes.get(endIndex), "yyyy-MM-dd HH:mm").longValue();
                        String timeEnd = DateUtils.formatDate(timeEndLong - 30 * 60 * 1000, "HH:mm");
                        Log.e(TAG, "timeEnd=" + timeEnd);
                        amTimeItem.setSelectedTime(startTimeText.getText().toString(), timeEnd);
                        pmTimeItem.setSelectedTime(startTimeText.getText().toString(), timeEnd);
                        timePicker.dismiss();
                    });

                    timePicker.show();
                    // Fills the right wheel for the first start time, since the left wheel opens
                    // at position 0.
                    updateEndTimes(0);
                    timePicker.setRightItems(endTimes, 0);
                } else {
                    timePicker.setSelectedPositions(startIndex, endIndex);
                    timePicker.show();
                }
                break;
            case R.id.edt_content:
            case R.id.iv_arrow_right:
                // Date range runs from now to 31 days ahead; the long literal makes the last
                // product long, since 31·24·60·60·1000 = 2,678,400,000 is above the int maximum of
                // 2,147,483,647.
                TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
                builder.setStartTime(System.currentTimeMillis());
                builder.setCurrentTime(System.currentTimeMillis());
                builder.setEndTime(System.currentTimeMillis() + 31 * 24 * 60 * 60 * 1000l);
                builder.setType(Type.YEAR_MONTH_DAY);
                builder.setCyclic(false);
                builder.setCallback((timePickerView, millSeconds) -> {
                    // A new date clears both chosen times, refreshes the time items and reloads
                    // the free slots for that day.
                    meetingDate = DateFormats.getDayFormat().format(new Date(millSeconds));
                    dateView.contentEdit.setText(meetingDate);
                    //清空已选择的
                    startTimeText.setText("");
                    endTimeText.setText("");

                    amTimeItem.updateTimeStates(meetingDate);
                    pmTimeItem.updateTimeStates(meetingDate);

                    loadTimeSlots();
                });
                builder.build().show();
                break;
            case R.id.tv_book_other_room:
                getActivity().onBackPressed();
                break;
            case R.id.btn_commit:
                // The label set in loadTimeSlots decides whether the tap submits or goes back to
                // pick another room.
                if (commitButton.getText().toString().trim().equals("提交")) {
                    commitBooking();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.rl_meeting_member_layout:
            case R.id.iv_book_meeting_inner_people_arrow_right:
            case R.id.rv_meeting_book_inner_people:
                // Passes the current attendees under "people_list" and the org if one is known; a
                // non-empty list opens the attendee list screen, an empty one opens the add
                // screen.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("people_list", (ArrayList<? extends Parcelable>) mList);
                if (orgBean != null) {
                    bundle.putParcelable("OrgBean", orgBean);
                }

                if (mList.size() > 0) {
                    MeetingInnerPeopleFragment.startWithArgs(getContext(), bundle);
                } else {
                    AddMeetingPeopleFragment.launch(getContext(), bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return inflater.inflate(R.layout.fragment_book_meeting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
        getTitleBar().setBackResourceId(R.drawable.arrow_back);
        getTitleBar().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
        // Subscriptions come before initView; PeopleNode sets an approver and OrgNode sets the
        // attendees.
        subscribeEvent(PeopleNode.class, node -> onStaffSelected(node));
        subscribeEvent(OrgNode.class, node -> onPeopleSelected(node));
        initView();
        bindListeners();
        loadData();
    }

    /**
     * A selectable node replaces the attendees and stores its org; any other node appends its
     * people. Both paths dedupe by id through a HashMap, where a later entry wins and order
     * follows the map. Example: [A(1),B(2)] plus [B'(2),C(3)] leaves A, B', C and shows "3人".
     */
    private void onPeopleSelected(OrgNode node) {
        if (node.selectable) {
            mList = node.people;
            HashMap<String, PeopleBean> hashMap = new HashMap<>();
            for (PeopleBean user : mList) {
                hashMap.put(user.getId(), user);
            }
            mList = new ArrayList<PeopleBean>(hashMap.values());
            // The adapter is given the new list with a limit of 3.
            peopleAdapter.setLimitedData(mList, 3);
            mTvPeopleCount.setText(mList.size() + "人");
            orgBean = node.org;
        } else {
            mList.addAll(node.people);
            HashMap<String, PeopleBean> hashMap = new HashMap<>();
            for (PeopleBean user : mList) {
                hashMap.put(user.getId(), user);
            }
            mList = new ArrayList<PeopleBean>(hashMap.values());
            peopleAdapter.setLimitedData(mList, 3);
            mTvPeopleCount.setText(mList.size() + "人");
        }
    }

    /**
     * A null room skips the room fields but still fills the user field. Non-empty equipment names
     * are joined with two spaces, and typeId is reset to the room's type.
     */
    private void showRoomInfo(MeetingRoomBean meetingRoom) {
        if(meetingRoom != null) {
            titleText.setText(meetingRoom.getName());
            specText.setText("规格：" + meetingRoom.getTypeName() + "   " + meetingRoom.getNumber() + "人间 ");
            StringBuffer sb = new StringBuffer();
            for (MeetingRoomBean.SupportListBean ssb : meetingRoom.getSupportList()) {
                if (!TextUtils.isEmpty(ssb.getSupportName())) {
                    sb.append(ssb.getSupportName());
                    sb.append("  ");
                }
            }
            equipmentText.setText(sb);
            this.typeId = meetingRoom.getType();
        }
        //使用人。
        String userOffice = AppPreferences.getUserOfficeName(getContext());
        if (TextUtils.isEmpty(userOffice)) {
            userOffice = AppPreferences.getUserName(getContext());
        }
        usePeopleView.contentEdit.setText(userOffice);
    }

    /**
     * Sets the chosen staff on each flow node whose id string equals the event's NodeId, then
     * refreshes the approver list.
     */
    private void onStaffSelected(PeopleNode node) {
        PeopleBean bean = node.people;
        for (int i = 0; i < flowNodes.size(); i++) {
            MeetingCheckFlowNode flowNode = flowNodes.get(i);
            if (node.NodeId.equals(flowNode.getNodeId())) {
                flowNodes.get(i).setLastSelectedStaff(bean);
            }
        }
        approvalAdapter.setData(flowNodes);
    }
}

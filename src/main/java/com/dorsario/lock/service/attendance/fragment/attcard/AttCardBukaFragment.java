/*
 * Lets a user request a punch-card repair for one workday entry. It reads the date, time and
 * start/end type from the arguments, loads the approval chain from the server, and submits the
 * chosen time, reason, optional holiday type, explanation and approver list. Approver picks arrive
 * as DataEvents and update both the AuditNode list that is serialized on submit and the node beans
 * shown by RepairNodeAdapter. initViews must bind the views before initListeners attaches
 * handlers. A successful submit closes the screen and posts ClearEvent and StateEvent.
 */
package com.dorsario.lock.service.attendance.fragment.attcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventBus;
import com.dorsario.lock.service.util.DateUtils;
import app.dialog.ListDialog;
import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;

import com.google.gson.Gson;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.attendance.fragment.attcard.entity.AuditNode;
import com.dorsario.lock.service.been.AttendanceNodeBean;
import com.dorsario.lock.service.attendance.adapter.RepairNodeAdapter;
import com.dorsario.lock.service.event.ClearEvent;
import com.dorsario.lock.service.event.DataEvent;
import com.dorsario.lock.service.event.StateEvent;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AttCardBukaFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The client and option lists are set here, before onViewCreated, because initViews calls
        // loadAuditNodes and the dialogs read the lists.
        factory = ApiClient.getInstance();

        // These static lists are refilled from resources each time a view is created; the dialogs
        // index into them and turn the position into a 1-based code.
        repairReasons = Arrays.asList(getResources().getStringArray(R.array.att_repair_str));
        holidayTypes = Arrays.asList(getResources().getStringArray(R.array.att_holiday_type));

        // Approver changes arrive as DataEvents, and onNodeChanged folds each one into both the
        // submit list and the displayed list.
        subscribeEvent(DataEvent.class, event -> onNodeChanged(event));

        return inflater.inflate(R.layout.fragment_attcard_buka, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // A workType of 1 labels the entry as start of work and any other value as end of
            // work; it defaults to 1 when the key is absent.
            workType = getArguments().getInt("workType", 1);
            workDate = getArguments().getString("date");
            workTimeArg = getArguments().getString("workTime");

            repairTime = workTimeArg;
            // The combined string must match the pattern: a yyyy-MM-dd date, a weekday name in the
            // China locale, then HH:mm. If parsing fails, repairDate stays null and the time
            // picker starts from the current time.
            String st = workDate + " " + workTimeArg;
            try {
                repairDate = new SimpleDateFormat("yyyy-MM-dd E HH:mm", Locale.CHINA)
                        .parse(st);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // initViews binds every view that initListeners uses, so this order is required.
        initViews(view);
        initListeners(view);
    }

    private void initViews(View view) {
        // The title bar's right icon opens the repair history screen.
        getTitleBar().setRightIcon(R.drawable.lishijilu, view2 ->
                AttendanceRepairFragment.start(getContext()));

        reasonEdit = (EditText) view.findViewById(R.id.buka_edt_reason);
        typeText = (TextView) view.findViewById(R.id.buka_tv_type);
        String typeStr = workType == 1 ?
                getContext().getString(R.string.att_start_work) : getContext().getString(R.string.att_end_work);
        typeText.setText(workDate + " " + typeStr);

        reasonText = (TextView) view.findViewById(R.id.buka_tv_reason);
        timeText = (TextView) view.findViewById(R.id.buka_tv_time);
        timeText.setText(workTimeArg);
        recyclerView = (RecyclerView) view.findViewById(R.id.buka_recy);
        submitButton = (TextView) view.findViewById(R.id.buka_btn_submit);
        mAdapter = new RepairNodeAdapter(getContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        breakLayout = (LinearLayout) view.findViewById(R.id.layout_break);
        breakReasonText = (TextView) view.findViewById(R.id.buka_tv_reason_break);

        breakLine = view.findViewById(R.id.break_line);

        // This call comes last, so the adapter already exists when the response sets its data.
        loadAuditNodes();
    }

    private void initListeners(View view) {

        // Each clickable row first hides the soft keyboard that the explanation box may have
        // opened.
        submitButton.setOnClickListener(view1 -> {
            hideKeyboard();
            submitRepair();
        });

        view.findViewById(R.id.layout_time).setOnClickListener(view1 -> {
            hideKeyboard();
            showTimePicker();
        });
        view.findViewById(R.id.layout_reason_type).setOnClickListener(view1 -> {
            hideKeyboard();
            ListDialog selectReasonDialog = new ListDialog(getContext(), "选择补卡原因", repairReasons,
                    (dialog, which) -> {
                        // Out-of-range indices are ignored. reason stores a 1-based code, so 0
                        // still means nothing is chosen; for example, picking the first item gives
                        // reason 1.
                        if (which >= 0 && which < repairReasons.size()) {
                            reasonText.setText(repairReasons.get(which));
                            reason = which + 1;
                            // The fourth reason also asks for a holiday type
                            if (which == 3) {
                                breakLayout.setVisibility(View.VISIBLE);
                                breakLine.setVisibility(View.VISIBLE);
                            } else {
                                // Switching to another reason hides the row but keeps the
                                // holidayTypeIndex picked earlier, so that value is still sent on
                                // submit.
                                breakLayout.setVisibility(View.GONE);
                                breakLine.setVisibility(View.GONE);
                            }
                        }
                    }, "#3073f8");
            selectReasonDialog.show();
        });

        breakLayout.setOnClickListener(view1 -> {
            hideKeyboard();
            ListDialog selectTypeDialog = new ListDialog(getContext(), "选择补卡原因", holidayTypes,
                    (dialog, which) -> {
                        // holidayTypeIndex is also 1-based; its initial value 0 is sent when no
                        // type was picked.
                        if (which >= 0 && which < holidayTypes.size()) {
                            breakReasonText.setText(holidayTypes.get(which));
                            holidayTypeIndex = which + 1;
                        }
                    }, "#3073f8");
            selectTypeDialog.show();
        });
    }

    private void loadAuditNodes() {
        // Fetches the approval chain on an IO thread and handles it on the main thread. On
        // success, both the AuditNode list and the displayed beans are replaced. Failures are only
        // printed and leave auditNodes empty, which blocks submit.
        factory.getCouponApi()
                .getRepairAuditWay(AppPreferences.getSmoToken(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        auditNodes.clear();
                        if (bean.getData().size() > 0) {
                            for (AttendanceNodeBean.DataBean dataBean : bean.getData()) {
                                // Staff and node ids arrive as strings and are parsed to ints, so
                                // a non-numeric id makes parseInt throw partway through filling
                                // the list.
                                AuditNode node = new AuditNode(Integer.parseInt(dataBean.getLastAuditStaff().getStaffId()),
                                        Integer.parseInt(dataBean.getNodeId()));
                                auditNodes.add(node);
                            }
                        }

                        // The same bean list is kept so that onNodeChanged can edit its entries in
                        // place.
                        nodeBeans = bean.getData();
                        mAdapter.setData(nodeBeans);
                    }
                }, e -> {
                    e.printStackTrace();
                });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        // With no focused view or no input manager there is nothing to hide.
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void showTimePicker() {
        final TimePickerDialog.TimePickerBuilder timePickerBuilder =
                new TimePickerDialog.TimePickerBuilder(getActivity());
        timePickerBuilder.setCallback((timePicker, timeStamp) -> {
            // A picked time replaces repairDate, the value that is submitted, and repairTime,
            // which submitRepair checks for emptiness.
            repairDate = new Date(timeStamp);
            repairTime = DateUtils.getDateFormat().format(repairDate.getTime());
            timeText.setText(repairTime);
        });

        timePickerBuilder.setCyclic(false);
        // The picker opens on midnight of the workday.
        timePickerBuilder.setCurrentTime(MiscUtils.parseWeekdayDateTime(workDate + " 00:00:00").getTime());

        // The earliest selectable time is the current repairDate, or now when no date was parsed
        // or picked.
        timePickerBuilder.setStartTime(repairDate == null ? System.currentTimeMillis() : repairDate.getTime());
        // One day back from the end time, plus one minute
        timePickerBuilder.setEndTime(mEndTime - 86400000L + 60000L);
        timePickerBuilder.setType(Type.HOURS_MINS);

        timePickerBuilder.build().show();
    }

    private void submitRepair() {

        // The explanation is optional and is read before validation, so an empty string is sent
        // when it is left blank.
        explain = reasonEdit.getText().toString();

        // The checks run in order and stop at the first failure: approvers present, then a time
        // chosen, then a reason chosen.
        if (auditNodes.size() <= 0) {
            ToastUtil.show(getContext().getString(R.string.att_repair_no_approval), getContext());
            return;
        }

        if (TextUtils.isEmpty(repairTime)) {
            ToastUtil.show(getContext().getString(R.string.att_repair_sel_time), getContext());
            return;
        }

        if (reason == 0) {
            ToastUtil.show("请选择补卡原因", getContext());
            return;
        }

        // Submission also needs the workTime argument; when it is empty, nothing is sent and no
        // message is shown. Approvers go out as Gson JSON of auditNodes, and the millisecond
        // division truncates, so 1,500 ms becomes 1.
        if (!TextUtils.isEmpty(workTimeArg)) {
            // The repair time is sent in seconds
            sendRequest(factory.getCouponApi().submitRepair(AppPreferences.getSmoToken(getContext()),
                    repairDate.getTime() / 1000, workType, workTimeArg,
                    reason, holidayTypeIndex, explain, extraFlag, new Gson().toJson(auditNodes)), bean -> {
                // On success the screen closes, ClearEvent makes the approval lists refresh, and
                // StateEvent carries whether this was a start-of-work repair.
                ToastUtil.show(getContext().getString(R.string.att_repair_repair_success), getContext());
                getActivity().onBackPressed();
                EventBus.getDefault().post(new ClearEvent());
                EventBus.getDefault().post(new StateEvent(workType == 1, 0));
            });
        }
    }

    public static void start(Context context, Bundle args) {
        // Opens this fragment inside a title-bar activity; args supply the date, workTime and
        // workType keys read in onViewCreated.
        Intent i = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.buka), args,
                AttCardBukaFragment.class);
        context.startActivity(i);
    }

    private void onNodeChanged(DataEvent event) {
        AttendanceNodeBean.DataBean dataBean = event.data;
        AuditNode auditNode = new AuditNode(Integer.parseInt(dataBean.getLastAuditStaff().getStaffId()),
                Integer.parseInt(dataBean.getNodeId()));

        // When approvers are already known, only the staff of the node with the same id is
        // replaced, and an unknown node id is not added. With an empty list, the node is added as
        // the first approver.
        if (auditNodes.size() > 0) {
            for (int i = 0; i < auditNodes.size(); i++) {
                if (auditNode.NodeId == auditNodes.get(i).NodeId) {
                    auditNodes.get(i).StaffId = auditNode.StaffId;
                    break;
                }
            }
        } else {
            auditNodes.add(auditNode);
        }

        if (nodeBeans != null) {
            AttendanceNodeBean.DataBean.LastAuditStaffBean lastAuditStaffBean = dataBean.getLastAuditStaff();
            // Copies the new approver's fields into the matching displayed node. When no beans
            // were loaded yet, a one-item list is started instead.
            for (AttendanceNodeBean.DataBean data : nodeBeans) {
                AttendanceNodeBean.DataBean.LastAuditStaffBean bean = data.getLastAuditStaff();
                if (data.getNodeId().equals(dataBean.getNodeId())) {
                    bean.setStaffName(lastAuditStaffBean.getStaffName());
                    bean.setAvatar(lastAuditStaffBean.getAvatar());
                    bean.setDepartmentName(lastAuditStaffBean.getDepartmentName());
                    bean.setStaffId(lastAuditStaffBean.getStaffId());
                    bean.setWorkPosition(lastAuditStaffBean.getWorkPosition());
                    bean.setStaffId(lastAuditStaffBean.getStaffId());
                }
            }
        } else {
            nodeBeans = new ArrayList<>();
            nodeBeans.add(dataBean);
        }

        mAdapter.setData(nodeBeans);
    }

    private TextView reasonText, timeText, typeText, submitButton;
    private RepairNodeAdapter mAdapter;
    private EditText reasonEdit;
    List<AttendanceNodeBean.DataBean> nodeBeans;
    private String workDate;
    private LinearLayout breakLayout;
    private TextView breakReasonText;
    private RecyclerView recyclerView;

    /**
     * repairDate is the punch time that gets submitted; it starts from the arguments and is
     * replaced by the picker.
     */
    private Date repairDate = null, startDate = null;
    private int workType = 1;

    private int staffId = 66;
    /**
     * reason and holidayTypeIndex are 1-based codes from the dialogs, with 0 meaning not chosen;
     * submit refuses only a zero reason.
     */
    private int reason = 0;
    private int holidayTypeIndex = 0;
    private String explain = "";
    private int extraFlag = 0;
    private String repairTime = "";
    private String workTimeArg = "";
    private long mEndTime;
    private View breakLine;
    /**
     * Holds the approvers sent on submit, one per node. It is final, so loadAuditNodes clears and
     * refills it rather than replacing it.
     */
    private final List<AuditNode> auditNodes = new ArrayList<>();

    private ApiClient factory;
    /**
     * Because these are static, all instances share the lists most recently loaded from resources.
     */
    private static List<String> repairReasons;
    private static List<String> holidayTypes;
}

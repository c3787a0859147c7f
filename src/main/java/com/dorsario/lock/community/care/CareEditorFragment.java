/*
 * Edits one care contact: the screen shows the contact's name, masked phone, relation tag and an
 * optional warning time window, then saves or deletes it through the message API. start() packs
 * the CareListBean into the arguments. onCreateView binds the views, and onViewCreated reads the
 * bean back, attaches the name length limit and fills the form in initEditor. The fields
 * startTime, endTime and status and the tagViewMap selection are shared state: the click handlers
 * and the switch listener change them, and submit() sends them. A successful save or delete
 * finishes the host activity and posts CareDataCallback on the event bus.
 */
package com.dorsario.lock.community.care;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.lib.core.util.PasswordCrypto;
import app.dialog.CommonDialog;
import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.HaloButton;
import com.dorsario.component.views.SwitchButton;
import com.dorsario.lock.community.care.bean.CareListBean;
import com.dorsario.lock.community.care.event.CareDataCallback;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CareEditorFragment extends BaseFragment implements TextWatcher {
    @Bind(R.id.cl_enter_edit)
    ClearableEditText clearableEditText;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_parent)
    TextView mTvParent;
    @Bind(R.id.tv_wife)
    TextView mTvWife;
    @Bind(R.id.tv_child)
    TextView mTvChild;
    @Bind(R.id.tv_other)
    TextView mTvOther;
    @Bind(R.id.tv_start_switch_time)
    TextView mTvStartSwitchTime;    // 起始时间显示
    @Bind(R.id.tv_end_switch_time)
    TextView mTvEndSwitchTime;      // 截至时间显示
    @Bind(R.id.switch_care_button)
    SwitchButton mSwitchButton;
    @Bind(R.id.ll_choose_time)
    LinearLayout llChooseTime;
    @Bind(R.id.ll_switch_time)
    LinearLayout llSwitchTime;
    @Bind(R.id.btn_send_edit)
    HaloButton mBtn;
    @Bind(R.id.tv_start_time)
    TextView mTvStartTime;
    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;
    /**
     * Zero means there is no base time, and the two pickers then measure from the current clock
     * instead. The switch listener resets it to zero.
     */
    long mEndTime = 0;              // 选择起始时间避免范围超过24小时

    /**
     * Times sent by submit(); an empty value means not chosen. save() and the give-up dialog may
     * replace them with "00:00:00" before sending.
     */
    String startTime = "";
    String endTime = "";
    /**
     * Sent as the status argument of saveCustodian. It is 1 while the switch section is shown, and
     * 0 when the time choice is shown or the window is abandoned.
     */
    int status = 1;                 // 是否开启预警时间段

    /**
     * Maps the selected relation view to its code. selectTag clears the map before each put and
     * highlightCareTag adds at most one entry, so it holds zero or one pair.
     */
    private Map<View, String> tagViewMap = new HashMap<>();

    private CareListBean careBean;

    /**
     * Both strings set shows the switch section, checks the switch and sets status 1. Only endTime
     * set shows the switch section with status 1 and leaves the switch alone. An empty endTime
     * shows the choice section with status 0, so startTime "08:00:00" with endTime "" takes the
     * last branch.
     */
    final void updateTimeVisibility() {
        if (!(startTime.length() == 0 || endTime.length() == 0)) {
            llChooseTime.setVisibility(View.GONE);
            llSwitchTime.setVisibility(View.VISIBLE);
            mSwitchButton.setChecked(true);
            status = 1;
        } else if (endTime.length() != 0) {    // startTime为空则只选择了截止时间
            llChooseTime.setVisibility(View.GONE);
            llSwitchTime.setVisibility(View.VISIBLE);
            status = 1;
        } else {
            llChooseTime.setVisibility(View.VISIBLE);   // 截止时间为空时展示时间选择
            llSwitchTime.setVisibility(View.GONE);
            status = 0;
        }
    }

    /**
     * Trimmed, so a name of only spaces counts as empty in save() and a name is sent without edge
     * spaces.
     */
    private String getInputText() {
        return clearableEditText.getText().toString().trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_care_edit, container, false);
        // Binding before returning the view means onViewCreated and initEditor find every field
        // filled.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // tagViewMap is cleared as well because its keys are views of the destroyed layout.
        ButterKnife.unbind(this);
        tagViewMap.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Limit counted in GB2312 bytes, not characters: 30 ASCII characters or 15 Chinese characters,
     * since GB2312 stores the first in one byte and the second in two.
     */
    int maxLength = 30;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            Editable editable = clearableEditText.getText();

            // Measures the text in GB2312 bytes; for example, 16 Chinese characters give 32 bytes,
            // which is above 30 and enters the cut below.
            int len = clearableEditText.getText().toString().getBytes("gb2312").length;
            if (len > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = PasswordCrypto.bytesToString(PasswordCrypto.truncateBytes(str.getBytes("gb2312"), 0, maxLength));
                // When the last kept character is neither Chinese nor full-width by the
                // PasswordCrypto checks, it is dropped too, leaving the text one character
                // shorter.
                String dest = String.valueOf(newStr.charAt(newStr.length() - 1));
                boolean isChinese = PasswordCrypto.isChineseChar(dest);
                boolean isFullWidth = PasswordCrypto.isFullWidthChar(dest);
                if (isChinese | isFullWidth) {
                    // setText fires onTextChanged again; that pass stops at the length check once
                    // the new text fits within maxLength.
                    clearableEditText.setText(newStr);
                } else {
                    newStr = newStr.substring(0, newStr.length() - 1);
                    clearableEditText.setText(newStr);
                }

                // Read again because setText installs new content, so the earlier Editable is no
                // longer the view's text.
                editable = clearableEditText.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    // Clamps the old cursor so setSelection gets no index past the shortened text;
                    // for example, a cursor at 20 in text cut to 15 characters moves to 15.
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        } catch (UnsupportedEncodingException e) {
            // GB2312 is not a charset every Java platform must support, so this checked exception
            // is only logged and the text is left as typed.
            e.printStackTrace();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the bean that start() put under "extra.list". initEditor dereferences it, so the
        // fragment must be opened with that argument.
        careBean = getArguments().getParcelable("extra.list");
        // The watcher is added before initEditor sets the nickname, so the stored name passes
        // through the same byte limit.
        clearableEditText.addTextChangedListener(this);
        initEditor(view);
    }

    /**
     * Validates the name and the relation, then branches on the two placeholder labels. If both
     * are untouched, it sends "00:00:00" defaults with status 0; if both are replaced, it sends
     * the chosen times; if only one is replaced, it asks through showGiveUpDialog.
     */
    @OnClick(R.id.btn_send_edit)
    void save() {
        if (getInputText().length() == 0) {
            ToastUtil.show("称呼不能为空", getContext());
            return;
        }
        if (tagViewMap.isEmpty()) {
            ToastUtil.show("请选择关系", getContext());
            return;
        }
        Set<View> views = tagViewMap.keySet();
        // The map holds a single entry, so its first key is the selected relation.
        String tag = tagViewMap.get(views.iterator().next());
        // 如果上面为开始时间、结束时间...：如果点击了提交则放弃设置
        if ("开始时间".equals(mTvStartTime.getText().toString()) && "结束时间".equals(mTvEndTime.getText().toString())) {
            // Empty times become "00:00:00", a time already in the field is sent unchanged, and
            // status goes to 0 in either case.
            if (startTime.length() == 0) {
                startTime = "00:00:00";
            }
            if (endTime.length() == 0) {
                endTime = "00:00:00";
            }
            status = 0;
            submit(tag);
        } else if (!"开始时间".equals(
                mTvStartTime.getText().toString()) && !"结束时间".equals(
                mTvEndTime.getText().toString())) {  // 全部设置时
            submit(tag);
        } else {
            showGiveUpDialog(tag);  // 部分设置时弹框提示
        }
    }

    /**
     * Refuses while there is no base time and the choice section is showing. Otherwise the base is
     * mEndTime, or the current time when mEndTime is zero.
     */
    @OnClick({R.id.tv_end_switch_time, R.id.tv_end_time})
    void chooseEndTime() {
        if (mEndTime == 0 && llSwitchTime.getVisibility() == View.GONE) {
            ToastUtil.show("请先选择开始开始时间", getContext());
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 24);
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback(new CareEditorEndTimeSetListener(this));
        builder.setCyclic(true);
        long startTimeMills = mEndTime == 0 ? System.currentTimeMillis() : mEndTime;
        // 24 * 3600 * 1000 = 86,400,000 ms, one day after the start, or after now when no start
        // is chosen.
        builder.setEndTime(startTimeMills + 24 * 3600 * 1000);
        // 60 * 1000 = 60,000 ms, so the builder's start time is one minute after the base.
        builder.setStartTime(startTimeMills + 60 * 1000);
        builder.setType(Type.HOURS_MINS);
        builder.build().show();
    }

    /**
     * Uses the same base as chooseEndTime but sets only the builder's start time; the chosen value
     * goes to CareEditorStartTimeSetListener.
     */
    @OnClick({R.id.tv_start_switch_time, R.id.tv_start_time})
    void chooseStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 24);
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback(new CareEditorStartTimeSetListener(this));
        builder.setCyclic(true);
        long startTimeMills = mEndTime == 0 ? System.currentTimeMillis() : mEndTime;
        builder.setStartTime(startTimeMills);
        builder.setType(Type.HOURS_MINS);
        builder.build().show();
    }


    @OnClick(R.id.tv_parent)
    void clickParent() {
        selectTag(mTvParent, "1"); // 1-父母
    }

    @OnClick(R.id.tv_wife)
    void clickWife() {
        // 2 is the spouse code, matching the mapping in highlightCareTag.
        selectTag(mTvWife, "2");
    }

    @OnClick(R.id.tv_child)
    void clickChild() {
        selectTag(mTvChild, "3"); // 3-子女
    }

    @OnClick(R.id.tv_other)
    void clickOther() {
        selectTag(mTvOther, "0"); // 0-其他
    }

    /**
     * Both times equal to "00:00:00" mean no window: status "1" then shows those times in the
     * switch section, and any other status shows the placeholders. In that case startTime and
     * endTime stay empty. Any other pair is copied into all four labels and into the two fields.
     */
    private void initEditor(View view) {
        // 起始时间和结束时间均为"00:00:00"时按开启状态决定展示方式
        if ("00:00:00".equals(careBean.endTime) && "00:00:00".equals(careBean.startTime)) {
            if ("1".equals(careBean.status)) { // 并且开启时
                mTvStartSwitchTime.setText(careBean.startTime);
                mTvEndSwitchTime.setText(careBean.endTime);
                // 并且switchButton设置为打开状态
                llChooseTime.setVisibility(View.GONE);
                llSwitchTime.setVisibility(View.VISIBLE);
                mSwitchButton.setChecked(true);         // 按钮打开
            } else {
                mTvStartTime.setText("开始时间");
                mTvEndTime.setText("结束时间");
                llChooseTime.setVisibility(View.VISIBLE);  // 展示时间选择部分
                llSwitchTime.setVisibility(View.GONE);
                mSwitchButton.setChecked(false);
            }
        } else {
            mTvStartSwitchTime.setText(careBean.startTime);
            mTvEndSwitchTime.setText(careBean.endTime);
            mTvStartTime.setText(careBean.startTime);
            mTvEndTime.setText(careBean.endTime);
            startTime = careBean.startTime;
            endTime = careBean.endTime;
            llChooseTime.setVisibility(View.GONE);
            llSwitchTime.setVisibility(View.VISIBLE);
            mSwitchButton.setChecked(true);         // 按钮打开
        }

        // 设置监听事件
        mSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning the switch off wipes the times from both the bean and the fields and
            // restores the placeholders, so save() later takes its all-placeholder branch. Turning
            // it on only shows the switch section and sets status 1.
            if (isChecked) {    // 开启时展示已设置的时间段
                llChooseTime.setVisibility(View.GONE);
                llSwitchTime.setVisibility(View.VISIBLE);
                status = 1;
            } else {            // 关闭时清空时间并展示时间选择
                careBean.endTime = "";
                careBean.startTime = "";
                mTvStartTime.setText("开始时间");
                mTvEndTime.setText("结束时间");
                llChooseTime.setVisibility(View.VISIBLE);
                llSwitchTime.setVisibility(View.GONE);
                mTvStartTime.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_nine));
                mTvEndTime.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_nine));
                status = 0;
                startTime = "";
                endTime = "";
                mEndTime = 0;
            }
        });

        clearableEditText.setText(careBean.nickName);
        // Only the masked number is shown; the raw cPhone stays in the bean as the key passed to
        // saveCustodian and deleteCustodian.
        tvPhone.setText(PasswordCrypto.maskPhone(careBean.cPhone));
        highlightCareTag();
        getTitleBar().setRightIcon(R.drawable.ic_care_delete, v -> showDeleteConfirm());   //设置删除按钮
    }

    /**
     * Marks the stored relation and seeds tagViewMap with it. A null or unknown tag selects
     * nothing, and save() then asks for a relation.
     */
    private void highlightCareTag() {
        if ("1".equals(careBean.tag)) { // 设置默认状态，父母为1 -> 居家人员: 1-父母 2-配偶 3-子女 0-其他
            mTvParent.setSelected(true);
            mTvParent.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tagViewMap.put(mTvParent, "1");
        } else if ("2".equals(careBean.tag)) {
            mTvWife.setSelected(true);
            mTvWife.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tagViewMap.put(mTvWife, "2");
        } else if ("3".equals(careBean.tag)) {
            mTvChild.setSelected(true);
            mTvChild.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tagViewMap.put(mTvChild, "3");
        } else if ("0".equals(careBean.tag)) {
            mTvOther.setSelected(true);
            mTvOther.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tagViewMap.put(mTvOther, "0");
        }
    }

    /**
     * Deletes by cPhone only after the right button is pressed. On success the activity is
     * finished before CareDataCallback is posted, and a failure shows the error message.
     */
    private void showDeleteConfirm() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle("温馨提示");
        dialog.setMessage("删除将不能再查看TA的通行记录");
        dialog.setLeftButton(R.string.cancel, view -> dialog.dismiss());
        dialog.setRightButton(R.string.delete, view -> {
            sendRequest(ApiClient.getInstance().getMessageApi().deleteCustodian(careBean.cPhone), o -> {
                ToastUtil.show("删除成功", getContext());
                StatsReporter.reportEventValue(getContext(), "View_Care_List","删除");
                getActivity().finish();
                EventBus.getDefault().post(new CareDataCallback());
            }, e -> ToastUtil.show(e.getMessage(), getContext()));
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Give up sends the form with both times reset to "00:00:00" and status 0, discarding the
     * half-set window. Continue only closes the dialog so the choice can be finished.
     */
    private void showGiveUpDialog(String tag) {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle("温馨提示");
        dialog.setMessage("预警时间设置未完成，是否放弃");
        dialog.setLeftButton(R.string.give_up_set, view -> {
            startTime = "00:00:00";
            endTime = "00:00:00";
            status = 0;
            submit(tag);
        });
        dialog.setRightButton(R.string.continue_to_set, view -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Sends the phone, relation code, trimmed name, status and both times to saveCustodian. On
     * success it reports the event, closes the screen and posts CareDataCallback; on failure it
     * only shows the error text.
     */
    private void submit(String tag) {
        sendRequest(ApiClient.getInstance().getMessageApi().saveCustodian(careBean.cPhone, tag, getInputText(),
                status, startTime, endTime),
                o -> {
                    StatsReporter.reportEventValue(getContext(), "View_Care_List","添加");
                    getActivity().finish();
                    EventBus.getDefault().post(new CareDataCallback());
                }, e -> {
                    ToastUtil.show(e.getMessage(), getContext());
                });
    }

    /**
     * Stores the bean under "extra.list", the key onViewCreated reads, and opens this fragment in
     * TitleBarFragmentActivity with the title "编辑" (Edit).
     */
    public static void start(Context context, CareListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.list", bean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "编辑", bundle, CareEditorFragment.class));
    }

    /**
     * Keeps one relation selected: choosing a new one resets the previous view to the unselected
     * color, then replaces the map entry. With parent selected, clicking child leaves {mTvChild:
     * "3"}; clicking parent again only reasserts its selected look.
     */
    private void selectTag(TextView tag, String id) {
        if (tagViewMap.containsValue(id)) { // 点击跟之前相同的按钮
            tag.setSelected(true);
            tag.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            if (!tagViewMap.isEmpty()) {
                Set<View> views = tagViewMap.keySet();
                // The map has one key, so each iterator().next() returns the same previous view.
                views.iterator().next().setSelected(false);
                if (views.iterator().next() instanceof TextView) {
                    ((TextView) views.iterator().next()).setTextColor(ContextCompat.getColor(getContext(), R.color.sesame_btn_purple));
                }
            }
            tagViewMap.clear();
            tagViewMap.put(tag, id);
            tag.setSelected(true);
            tag.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }


}

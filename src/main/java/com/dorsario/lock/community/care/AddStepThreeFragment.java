/*
 * Final step of adding a care contact: the user enters text, picks one relation and can set a
 * warning time window, then the data is saved. The invited number arrives through the
 * PhoneNumberEvent subscription made in setupViews. The relation is held in selectedOptions as a
 * single view-to-code entry. The time window lives in startTime, endTime, status and mEndTime,
 * which the switch listener, the time-picker listeners and complete read or reset. complete either
 * sends directly or asks through a dialog, and send calls saveCustodian, then on success closes
 * the activity, reports a stats event and posts CareDataCallback.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.dialog.CommonDialog;
import app.event.EventBus;
import app.tracking.StatsReporter;
import app.common.ui.toast.ToastUtil;
import timepicker.TimePickerDialog;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.HaloButton;
import com.dorsario.component.views.SwitchButton;
import com.dorsario.lock.community.care.event.CareDataCallback;
import com.dorsario.lock.community.care.event.PhoneNumberEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;
import app.lib.core.util.PasswordCrypto;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 邀请关爱的第三步，确认关系和预警时间
 */

public class AddStepThreeFragment extends BaseFragment implements TextWatcher {

    @Bind(R.id.cl_enter_code_three)
    ClearableEditText mEtThree;

    /**
     * 父亲
     */
    @Bind(R.id.tv_parent)
    TextView mTvParent;

    /**
     * 配偶
     */
    @Bind(R.id.tv_wife)
    TextView mTvWife;

    /**
     * 孩子
     */
    @Bind(R.id.tv_child)
    TextView mTvChild;

    /**
     * 其他
     */
    @Bind(R.id.tv_other)
    TextView mTvOther;

    /**
     * 开始时间
     */
    @Bind(R.id.tv_start_time)
    TextView mTvStartTime;

    /**
     * 结束时间
     */
    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;

    /**
     * 按钮
     */
    @Bind(R.id.btn_send_three)
    HaloButton mBtn;

    @Bind(R.id.tv_start_switch_time)
    TextView mTvStartSwitchTime;

    @Bind(R.id.tv_end_switch_time)
    TextView mTvEndSwitchTime;

    @Bind(R.id.switch_care_button)
    SwitchButton mSwitchButton;

    @Bind(R.id.ll_choose_time)
    LinearLayout llChooseTime;

    @Bind(R.id.ll_switch_time)
    LinearLayout llSwitchTime;

    /**
     * Epoch-millisecond base for the pickers' ranges. 0 means unset, so the pickers start from the
     * current time and chooseEndTime may refuse to open.
     */
    long mEndTime = 0L;

    /**
     * Maps the highlighted relation view to its relation code. selectOption keeps at most one
     * entry, and complete reads the first key's code, so the map must not be empty when send is
     * pressed.
     */
    private Map<View, String> selectedOptions = new HashMap<>();

    //开始时间
    String startTime = "";

    //结束时间
    String endTime = "";

    //选择状态
    int status = 0;

    /**
     * Taken from the latest PhoneNumberEvent; it stays null until one arrives and is passed
     * unchanged to saveCustodian.
     */
    private String number;

    // 按gb2312字节计：中文15,英文30
    int maxLength = 30;

    /**
     * Shows the switch row and sets status 1 only when both times are non-empty; otherwise it
     * shows the choose row and sets status back to 0.
     */
    final void refreshTimeVisibility() {
        if (startTime.length() != 0 && endTime.length() != 0) {
            llChooseTime.setVisibility(View.GONE);
            llSwitchTime.setVisibility(View.VISIBLE);
            mSwitchButton.setChecked(true);
            status = 1;
        } else {
            llChooseTime.setVisibility(View.VISIBLE);
            llSwitchTime.setVisibility(View.GONE);
            status = 0;
        }
    }

    /**
     * Trimmed, so text made only of spaces counts as empty for the button checks.
     */
    private String getCode() {
        return mEtThree.getText().toString().trim();
    }

    private void send(String relation) {
        // status is 1 while a time window is active and 0 otherwise. Both time strings are sent as
        // held, and complete or showGiveUpDialog may have set them to "00:00:00".
        sendRequest(ApiClient.getInstance().getMessageApi().saveCustodian(number, relation, getCode(), status, startTime, endTime),
                resp -> {
                    getActivity().finish();
                    StatsReporter.reportEventValue(getContext(), "Click_Care", "添加关爱");
                    EventBus.getDefault().post(new CareDataCallback());

                }, throwable -> ToastUtil.show(throwable.getMessage(), getContext()));
    }

    private void setupViews(View view) {
        // The parent option starts selected with code "1", so the map is non-empty from the start
        // and the button depends only on the text.
        mTvParent.setSelected(true);
        mTvParent.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        selectedOptions.put(mTvParent,"1");

        mSwitchButton.setOnCheckedChangeListener((compoundButton, b) -> {

            if (b) {
                llChooseTime.setVisibility(View.GONE);
                llSwitchTime.setVisibility(View.VISIBLE);
                status = 1;
            } else {
                // Turning the switch off restores the placeholder labels that complete compares
                // against. It also clears all time state, including mEndTime, so the next end-time
                // pick needs a new start time.
                mTvStartTime.setText("开始时间");
                mTvEndTime.setText("结束时间");
                llChooseTime.setVisibility(View.VISIBLE);
                llSwitchTime.setVisibility(View.GONE);
                mTvStartTime.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_nine));
                mTvEndTime.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_nine));
                status = 0;

                mEndTime = 0;
                endTime = "";
                startTime = "";
            }
        });
        subscribeEvent(PhoneNumberEvent.class, event ->
                number = event.getNumber()
        );
    }

    private void showGiveUpDialog(String relation) {
        final CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle("温馨提示");
        dialog.setMessage("预警时间设置未完成，是否放弃");
        // Giving up sends with both times "00:00:00" and status 0, the same values used when no
        // window is set. Continuing only closes the dialog and sends nothing.
        dialog.setOkButtonDismissing(R.string.give_up_set, v -> {
            startTime = "00:00:00";
            endTime = "00:00:00";
            status = 0;
            send(relation);
        });

        dialog.setCancelButton(R.string.continue_to_set, v -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            Editable editor = mEtThree.getText();
            // Measured in GB2312 bytes, where a Chinese character takes two bytes and an ASCII
            // letter one, so 30 bytes allow 15 Chinese or 30 English characters.
            if (mEtThree.getText().toString().getBytes("gb2312").length > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editor);
                // Keeps only the first maxLength bytes: for example, 16 Chinese characters (32
                // bytes) come back as the first 30 bytes.
                String str = PasswordCrypto.bytesToString(PasswordCrypto.subBytes(editor.toString().getBytes("gb2312"), 0, maxLength));

                String newStr = String.valueOf(str.charAt(str.length() - 1));
                boolean isChinese = PasswordCrypto.isChinese(newStr);
                boolean isEnglish = PasswordCrypto.isEnglish(newStr);
                // If PasswordCrypto classes the last character of the cut text as neither Chinese
                // nor English, that character is dropped too.
                if (!isChinese && !isEnglish) {
                    int index = str.length();
                    String mes = str.substring(0, index - 1);
                    mEtThree.setText(mes);
                } else {
                    mEtThree.setText(str);
                }
                Editable editable = mEtThree.getText();
                int len = editable.length();

                if (selEndIndex > len) {
                    selEndIndex = len;
                }
                // setText moves the cursor, so the saved position is restored, or moved to the end
                // if the shorter text no longer reaches it.
                Selection.setSelection(editable, selEndIndex);
            }
        } catch (UnsupportedEncodingException e) {
            // If GB2312 is unavailable, the cap is skipped and only the stack trace is printed.
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        mBtn.setEnabled(!getCode().isEmpty() && !selectedOptions.isEmpty());
        mBtn.setClickable(!getCode().isEmpty() && !selectedOptions.isEmpty());
    }

    @OnClick({R.id.tv_end_time, R.id.tv_end_switch_time})
    void chooseEndTime() {
        // Refuses while no base time is set and the choose row is showing, which is the state
        // before a start time has been picked.
        if (mEndTime == 0 && llSwitchTime.getVisibility() == View.GONE) {
            ToastUtil.show("请先选择开始开始时间", getContext());
            return;
        }
        Calendar mcalendar = Calendar.getInstance();
        mcalendar.add(Calendar.HOUR_OF_DAY, 24);
        TimePickerDialog.TimePickerBuilder pickerBuilder = new TimePickerDialog.TimePickerBuilder(getActivity());
        pickerBuilder.setCallback(new AddStepThreeEndTimeListener(this));
        pickerBuilder.setCyclic(true);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the latest selectable end is one day after
        // mEndTime, or after now when unset. The earliest is one minute after the same start.
        pickerBuilder.setEndTime((mEndTime == 0 ? System.currentTimeMillis() : mEndTime) + 24 * 60 * 60 * 1000);
        pickerBuilder.setStartTime((mEndTime == 0 ? System.currentTimeMillis() : mEndTime) + 60 * 1000);
        pickerBuilder.setType(Type.HOURS_MINS);
        pickerBuilder.build().show();
    }

    @OnClick({R.id.tv_start_time, R.id.tv_start_switch_time})
    void chooseStartTime() {
        Calendar mcalendar = Calendar.getInstance();
        mcalendar.add(Calendar.HOUR_OF_DAY, 24);
        TimePickerDialog.TimePickerBuilder pickerBuilder = new TimePickerDialog.TimePickerBuilder(getActivity());
        pickerBuilder.setCallback(new AddStepThreeStartTimeListener(this));
        pickerBuilder.setCyclic(true);
        pickerBuilder.setStartTime(mEndTime == 0 ? System.currentTimeMillis() : mEndTime);
        pickerBuilder.setType(Type.HOURS_MINS);
        pickerBuilder.build().show();
    }


    /**
     * Relation codes passed to saveCustodian: parent "1", spouse "2", child "3", other "0".
     */
    @OnClick(R.id.tv_parent)
    void clickParent() {
        selectOption(mTvParent,"1");
    }

    @OnClick(R.id.tv_wife)
    void clickWife() {
        selectOption(mTvWife,"2");
    }

    @OnClick(R.id.tv_child)
    void clickChild() {
        selectOption(mTvChild,"3");
    }

    @OnClick(R.id.tv_other)
    void clickOther() {
        selectOption(mTvOther,"0");
    }

    @OnClick(R.id.btn_send_three)
    void complete() {
        Iterator<View> iterator = selectedOptions.keySet().iterator();
        String relation = selectedOptions.get(iterator.next());
        // Empty times default to "00:00:00", and these values stay in the fields after this call.
        if (startTime.length() == 0) {
            startTime = "00:00:00";
        }

        if (endTime.length() == 0) {
            endTime = "00:00:00";
        }

        // Checks the labels, not the fields. If both are still placeholders, no window was set; if
        // both changed, the window is complete; either case sends directly. If only one changed,
        // the give-up dialog opens.
        if (("开始时间".equals(mTvStartTime.getText().toString())) && ("结束时间".equals(mTvEndTime.getText().toString()))) {
            send(relation);
        } else if (!("开始时间".equals(mTvStartTime.getText().toString())) && !("结束时间".equals(mTvEndTime.getText().toString()))) {
            send(relation);
        } else {
            showGiveUpDialog(relation);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_care_step_three, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cleared after unbinding so the map holds no destroyed view; setupViews puts the parent
        // entry back when the view is created again.
        selectedOptions.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtThree.addTextChangedListener(this);

        mEtThree.setOnFocusChangeListener((view1, b) -> {
            if (b) {
                InputMethodManager imm = (InputMethodManager) mEtThree.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtThree, 0);
            }
        });
        mBtn.setClickable(false);
        mBtn.setEnabled(false);
        // Runs after ButterKnife bound the fields in onCreateView, because it uses them.
        setupViews(view);
    }

    /**
     * Clicking the relation already selected only reapplies its selected style. Choosing another
     * one first deselects the previous view and restores its purple text, then replaces the map's
     * single entry. For example, with {parent:"1"}, a click on child leaves {child:"3"} and parent
     * unselected.
     */
    private void selectOption(TextView textView,String relation){
        //判断已有的是否不是要存入的--用键值表示关系
        if (selectedOptions.containsValue(relation)){
            textView.setSelected(true);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mBtn.setEnabled(!getCode().isEmpty() && !selectedOptions.isEmpty());
            mBtn.setClickable(!getCode().isEmpty() && !selectedOptions.isEmpty());

        }else{
            if (!selectedOptions.isEmpty()){
                Set<View> set = selectedOptions.keySet();
                set.iterator().next().setSelected(false);
                if (set.iterator().next() instanceof TextView) {
                    ((TextView)set.iterator().next()).setTextColor(ContextCompat.getColor(getContext(), R.color.sesame_btn_purple));
                }
            }
            selectedOptions.clear();
            selectedOptions.put(textView,relation);

            textView.setSelected(true);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mBtn.setEnabled(!getCode().isEmpty() && !selectedOptions.isEmpty());
            mBtn.setClickable(!getCode().isEmpty() && !selectedOptions.isEmpty());
        }
    }


}

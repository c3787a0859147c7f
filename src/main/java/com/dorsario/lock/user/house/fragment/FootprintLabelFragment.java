/*
 * Lets the user choose and manage footprint labels and return the choice to the calling fragment.
 * On view creation it reads the caller's labels from the "extra.list.bean" argument, requests
 * labels with getFootmarkLabel("0"), and passes both to the base class's applyLabels before
 * drawing the rows three per row in customLabelsLayout. Adding or deleting a label goes to the
 * server first and, on success, changes the inherited initialLabels and redraws the rows. The
 * title-bar save view calls saveLabels, which finishes with a result for the fragment that called
 * launchForResult.
 */
package com.dorsario.lock.user.house.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.user.integral.label.LabelRow;
import com.dorsario.lock.user.integral.label.LabelRowBuilder;
import com.dorsario.lock.user.integral.base.BaseLabelFragment;
import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.user.integral.bean.UserLabelsBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class FootprintLabelFragment extends BaseLabelFragment implements View.OnClickListener, TextWatcher {


    private EditText inputEditText;
    private HaloButton addTagButton;
    private TextView editLabelView;
    private LinearLayout customLabelsLayout;
    private LinearLayout footprintLabelsLayout;

    private View saveButtonView;


    /**
     * Always answers true to BaseLabelFragment.
     */
    @Override
    protected boolean getRequestFlag() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_footprint_label, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is null unless arguments were set, as launchForResult does, so opening
        // this fragment without them throws here.
        ArrayList<UserLabelBean> preLabels = getArguments().getParcelableArrayList("extra.list.bean");
        // Passes a limit of 10 to the inherited selectedLabels.
        selectedLabels.setMaxLength(10);

        saveButtonView =  getTitleBar().addRightView(createSaveButton(), v -> saveLabels());

        inputEditText = (EditText) view.findViewById(R.id.ed_write_tag);
        // The LengthFilter caps the input at 10 chars, and afterTextChanged also checks a weighted
        // length capped at 10, so six Chinese characters pass the filter (6 chars) but weigh 12
        // and disable the add button.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        inputEditText.addTextChangedListener(this);
        addTagButton = (HaloButton) view.findViewById(R.id.btn_add_tag);
        addTagButton.setOnClickListener(this);
        // The add button stays off until afterTextChanged sees non-blank text within the weighted
        // limit.
        addTagButton.setEnabled(false);
        editLabelView = (TextView) view.findViewById(R.id.label_edit);
        editLabelView.setOnClickListener(this);
        customLabelsLayout = (LinearLayout) view.findViewById(R.id.ll_custom_labels);
        footprintLabelsLayout = (LinearLayout) view.findViewById(R.id.ll_footprint_labels);
        sendRequest(networkService.getFootmarkLabel("0"),
                userLabelsResData -> {showLabels(userLabelsResData, preLabels);});

        // The progress is shown once the request has been sent; showLabels dismisses it when the
        // labels arrive.
        showWaitingProgress();
    }




    /**
     * The base class first merges the response with the preselected labels, then the response's
     * base list is laid out three per row and drawn into customLabelsLayout.
     */
    private void showLabels(UserLabelsBean userLabelsResData, ArrayList<UserLabelBean> preLabels) {
        dismissProgress();
        applyLabels(userLabelsResData, preLabels);

        List<UserLabelBean> customLabels = userLabelsResData.getBase();

        List<LabelRow> labelRows = LabelRowBuilder.getInstance().layoutLabelsByColumns(
                customLabels, labelItemTemplate, measureLayout, 3);
        renderRows(customLabelsLayout, labelRows);

    }

    @Override
    public void onSizeChanged(int size) {

    }

    @Override
    public void onLabelDeleted(UserLabelBean labelBean) {
        // Local lists change only after the server confirms the delete; on failure a toast is
        // shown and nothing is changed.
        sendRequest(networkService.deleteFootmarkLabel(labelBean.labelId),
                str -> {
                    initialLabels.remove(labelBean);
                    // Only a selected label (status true) is in selectedLabels and savedLabels, so
                    // only then is it removed from them.
                    if (labelBean.status) {
                        selectedLabels.remove(labelBean);
                        savedLabels.remove(labelBean);
                    }
                    // Rows are rebuilt from initialLabels, then the current edit state is applied
                    // again so the new rows match edit mode.
                    List<LabelRow> labelRows =
                            LabelRowBuilder.getInstance().layoutLabelsByColumns(initialLabels, labelItemTemplate, measureLayout, 3);
                    renderRows(customLabelsLayout, labelRows);
                    updateLabelState(customLabelsLayout, dirty);
                },
                e->ToastUtil.show(getString(R.string.current_network_exception_delete_failed), getContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_tag:
                // Adding is refused once initialLabels holds 20 labels; the count is checked
                // before any request is sent.
                if (initialLabels.size() >= 20) {
                    ToastUtil.show(getString(R.string.custom_tags_add_up_to_20), getContext());
                    return;
                }

                final String labelName = inputEditText.getText().toString().trim();

                // Hides the soft keyboard before the add request is sent.
                inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                Integer columnCount = 3;
                sendRequest(networkService.addFootmarkLabel(labelName),
                        labelBean -> {
                            // The new label is put first, so it lands at the start of the first
                            // row; the input is cleared only after the server accepts the label.
                            initialLabels.addFirst(labelBean);
                            List<LabelRow> labelRows = LabelRowBuilder.getInstance().
                                    layoutLabelsByColumns(initialLabels, labelItemTemplate, measureLayout, columnCount);
                            renderRows(customLabelsLayout, labelRows);
                            inputEditText.setText("");
                        });
                break;
            case R.id.label_edit:
                // Each tap toggles edit mode, restyles the label rows to match, and switches the
                // link text between complete and edit.
                dirty = !dirty;
                updateLabelState(customLabelsLayout, dirty);
                editLabelView.setText(getString(dirty ? R.string.label_complete : R.string.edit));
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Blank or whitespace-only text disables adding; otherwise the weighted length of the
        // untrimmed text decides.
        if (TextUtils.isEmpty(s.toString().trim())) {
            addTagButton.setEnabled(false);
        } else if (getByteLength(inputEditText.getText().toString()) > 10) {
            addTagButton.setEnabled(false);
            ToastUtil.show(getString(R.string.label_is_too_long), getContext());
        } else {
            addTagButton.setEnabled(true);
        }
    }

    /**
     * 获取字符串的长度，每个非ASCII字符（如中文）计为两位
     *
     * @param value 指定的字符串
     * @return 字符串的长度
     */
    private int getByteLength(String value) {
        // Counts chars 0 to 127 as 1 and all others as 2, so "ab中" gives 1 + 1 + 2 = 4.
        int valueLength = 0;

        /* 获取字段值的长度，ASCII字符长度为1，其他字符长度为2 */
        for (int i = 0; i < value.length(); i++) {
            char temp = value.charAt(i);
            if (temp >= 0 && temp <= 127) {
                valueLength += 1;
            } else {
                valueLength += 2;
            }
        }
        return valueLength;
    }


    @Override
    public void onDestroy() {
        // Empties the inherited initialLabels before the base class's own teardown runs.
        initialLabels.clear();
        super.onDestroy();
    }

    /**
     * 创建保存按钮
     *
     * @return 按钮
     */
    private View createSaveButton() {
        // Builds the save view shown in the title bar: dark 15dp centred text, with 15dp of right
        // padding converted to pixels.
        TextView saveTextView = new TextView(getContext());
        saveTextView.setText(getString(R.string.save));
        saveTextView.setTextColor(getResources().getColor(R.color.common_dark));
        saveTextView.setGravity(Gravity.CENTER);
        saveTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f);
        saveTextView.setPadding(0,0, DensityUtil.dip2px(getContext(),15f),0);
        return saveTextView;
    }

    /**
     * Puts preLabels under "extra.list.bean", the key onViewCreated reads, and starts the host
     * activity for a result so the caller gets it back under requestCode.
     */
    public static void launchForResult(Fragment fragment, int requestCode, ArrayList<UserLabelBean> preLabels) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra.list.bean", preLabels);
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getActivity(),
                fragment.getString(R.string.my_add_label),
                bundle,
                FootprintLabelFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 保存标签
     */
    @Override
    protected void saveLabels() {
        // The base class saves first, and only then is the result returned to the caller and the
        // screen closed.
        super.saveLabels();
        finishWithResult();
    }
}

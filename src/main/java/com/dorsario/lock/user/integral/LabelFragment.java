/*
 * Lets the user choose profile labels, add and delete custom ones, and save the choice.
 * onViewCreated reads the user info argument, builds the pager and the custom-label area, and
 * requests the label data. loadLabels applies that data and lays the labels out in rows of three
 * columns. Adding or deleting a label goes to the server first and redraws the rows only after a
 * response. Saving sends the selected ids as one comma-separated string, adds any returned score
 * to the stored points, and then finishes with a result.
 */
package com.dorsario.lock.user.integral;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.redpacket.ClickGuard;
import app.ui.helper.DensityUtil;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.user.integral.adapter.LabelPagerAdapter;
import com.dorsario.lock.user.integral.base.BaseLabelFragment;
import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.user.integral.bean.UserLabelsBean;
import com.dorsario.lock.user.integral.label.LabelRow;
import com.dorsario.lock.user.integral.label.LabelRowBuilder;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class LabelFragment extends BaseLabelFragment implements View.OnClickListener, TextWatcher {

    private ViewPager viewPager;
    private LabelPagerAdapter mAdapter;
    private TextView countText;
    private TextView editToggle;
    private EditText inputEdit;
    private HaloButton addButton;
    private LinearLayout contentLayout;
    private LinearLayout customLabelsLayout;
    private ScrollView scrollView;
    private RelativeLayout addTagLayout;
    /**
     * keyboardVisible is refreshed on every global layout. scrollPending and savedScrollOffset
     * remember the scroll made for the label input, so it is undone exactly once.
     */
    private boolean keyboardVisible;
    private boolean scrollPending;
    private int savedScrollOffset;

    private UserInfoBean userInfo;


    /**
     * Treats the keyboard as open when the visible frame's bottom lies more than 100dp above the
     * root view's bottom. Example: at density 2.0 the threshold is 200px, so a 600px gap counts as
     * shown and a 40px gap does not.
     */
    private boolean isKeyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * Plain-text title-bar action with centred 15dp text and 15dp right padding; onViewCreated
     * binds it to saveLabels.
     */
    private View createSaveButton() {
        TextView textView = new TextView(getContext());
        textView.setText(getString(R.string.save));
        textView.setTextColor(getResources().getColor(R.color.common_dark));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setPadding(0, 0, DensityUtil.dip2px(getContext(), 15.0F), 0);
        return textView;
    }

    private void registerKeyboardListener() {
        final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            keyboardVisible = isKeyboardShown(activityRootView.getRootView());

            // undo the scroll made for the input once the keyboard is gone
            if (!keyboardVisible && scrollPending) {
                scrollPending = false;
                // Example: if tapping the input scrolled by 480px, this scrolls by -480px back to
                // the starting position.
                contentLayout.scrollBy(0, -savedScrollOffset);
            }
        });
    }

    /**
     * Starts the screen for a result under the my_add_label title, passing the user info as the
     * EXTRA_DATA parcelable that onViewCreated reads back.
     */
    public static void start(Fragment fragment, UserInfoBean bean, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_DATA", bean);

        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getActivity(),
                fragment.getString(R.string.my_add_label), bundle, LabelFragment.class), requestCode);
    }

    @Override
    public void onSizeChanged(int size) {
        // Example: with 3 selected, the text is has_been_selected, then 3, then a_label, joined
        // with no spaces.
        countText.setText(getString(R.string.has_been_selected) + size + getString(R.string.a_label));
    }

    @Override
    protected void saveLabels() {
        super.saveLabels();

        // Joins the selected label ids with commas and no trailing separator. Ids 4, 9 and 12 give
        // "4,9,12", and an empty selection gives an empty string.
        StringBuilder builder = new StringBuilder();
        final int size = selectedLabels.size();

        for (int i = 0; i < size; i++) {
            UserLabelBean userLabelBean = selectedLabels.get(i);
            builder.append(userLabelBean.labelId);
            if (i < size - 1) {
                builder.append(",");
            }
        }

        // Nothing is sent when the user had no formatted labels and none are selected; the screen
        // just finishes.
        if (TextUtils.isEmpty(userInfo.formatLabels()) && TextUtils.isEmpty(builder.toString())) {
            finishWithResult();
            return;
        }

        showWaitingProgress();
        sendRequest(mInstance.setLabel(builder.toString()), editLabelsBean -> {
            dismissProgress();

            // A non-zero Score is added to the stored points and shown in a "+Score" toast. The
            // screen finishes either way once the response arrives.
            if (editLabelsBean.Score != 0) {
                AppPreferences.setIntegralValue(AppPreferences.getIntegralValue(getActivity()) + editLabelsBean.Score, getActivity());
                ToastUtil.show(getString(R.string.my_expect) + "+" + editLabelsBean.Score, getActivity());
            }

            finishWithResult();
        });
    }

    @Override
    protected boolean getRequestFlag() {
        return false;
    }


    @Override
    public void onDestroy() {
        initialLabels.clear();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the EXTRA_DATA parcelable put there by start; saveLabels reads it later. The
        // selected list's max length is then set to 20.
        userInfo = getArguments().getParcelable("EXTRA_DATA");
        selectedLabels.setMaxLength(20);
        getTitleBar().addAction(createSaveButton(), v -> saveLabels());

        scrollView = (ScrollView) view.findViewById(R.id.sl_parent);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        addTagLayout = (RelativeLayout) view.findViewById(R.id.ll_add_tag);
        registerKeyboardListener();
        CirclePageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.cpi_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.vp_pager);
        mAdapter = new LabelPagerAdapter(getActivity(), pageIndicator, selectedLabels);

        viewPager.setAdapter(mAdapter);
        pageIndicator.setViewPager(viewPager);
        countText = (TextView) view.findViewById(R.id.default_tv);

        inputEdit = (EditText) view.findViewById(R.id.ed_write_tag);
        // The input accepts at most 10 characters; afterTextChanged checks the length again with
        // ClickGuard's measure.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        inputEdit.addTextChangedListener(this);
        inputEdit.setOnClickListener(this);

        addButton = (HaloButton) view.findViewById(R.id.btn_add_tag);
        addButton.setOnClickListener(this);
        addButton.setEnabled(false);

        editToggle = (TextView) view.findViewById(R.id.label_edit);
        editToggle.setOnClickListener(this);

        customLabelsLayout = (LinearLayout) view.findViewById(R.id.ll_custom_labels);

        // Requests labels with the argument "0"; the response goes through loadLabels with no
        // extra list.
        sendRequest(mInstance.getLabel("0"), userLabelsBean -> loadLabels(userLabelsBean, null));
        showWaitingProgress();
    }

    /**
     * Runs when the label response arrives. It closes the progress, applies the data, redraws the
     * rows in three columns, refreshes the pager pages and updates the selected count.
     */
    private void loadLabels(UserLabelsBean labelsBean, ArrayList<UserLabelBean> labels) {
        dismissProgress();
        applyLabels(labelsBean, labels);
        renderRows(customLabelsLayout, LabelRowBuilder.getInstance().layoutLabelsByColumns(initialLabels, labelItemTemplate, measureLayout, 3));
        mAdapter.notifyDataSetChanged();
        onSizeChanged(selectedLabels.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_label, container, false);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Blank or whitespace-only text disables the add button. Otherwise the untrimmed text is
        // measured with ClickGuard.getTextLength; more than 10 disables the button and shows a
        // too-long toast.
        String text = editable.toString().trim();

        if (TextUtils.isEmpty(text)) {
            addButton.setEnabled(false);
        } else {
            if (ClickGuard.getTextLength(inputEdit.getText().toString()) > 10) {
                addButton.setEnabled(false);
                ToastUtil.show(getString(R.string.label_is_too_long), getContext());
            } else {
                addButton.setEnabled(true);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        String labelText;
        switch (v.getId()) {
            case R.id.btn_add_tag:
                // initialLabels is capped at 20; at the cap, nothing is sent and a toast explains
                // why.
                if (initialLabels.size() >= 20) {
                    ToastUtil.show(getString(R.string.custom_tags_add_up_to_20), getContext());
                    return;
                }

                labelText = inputEdit.getText().toString().trim();
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                // When the request returns a label, it goes to the front of initialLabels and the
                // rows are redrawn in three columns. Clearing the input then runs
                // afterTextChanged, which disables the add button again.
                sendRequest(mInstance.addLabel(labelText), userLabelBean -> {
                    initialLabels.addFirst(userLabelBean);

                    List<LabelRow> rows = LabelRowBuilder.getInstance().layoutLabelsByColumns(initialLabels, labelItemTemplate, measureLayout, 3);
                    renderRows(customLabelsLayout, rows);
                    inputEdit.setText("");
                });

                break;
            case R.id.label_edit:
                // Toggles edit mode for the custom rows and swaps the toggle text between the
                // complete and edit strings.
                dirty = !dirty;
                updateLabelState(customLabelsLayout, dirty);

                editToggle.setText(getString(dirty ? R.string.label_complete : R.string.edit));
                break;

            case R.id.ed_write_tag:
                // scroll the input above the keyboard that is about to open
                if (!keyboardVisible && !scrollPending) {
                    // A second tap before the keyboard closes finds scrollPending set and does
                    // nothing. The offset is the add-tag row's top, and the global layout listener
                    // undoes it.
                    scrollPending = true;
                    savedScrollOffset = addTagLayout.getTop();
                    contentLayout.scrollBy(0, savedScrollOffset);
                }
                break;
        }
    }

    @Override
    public void onLabelDeleted(UserLabelBean bean) {
        // Deletes on the server first. A response removes the label from initialLabels, and also
        // from the selected and saved lists when its status is set. It then redraws the rows and
        // reapplies the current edit state to them. A failure only shows a toast.
        sendRequest(mInstance.deleteLabel(bean.labelId), response -> {
            initialLabels.remove(bean);
            if (bean.status) {
                selectedLabels.remove(bean);
                savedLabels.remove(bean);
            }
            List<LabelRow> rows = LabelRowBuilder.getInstance().layoutLabelsByColumns(initialLabels, labelItemTemplate, measureLayout, 3);
            renderRows(customLabelsLayout, rows);
            updateLabelState(customLabelsLayout, dirty);
        }, e -> {
            ToastUtil.show(getString(R.string.current_network_exception_delete_failed),getContext());
        });

    }
}

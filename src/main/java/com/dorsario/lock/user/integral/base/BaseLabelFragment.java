/*
 * Base class for label-editing fragments. onCreate builds three label lists and the measuring
 * helpers, applyLabels fills the lists from server data, renderRows draws prepared rows, and the
 * back key compares the live selection with what was saved at load. savedLabels holds the labels
 * selected at load time, and selectedLabels is the capped live selection that label clicks edit;
 * its size changes come back through ChangeListener. Subclasses supply the request flag, the
 * delete handler, the size callback and the save step. onCreate must run first, because it creates
 * the lists.
 */
package com.dorsario.lock.user.integral.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.BackPressHandler;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.network.service.UserLabelService;
import com.dorsario.lock.user.integral.label.LabelComparator;
import com.dorsario.lock.user.integral.label.LabelRow;
import com.dorsario.lock.user.integral.bean.UserLabelBean;
import com.dorsario.lock.user.integral.bean.UserLabelsBean;
import com.dorsario.lock.user.view.MeasureLayout;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签相关业务基类
 */
public abstract class BaseLabelFragment extends BaseFragment implements BackPressHandler, AutoCheckList.ChangeListener {

    protected boolean dirty;
    protected InputMethodManager inputMethodManager;
    protected UserLabelService mInstance;
    protected LockApiService2 networkService;

    //----------------标签相关 「
    protected LinkedList<UserLabelBean> initialLabels;
    // 已保存的标签
    protected List<UserLabelBean> savedLabels;
    // 选中的标签
    protected AutoCheckList<UserLabelBean> selectedLabels;

    protected LayoutInflater mInflater;
    protected MeasureLayout measureLayout;
    protected View labelItemTemplate;
    //----------------标签相关 」

    /**
     * 获得随结果返回的请求标记
     */
    protected abstract boolean getRequestFlag();

    /**
     * Sorts both lists in place with LabelComparator so that order does not matter, then compares
     * them element by element through List.equals. E.g. selected [b, a] and saved [a, b] end up in
     * the same order and count as unchanged; both lists stay reordered afterwards.
     */
    protected boolean hasUnsavedChanges() {
        Collections.sort(selectedLabels, new LabelComparator());
        Collections.sort(savedLabels, new LabelComparator());

        // 是否应提醒用户保存
        return !selectedLabels.equals(savedLabels);
    }

    /**
     * Returns the activity's own launching intent as the result, carrying the live selection and
     * the subclass flag, then finishes. It returns true so the back press counts as consumed.
     */
    protected boolean finishWithResult() {
        // 以返回结果的方式结束页面
        Intent intent = getActivity().getIntent();
        intent.putParcelableArrayListExtra("footprint.lably", selectedLabels);
        intent.putExtra("extra.request.boolean", getRequestFlag());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

        return true;
    }

    @Override
    public boolean handleBackPress() {
        // Unsaved changes open a dialog instead of leaving: cancel just closes it and stays on the
        // page, while OK closes it and runs saveLabels. In both cases the press is consumed.
        if (hasUnsavedChanges()) {
            final CommonDialog dialog = new CommonDialog(getActivity());
            dialog.setTitle(getString(R.string.my_alert));
            dialog.setMessage(getString(R.string.label_is_not_saved));

            dialog.setCancelButton(R.string.cancel, v -> {
                dialog.dismiss();
            });

            dialog.setOkButtonDismissing(R.string.ok, v -> {
                dialog.dismiss();
                saveLabels();
            });
            dialog.show();
            return true;
        }

        return finishWithResult();
    }

    /**
     * Does nothing here; subclasses override it to persist the selection.
     */
    protected void saveLabels() {
    }

    protected void applyLabels(UserLabelsBean rawLabels, List<UserLabelBean> labels) {
        // The server's labels, those passed in (or chosen on the server) selected.
        clearLabels();
        initialLabels.clear();
        // A server label becomes selected when the server already marks it or when any passed-in
        // label shares its labelId. E.g. a label with status false whose id matches a passed-in
        // label ends with status true and joins both selectedLabels and savedLabels. With labels
        // null, only the server status counts.
        for (UserLabelBean label : rawLabels.getBase()) {
            label.status |= labels != null && labels.stream().anyMatch(pre -> label.labelId.equals(pre.labelId));
            initialLabels.add(label);
            if (label.status) {
                selectedLabels.add(label);
                savedLabels.add(label);
            }
        }
    }

    /**
     * Leaves initialLabels alone; since clear is not overridden, no size change is reported.
     */
    protected void clearLabels() {
        selectedLabels.clear();
        savedLabels.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        mInflater = LayoutInflater.from(getContext());

        measureLayout = new MeasureLayout(getContext());
        // Inflated against measureLayout without attaching, so the template carries layout params
        // from it; LabelRowBuilder reads those margins when it measures.
        labelItemTemplate = mInflater.inflate(R.layout.label_item, measureLayout, false);

        mInstance = ApiClient.getInstance().getPropertyApi();
        networkService = ApiClient.getInstance().getHomeApi();

        // Holds every base label from the last applyLabels in server order; updateLabelState
        // indexes it by on-screen position.
        initialLabels = new LinkedList<>();
        savedLabels = new ArrayList<>();
        selectedLabels = new AutoCheckList<>();
        // Picks beyond 20 are refused by AutoCheckList.add.
        selectedLabels.setMaxLength(20);
        selectedLabels.setOnSizeChangeListener(this);
    }

    @Override
    public void onDestroy() {
        selectedLabels.clear();
        savedLabels.clear();

        super.onDestroy();
    }

    /**
     * 标签已删除
     *
     * @param label 标签
     */
    public abstract void onLabelDeleted(UserLabelBean label);

    /**
     * 渲染行
     *
     * @param container 容器
     * @param rows      行列表
     */
    protected void renderRows(LinearLayout container, List<LabelRow> rows) {
        // Rebuilds from nothing on each call, so old item views and their click handlers are
        // dropped.
        container.removeAllViews();

        int size = rows.size();
        for (int idx = 0; idx < size; idx++) {
            // 每行数据
            LabelRow row = rows.get(idx);

            // 1 行数据
            LinearLayout lineContainer = new LinearLayout(getContext());
            lineContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, row.lineHeight);
            int count = row.labelItems.size();
            for (int subIdx = 0; subIdx < count; subIdx++) {
                UserLabelBean ldata = row.labelItems.get(subIdx);
                View item = mInflater.inflate(R.layout.label_item, lineContainer, false);
                TextView labelItem = (TextView) item.findViewById(R.id.footprint_label_tv);
                labelItem.setSelected(ldata.status);
                labelItem.setText(ldata.labelName);
                // Uses the same toggle rule as the pager: a deselect applies, and a select applies
                // only if the capped list accepts it; otherwise a toast names the limit.
                labelItem.setOnClickListener(v -> {
                    TextView view = (TextView) v;

                    boolean handled = false;
                    if (ldata.status) {
                        // 已启用，应禁用
                        selectedLabels.remove(ldata);
                        handled = true;
                    } else {
                        handled = selectedLabels.add(ldata);
                        if (!handled) {
                            // 添加失败
                            ToastUtil.show(getString(R.string.personalized_label_optional) + selectedLabels.getMaxLength() + getString(R.string.individual), getContext());
                        }
                    }
                    if (handled) {
                        ldata.status = !ldata.status;
                        view.setSelected(ldata.status);
                    }
                });

                View deleteLayout = item.findViewById(R.id.delete_footprint_label_iv);
                deleteLayout.setOnClickListener(v -> {
                    onLabelDeleted(ldata);
                });
                // Padding labels hide both the text and the delete icon but keep their space.
                if (ldata.virtual) {
                    labelItem.setVisibility(View.INVISIBLE);
                    deleteLayout.setVisibility(View.INVISIBLE);
                }

                lineContainer.addView(item);
            }

            container.addView(lineContainer, params);
        }
    }

    /**
     * In delete mode, labels become unclickable, show as unselected and expose the delete icon.
     * Normal mode restores each label's selected look from initialLabels and hides the icon.
     */
    protected void updateLabelState(LinearLayout linearLayout, boolean deleteModel) {
        int lineCount = linearLayout.getChildCount();
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            ViewGroup lineLayout = (ViewGroup) linearLayout.getChildAt(lineIndex);
            int subLineCount = lineLayout.getChildCount();
            for (int subLineIndex = 0; subLineIndex < subLineCount; subLineIndex++) {
                View subLineChild = lineLayout.getChildAt(subLineIndex);
                int index = lineIndex * subLineCount + subLineIndex;
                // 只处理已有的标签
                if (index < initialLabels.size()) {
                    View contentView = subLineChild.findViewById(R.id.footprint_label_tv);
                    contentView.setClickable(!deleteModel);
                    if (deleteModel) {
                        contentView.setSelected(false);
                    } else {
                        contentView.setSelected(initialLabels.get(index).status);
                    }

                    // 显示/隐藏 删除 icon
                    View deleteView = subLineChild.findViewById(R.id.delete_footprint_label_iv);
                    deleteView.setVisibility(deleteModel ? View.VISIBLE : View.INVISIBLE);
                }

            }
        }
    }
}

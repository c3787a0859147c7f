/*
 * Shows the people under care in a pull-to-refresh list, where each row can be swiped open to
 * delete and has buttons to view pass records or edit. Each refresh, whether from the list's own
 * page request or from a CareDataCallback event after resume, goes through requestPage, which
 * fetches the whole custodian list and hands it to updateList. updateList switches between the
 * list and an empty layout and feeds every row to the adapter as one PageResult. Most taps first
 * collapse any swiped-open rows.
 */
package com.dorsario.lock.community.care;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;
import app.lib.core.util.PasswordCrypto;
import app.tracking.StatsReporter;

import com.dorsario.component.base.SingleTaskTitleActivity;
import com.dorsario.component.ptr.PtrClassicFrameLayout;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.community.care.bean.CareListBean;
import com.dorsario.lock.community.care.event.CareDataCallback;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.message.CareTaMessageListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加关爱列表/编辑关爱列表
 */

public class AddCarePeopleListFragment extends PullToRefreshListFragment<CareListBean> {

    private List<CareListBean> careList = new ArrayList<>();
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout emptyLayout;
    private Button detailButton;
    /**
     * Relation tag values compared with each row's tag in setRelationText; they are static but not
     * final.
     */
    private static String PARENT = "1";
    private static String PARTNER = "2";
    private static String CHILD = "3";


    /**
     * Opens this fragment in a SingleTaskTitleActivity titled 关爱TA.
     */
    public static void start(Context context) {
        context.startActivity(SingleTaskTitleActivity.createIntent(context, "关爱TA", null, AddCarePeopleListFragment.class));
    }

    private void updateList(ArrayList<CareListBean> careList) {
        // An empty result hides the list and shows the empty layout, whose detail button starts
        // the add flow; a null list would throw here.
        if (careList.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // The title bar's add icon is set only when at least one person exists; it opens the
            // same add flow and reports the same 添加 event as the empty layout's button.
            getTitleBar().setRightIcon(R.drawable.ic_care_add, (v) -> {
                AddCareStepFragment.start(getContext());
                StatsReporter.reportEventValue(getContext(), "View_Care_List", "添加");
            });
        }
        // The whole server list goes into a single PageResult with no paging data, so onDataLoaded
        // receives every row at once.
        PageResult<CareListBean> result = new PageResult<>();
        result.dataList = careList;
        onDataLoaded(result);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new CareListAdapter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_add_care_empty;
    }

    /**
     * The page number becomes requestPage's index argument, which requestPage does not use.
     */
    @Override
    protected void requestRefreshData(int page) {
        requestPage(null, 0, page);
    }

    /**
     * After the default item click handling, collapses every swiped-open row.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ((SwipeListAdapter) getListAdapter()).closeAllItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscription is made in onResume, so it is set up again each time the fragment
        // resumes; each CareDataCallback event scrolls to the top and forces a refresh.
        subscribeEvent(CareDataCallback.class, (event) -> {
            getListView().smoothScrollToPosition(0);
            requestRefresh(true);
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pullrefreshview);
        // Tapping the refresh container collapses any open swipe rows.
        refreshLayout.setOnClickListener((v) -> {
            ((SwipeListAdapter) getListAdapter()).closeAllItems();
        });
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_people);
        detailButton = (Button) view.findViewById(R.id.btn_detail);
        // The empty-state button closes open rows, then starts the add flow and reports the 添加
        // event.
        detailButton.setOnClickListener((v) -> {
            ((SwipeListAdapter) getListAdapter()).closeAllItems();
            AddCareStepFragment.start(getContext());
            StatsReporter.reportEventValue(getContext(), "View_Care_List", "添加");
        });
    }

    @Override
    protected void requestPage(String filter, int start, int index) {
        // filter, start and index are ignored: the request always calls getCustodianList with 0,
        // the result goes to updateList and any error to handleLoadError.
        sendRequest(ApiClient.getInstance().getMessageApi().getCustodianList(0), (result) -> {
            updateList(result);

        }, (error) -> {
            handleLoadError(error);
        });
    }

    private class CareListAdapter extends SwipeListAdapter<CareListBean> {

        @Override
        public View createView(int position, ViewGroup parent) {
            // Finds each child view once and stores the holder as the view's tag; bindView reads
            // that tag back, so it only works on views made here.
            ViewHolder viewHolder = new ViewHolder();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_care_list, parent, false);
            viewHolder.tagView = (TextView) view.findViewById(R.id.care_tag);
            viewHolder.nickNameView = (TextView) view.findViewById(R.id.tv_nickName);
            viewHolder.careNumberView = (TextView) view.findViewById(R.id.tv_care_number);
            viewHolder.passTimeView = (TextView) view.findViewById(R.id.tv_pass_time);
            viewHolder.passTimeLayout = (LinearLayout) view.findViewById(R.id.ll_pass_time);
            viewHolder.lookButton = (Button) view.findViewById(R.id.btn_look);
            viewHolder.swipeBackLayout = (LinearLayout) view.findViewById(R.id.swipe_back);
            viewHolder.editView = (TextView) view.findViewById(R.id.tv_edit);
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public void bindView(int position, View view) {
            // The listeners below capture position and read mData only when tapped, so they act on
            // whatever row sits at that index at click time.
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            // Tapping the swipe's back layout asks for confirmation before deleting that row.
            viewHolder.swipeBackLayout.setOnClickListener((v) -> {
                showDeleteDialog(position);
            });
            setRelationText(viewHolder.tagView, mData.get(position).tag);
            viewHolder.nickNameView.setText(mData.get(position).nickName);
            // The phone number is shown through PasswordCrypto.toDisplayText rather than as
            // stored; the raw cPhone is still what the delete request sends.
            viewHolder.careNumberView.setText(PasswordCrypto.toDisplayText(mData.get(position).cPhone));
            // A one-character lastOpenTime is shown as 暂无 instead of a time; a longer value is
            // shown as is, and a null one would throw.
            if (mData.get(position).lastOpenTime.length() == 1) {
                viewHolder.passTimeView.setText("暂无");
            } else {
                viewHolder.passTimeView.setText(mData.get(position).lastOpenTime);
            }
            viewHolder.lookButton.setOnClickListener((v) -> {
                ((SwipeListAdapter) getListAdapter()).closeAllItems();
                // Opens the pass record list titled 通行记录 for this row's bean and reports the
                // matching stats event.
                CareTaMessageListFragment.startCareTaList(getContext(), "通行记录", mData.get(position));
                StatsReporter.reportEventValue(getContext(), "View_Care_List", "查看通行记录");


            });
            viewHolder.editView.setOnClickListener((v) -> {
                ((SwipeListAdapter) getListAdapter()).closeAllItems();
                // Opens the editor with this row's bean.
                CareEditorFragment.start(getContext(), mData.get(position));
                StatsReporter.reportEventValue(getContext(), "View_Care_List", "编辑");
            });
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Id of the swipe layout inside item_care_list that the swipe adapter uses for each
            // row.
            return R.id.swipe;
        }

        private void showDeleteDialog(int position) {
            CommonDialog dialog = new CommonDialog(getContext());
            dialog.setTitle("温馨提示");
            dialog.setMessage("删除将不能再查看TA的通行记录");

            // The button labelled cancel only dismisses the dialog; the one labelled delete sends
            // the request.
            dialog.setOkButtonDismissing(R.string.cancel, (v) -> {
                dialog.dismiss();
            });
            dialog.setCancelButton(R.string.delete, (v) -> {
                // Deletion is keyed by the row's cPhone. On success the list is requested again,
                // the row's swipe is closed and the row removed locally, then a toast and stats
                // event follow; on failure only the error message is shown.
                sendRequest(ApiClient.getInstance().getMessageApi().deleteCustodian(mData.get(position).cPhone), (v1) -> {
                    requestRefresh(true);
                    closeItem(position);
                    removeItem(position);
                    ToastUtil.show("删除成功", getContext());
                    StatsReporter.reportEventValue(getContext(), "View_Care_List", "删除");
                }, (v1) -> {
                    ToastUtil.show(v1.getMessage(), getContext());
                });
            });
            // Touching outside closes the dialog without sending any request.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        class ViewHolder {
            TextView tagView, nickNameView, careNumberView, passTimeView, editView;
            LinearLayout swipeBackLayout, passTimeLayout;
            Button lookButton;
        }

        /**
         * Maps tag 1, 2 and 3 to 父母, 爱人 and 孩子; any other value, null included, shows 其他, since
         * equals is called on the constant and not on the tag.
         */
        private void setRelationText(TextView textView, String tag) {
            if (PARENT.equals(tag)) {
                textView.setText("父母");
            } else if (PARTNER.equals(tag)) {
                textView.setText("爱人");
            } else if (CHILD.equals(tag)) {
                textView.setText("孩子");
            } else {
                textView.setText("其他");
            }
        }
    }
}

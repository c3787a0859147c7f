/*
 * A pull-to-refresh list of meetings awaiting approval. A refresh calls requestPage, which posts a
 * LoadApprovalListTask on the fragment's view after 100 ms. Each row is inflated from
 * item_visitor_approval_waiting, with a CommonViewHolder kept in the row's tag. onViewCreated
 * styles the list and sets the empty text, and each time the page becomes visible to the user a
 * stats event named by the title text is reported.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.tracking.StatsReporter;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

public class VisitorApprovalWaitingFragment extends PullToRefreshListFragment<String> {

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new WaitingAdapter(0);
    }

    @Override
    protected void requestRefreshData(int flag) {
        // The authorization code and type are fixed at null and 0 and only the flag is passed
        // through; the requestPage override below uses none of the three.
        requestPage(null, 0, flag);
    }


    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);
    }

    public class WaitingAdapter extends ListAdapter<String> {
        private int type = 0;

        public WaitingAdapter(int type) {
            this.type = type;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder holder = null;

            // A new row is inflated with attachToRoot false because the list view attaches it. Its
            // holder is stored in the tag so a recycled convertView gets its holder back without
            // building another.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate( R.layout.item_visitor_approval_waiting,parent,false);
                holder = new CommonViewHolder(parent.getContext(),convertView);
                convertView.setTag(holder);
            } else {
                holder  = (CommonViewHolder) convertView.getTag();
            }

            return convertView;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lv = getListView();
        lv.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.common_divider));
        // Only the top padding is set (the length_10dp dimension); left, right and bottom are
        // reset to 0.
        lv.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.length_10dp),0,0);
        setEmptyText(getEmptyText());
    }

    @Override
    protected void requestPage(String authorizationCode, int type, int flag) {
        // getView() is null until the fragment's view exists, so this may only run after
        // onCreateView has returned a view. The load is delayed 100 ms on that view's message
        // queue.
        getView().postDelayed(new LoadApprovalListTask(this),100);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            StatsReporter.reportEventValue(getContext(), getTitleText(), getTitleText());
        }
    }

    /**
     * The title text is both the event name and the value reported in setUserVisibleHint; the
     * empty text is applied in onViewCreated.
     */
    protected String getTitleText() {
        return "待审批会议";
    }
    protected String getEmptyText() {
        return "没有待审批会议";
    }
}

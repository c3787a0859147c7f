/*
 * Screen that shows the staff of one approval flow node and embeds CheckPeopleListFragment to list
 * them. It opens inside a title-bar host activity for a result. The node arrives as the
 * MeetingCheckFlowNode parcelable argument. Views are bound in onCreateView, and then
 * onViewCreated runs initView, which shows the staff count and builds a MeetingBean holding the
 * node's staff and id for the child list placed in fragment_holder.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.been.MeetingCheckFlowNode;
import com.dorsario.tjjrj.R;

public class CheckPeopleFragment extends BaseFragment {
    @Bind(R.id.tv_people_count)
    TextView mTvPeopleCount;

    Fragment mFragment;

    /**
     * The context must be an AppCompatActivity because the cast is unconditional. The title comes
     * from choose_approver, and the result goes back to that activity with requestCode.
     */
    public static void launchForResult(Context context, Bundle arg, int requestCode) {
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.choose_approver), arg,
                CheckPeopleFragment.class);
        ((AppCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    private void initView() {
        MeetingCheckFlowNode flowNode = getArguments().getParcelable("MeetingCheckFlowNode");
        // A null staff list shows a count of 0, and three staff give 人数：3人.
        if (flowNode.getStaffArr() != null) {
            mTvPeopleCount.setText("人数：" + flowNode.getStaffArr().size() + "人");
        } else {
            mTvPeopleCount.setText("人数：" + 0 + "人");
        }

        // The child gets the staff list and node id under meeting_bean, which is the key
        // CheckPeopleListFragment reads.
        mFragment = Fragment.instantiate(getContext(), CheckPeopleListFragment.class.getName());
        MeetingBean meetingBean = new MeetingBean();
        meetingBean.setMeetingAccounts(flowNode.getStaffArr());
        meetingBean.setNodeId(flowNode.getNodeId());
        Bundle bundle = new Bundle();
        bundle.putParcelable("meeting_bean", meetingBean);

        mFragment.setArguments(bundle);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // replace swaps out whatever fragment is in the holder, and commitAllowingStateLoss avoids
        // an exception if the state has already been saved.
        ft.replace(R.id.fragment_holder, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_check_people, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(getView());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initData() {

    }
}

/*
 * Lets the user pick attendees from a flat list of people, shown with sticky headers and an index
 * side bar, and send the choice back. The list and an organisation tree arrive either as launch
 * arguments or later through OrgNode events on the event bus; events carrying this screen's own
 * label are ignored. Check changes reported by the adapter are copied onto matching staff entries
 * anywhere in the tree. Commit posts the checked people and the tree as an OrgNode event and
 * closes the screen, while the add-member row forwards them to AddMeetingPeopleFragment.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import app.event.EventBus;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.service.adapter.PeopleAdapter;
import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.event2.OrgNode;
import com.dorsario.lock.service.view.StickyHeaderDecoration;
import com.dorsario.lock.service.view.WaveSideBarView;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingInnerPeopleFragment extends BaseFragment implements View.OnClickListener, PeopleAdapter.OnPeopleSelectListener<PeopleBean> {
    private WaveSideBarView sideBar;
    private RecyclerView peopleRecycler;
    private PeopleAdapter mAdapter;
    private CheckBox selectAllCheckBox;
    private RelativeLayout addMemberLayout;
    private Button commitButton;
    private OrgBean orgBean;
    /**
     * Flat list shared with mAdapter; onPeopleEvent replaces it wholesale and then gives the new
     * list to the adapter.
     */
    private List<PeopleBean> peopleList;

    /**
     * Opens with no arguments, so the list starts empty until an OrgNode event fills it.
     */
    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.inner_people), null, MeetingInnerPeopleFragment.class));
    }

    public static void startWithArgs(Context context, Bundle args) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.inner_people), args, MeetingInnerPeopleFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_innder_people, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onPeopleEvent uses mAdapter, which initView creates a few lines later.
        subscribeEvent(OrgNode.class, this::onPeopleEvent);
        getTitleBar().setBackResourceId(R.drawable.rp_back_arrow_black);
        getTitleBar().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        initView();
        bindListeners();
        loadData();
    }

    private void initView() {
        peopleList = new ArrayList<>();
        if (getArguments() != null) {
            // Callers that pass arguments must include "people_list"; the value read here replaces
            // the empty list created above.
            peopleList = getArguments().getParcelableArrayList("people_list");
            orgBean = getArguments().getParcelable("OrgBean");
            if (orgBean != null) {
                Log.e("BaseFragment", "mOrgBean" + orgBean.toString());
            }
        }
        mAdapter = new PeopleAdapter(peopleList, getFragmentManager(), this);
        selectAllCheckBox = (CheckBox) getView().findViewById(R.id.cbox_choose_all);
        sideBar = (WaveSideBarView) getView().findViewById(R.id.wavesidebar_meeting_inner_people);
        peopleRecycler = (RecyclerView) getView().findViewById(R.id.rv_meeting_inner_people);
        commitButton = (Button) getView().findViewById(R.id.btn_inner_people_commit);
        addMemberLayout = (RelativeLayout) getView().findViewById(R.id.rl_add_meeting_member_layout);
        peopleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        StickyHeaderDecoration stickyDecoration = new StickyHeaderDecoration();
        stickyDecoration.registerCallback(1, (view, i) -> true);
        // Scrolls so the first person whose index equals the tapped letter sits at the top; the
        // loop stops at the first match and does nothing when none matches.
        sideBar.setOnSelectIndexItemListener((s) -> {
            for (int i = 0; i < peopleList.size(); i++) {
                if (peopleList.get(i).getIndex().equals(s)) {
                    ((LinearLayoutManager) peopleRecycler.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        });
        peopleRecycler.addItemDecoration(stickyDecoration);
        peopleRecycler.setAdapter(mAdapter);
    }


    private void bindListeners() {
        addMemberLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Select-all and deselect-all are delegated to the adapter, which owns the per-row check
        // state.
        selectAllCheckBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                mAdapter.selectAll();
            } else {
                mAdapter.deselectAll();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only checked people are forwarded, together with isInnerFrom set to true; the tree
            // is added only when one is present.
            case R.id.rl_add_meeting_member_layout:
                final ArrayList<PeopleBean> list = new ArrayList<>();
                for (PeopleBean data : peopleList) {
                    if (data.isCheck()) {
                        list.add(data);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("isInnerFrom", true);
                bundle.putParcelableArrayList("people_list", list);
                if (orgBean != null) {
                    bundle.putParcelable("OrgBean", orgBean);
                }
                AddMeetingPeopleFragment.launch(getContext(), bundle);
                break;
            case R.id.btn_inner_people_commit:
                final List<PeopleBean> data = new ArrayList<>();
                for (PeopleBean people : peopleList) {
                    if (people.isCheck()) {
                        data.add(people);
                    }
                }
                // The "BaseFragment" label marks the event as coming from here, and onPeopleEvent
                // drops events with that label, so this screen does not reprocess its own post.
                EventBus.getDefault().post(new OrgNode(data, true, "BaseFragment", orgBean));
                getActivity().onBackPressed();
                break;

        }
    }

    /**
     * A selectable event replaces the list and the tree outright. Otherwise the incoming people
     * are merged: the ids present before are remembered, the lists are joined, and the result is
     * deduplicated by id through a HashMap, where the incoming entry wins and order is not kept.
     * Example: previous A,B plus incoming B,C give A,B,C in map order.
     */
    private void onPeopleEvent(OrgNode event) {
        if (event.label.equals("BaseFragment")) {
            return;
        }
        if (event.selectable) {
            peopleList = event.people;
            orgBean = event.org;
            mAdapter.setPeople(peopleList);
        } else {
            List<String> previousIds = new ArrayList<>();
            for (PeopleBean people : peopleList) {
                previousIds.add(people.getId());
            }
            peopleList.addAll(event.people);
            //去重
            Map<String, PeopleBean> map = new HashMap<String, PeopleBean>();
            for (PeopleBean people : peopleList) {
                map.put(people.getId(), people);
            }
            peopleList = new ArrayList<>(map.values());
            mAdapter.setPeople(peopleList);
            for (PeopleBean people : event.people) {
                if (!previousIds.contains(people.getId())) {
                    // Only ids that were not already present are checked in the tree; in the
                    // example above only C, while A and B keep their tree state.
                    setCheckedRecursive(orgBean, people, true);
                }
            }
        }

    }

    private void loadData() {

    }

    @Override
    public void onSelectChanged(int position, PeopleBean people, boolean checked) {
        setCheckedRecursive(orgBean, people, checked);
    }

    // Sets the check state of the matching staff member in this org and all of its child orgs
    public void setCheckedRecursive(OrgBean org, PeopleBean people, boolean checked) {
        // A null tree, when no OrgBean was passed or received, makes this a no-op. Child orgs are
        // visited first, then this org's staff; within one org only the first entry with the same
        // id changes, but a person listed in several orgs is updated in each one.
        if (org == null) {
            return;
        }
        for (int i = 0; i < org.getChildren().size(); i++) {
            setCheckedRecursive(org.getChildren().get(i), people, checked);
        }
        for (int i = 0; i < org.getStaffList().size(); i++) {
            if (people.getId().equals(org.getStaffList().get(i).getId())) {
                org.getStaffList().get(i).setCheck(checked);
                break;
            }
        }
    }
}

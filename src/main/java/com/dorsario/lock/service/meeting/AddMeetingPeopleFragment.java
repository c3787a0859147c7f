/*
 * Shows a screen for picking meeting attendees from an organisation tree. onViewCreated reads any
 * pre-selected people and OrgBean from the arguments, builds the views, then loadOrganization
 * either fetches the tree or reuses the passed one. It fills the department and staff lists from
 * currentOrg, pushes it on deptStack for the breadcrumb, and loadMyDeptInfo fetches the user's own
 * departments. Select-all and the my-department shortcut change check flags or the shown
 * department. refreshSelectedCount recounts by walking the whole tree from currentOrg. Commit
 * needs at least one checked person; an OrgNode event received while subscribed also closes the
 * screen.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.event.EventBus;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.component.views.WebErrorView;
import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.adapter.CheckableOrgAdapter;
import com.dorsario.lock.service.adapter.CheckablePeopleAdapter;
import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.event2.OrgNode;
import com.dorsario.lock.service.view.NestedListView;
import com.dorsario.lock.service.view.SearchEditText;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks meeting attendees from an organisation tree. Checked state lives on the OrgBean and
 * PeopleBean objects under currentOrg. The result is posted on EventBus as an OrgNode.
 */
public class AddMeetingPeopleFragment extends BaseFragment implements View.OnClickListener, WebErrorView.ErrorViewClickListener {
    private LinearLayout topSearchLayout;
    private SearchEditText searchEdit;
    private LinearLayout myDeptLayout;
    private TextView myDeptView;
    private LinearLayout orgLayout;//组织结构布局
    private NestedListView orgListView;//组织结构数据
    private LinearLayout selectAllLayout;//全选布局
    private TextView selectAllView;//全选按钮
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;//底部选择布局
    private TextView selectedNumberView;//已选人数
    private NestedListView staffListView;//员工数据
    private Button commitButton;//确定按钮
    private CommonEmptyView emptyView;//空布局
    private CheckableOrgAdapter organizationAdapter;//组织结构数据adapter
    private CheckablePeopleAdapter staffAdapter;//员工数据adapter
    /**
     * Root of the tree; null until loaded or passed in arguments. Counting, committing and the
     * my-department search all start here.
     */
    OrgBean currentOrg;//当前组织结构体
    private RecyclerView deptRecycler;//部门recyclerview
    BaseItemAdapter deptAdapter;//部门adapter
    /**
     * Path shown in the breadcrumb; its last element is the department select-all marks. The
     * my-department tap replaces the whole list.
     */
    List<OrgBean> deptStack = new ArrayList();//部门栈（存储部门）
    /**
     * Root first when loaded, then the user's departments from getMyStaffInfo; copied into
     * deptStack on the my-department tap.
     */
    private List<OrgBean> myDeptOrgs = new ArrayList();//我所在的部门
    private List<OrgBean> mList = new ArrayList();//组织结构
    private List<PeopleBean> staffItems = new ArrayList();//员工列表
    /**
     * Filled only from the arguments and used only for the first count; later counts come from the
     * tree.
     */
    private List<PeopleBean> selectedPeople = new ArrayList();//已选人员
    /**
     * Null until loadMyDeptInfo returns, and applyCheckToDept calls equals on it, so the
     * my-department tap depends on that response.
     */
    private String myDeptId;//部门id
    String pendingOrgId;

    private void loadMyDeptInfo() {
        // The my-department row is shown only when the user belongs to at least one department.
        sendRequest(ApiClient.getInstance().getDoorApi().getMyStaffInfo(1), doorOrgBean -> {
            if (doorOrgBean.getOrgArr().size() > 0) {
                myDeptLayout.setVisibility(View.VISIBLE);
            } else {
                myDeptLayout.setVisibility(View.GONE);
            }
            if (currentOrg != null) {
                myDeptOrgs.add(currentOrg);
            }
            myDeptOrgs.addAll(doorOrgBean.getOrgArr());
            String deptNames = "";
            // The root is skipped and the other names are joined with "-", e.g. root R plus
            // departments A and B gives "A-B".
            for (OrgBean org : myDeptOrgs) {
                if (currentOrg.getId() != org.getId()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(deptNames)) {
                        deptNames = deptNames + "-";
                    }
                    deptNames = stringBuilder.append(deptNames).append(org.getName()).toString();  // 拼接当前用户所在部门
                }
            }
            myDeptId = doorOrgBean.getOrgId(); // 用户所在部门的id
            myDeptView.setText(deptNames);//设置所在部门名字
        });
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void loadOrganization() {
        // No tree came in, so it is fetched and its first entry becomes the root; an empty or null
        // list shows the empty state and an error shows the error view, both of which retry here.
        if (currentOrg == null) {
            showWaitingProgress();
            sendRequest(ApiClient.getInstance().getDoorApi().listStaffWithOrgGroup(1), list -> {
                if (list != null && !list.isEmpty()) {
                    showContent();
                    dismissProgress();
                    currentOrg = list.get(0);
                    organizationAdapter.setData(currentOrg.getChildren());
                    staffAdapter.setData(currentOrg.getStaffList());
                    deptStack.add(currentOrg);
                    deptAdapter.setData(deptStack);
                    loadMyDeptInfo();
                } else {
                    showEmptyState();
                }
            }, e -> {
                defaultRetrofitErrorHandle(e);
            });
            return;
        }
        // A tree came in through arguments, so it is shown directly without a request, calling
        // isCheckAll on the root first as applyCheckToDept does for each department it shows.
        currentOrg.isCheckAll();
        organizationAdapter.setData(currentOrg.getChildren());
        staffAdapter.setData(currentOrg.getStaffList());
        deptStack.add(currentOrg);
        deptAdapter.setData(deptStack);
        loadMyDeptInfo();
    }

    private void updateSelectAllState() {
        // Select-all shows as selected only when both the department list and the staff list
        // report every row checked.
        if (organizationAdapter.isAllChecked() && staffAdapter.isAllChecked()) {
            selectAllView.setSelected(true);
        } else {
            selectAllView.setSelected(false);
        }
    }

    private void initView() {
        // Pre-selected people and the tree are read only when the people_list entry is present;
        // otherwise both keep their defaults and the tree is fetched.
        if (getArguments() != null && ((ArrayList) getArguments().getParcelableArrayList("people_list")) != null) {
            selectedPeople = getArguments().getParcelableArrayList("people_list");
            currentOrg = (OrgBean) getArguments().getParcelable("OrgBean");
        }
        contentLayout = (LinearLayout) getView().findViewById(R.id.ll_content_view_layout);
        bottomLayout = (LinearLayout) getView().findViewById(R.id.ll_bottom_layout);
        deptRecycler = (RecyclerView) getView().findViewById(R.id.rv_company_dept);
        topSearchLayout = (LinearLayout) getView().findViewById(R.id.ll_top_search_layout);
        myDeptLayout = (LinearLayout) getView().findViewById(R.id.ll_my_dept_layout);
        orgLayout = (LinearLayout) getView().findViewById(R.id.ll_org_layout);
        selectAllLayout = (LinearLayout) getView().findViewById(R.id.ll_select_all_layout);
        selectAllView = (TextView) getView().findViewById(R.id.cb_select_all);
        orgListView = (NestedListView) getView().findViewById(R.id.lv_organizion);
        staffListView = (NestedListView) getView().findViewById(R.id.lv_staff);
        selectedNumberView = (TextView) getView().findViewById(R.id.tv_selected_number);
        myDeptView = (TextView) getView().findViewById(R.id.tv_my_department);
        commitButton = (Button) getView().findViewById(R.id.btn_commit);
        searchEdit = (SearchEditText) getView().findViewById(R.id.edt_search);
        emptyView = (CommonEmptyView) getView().findViewById(R.id.common_eqt);
        organizationAdapter = new OrgSelectAdapter(this, getActivity(), mList, R.layout.item_organization);
        orgListView.setAdapter(organizationAdapter);
        staffAdapter = new PeopleSelectAdapter(this, getActivity(), staffItems, R.layout.item_add_people_list);
        staffListView.setAdapter(staffAdapter);
        // The breadcrumb is a horizontal list over deptStack.
        deptAdapter = new OrgPathAdapter(this, getContext(), R.layout.item_dept_layout, deptStack);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        deptRecycler.setLayoutManager(layoutManager);
        deptRecycler.setAdapter(deptAdapter);
        // Shows how many people were pre-selected until the first recount replaces it.
        selectedNumberView.setText(String.format(getString(R.string.already_choose_people), new Object[]{Integer.valueOf(selectedPeople.size())}));
    }

    private void bindListeners() {
        topSearchLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        myDeptLayout.setOnClickListener(this);
        myDeptView.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        selectAllView.setOnClickListener(view -> {
            // Applies the flipped state to both visible lists and to the department at the top of
            // deptStack, then recounts. deptStack must hold at least one entry, so this needs a
            // successful load first.
            boolean checked = !selectAllView.isSelected();
            organizationAdapter.setAllChecked(checked);
            staffAdapter.setAllChecked(checked);
            setCheckRecursive(currentOrg,deptStack.get(deptStack.size() - 1), checked);
            refreshSelectedCount();
        });
        searchEdit.setOnClickListener(this);
        emptyView.getErrorView().setOnClickListener(this);
        emptyView.getErrorView().setErrorViewClickListener(this);
    }

    @Override
    public void defaultRetrofitErrorHandle(Throwable error) {
        // On top of the base handling, swaps the content for the error view, whose click retries
        // through onErrorViewClick.
        super.defaultRetrofitErrorHandle(error);
        this.contentLayout.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.showError();
    }

    @Override
    public void onErrorViewClick() {
        loadOrganization();
    }

    public void showEmptyState() {
        contentLayout.setVisibility(View.GONE);
        // Unlike the error state, this also hides the bottom bar; tapping the empty text retries
        // through onClick.
        bottomLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyText(R.string.empty_refresh_hint);
        emptyView.showEmpty();
        emptyView.getEmptyText().setOnClickListener(this);
    }//显示数据为空提示

    void refreshSelectedCount() {
        updateSelectAllState();
        // Counts people checked anywhere under currentOrg, not only in the department on screen.
        List<PeopleBean> selectAllEntity = collectCheckedPeople(currentOrg);
        selectedNumberView.setText(String.format(getString(R.string.already_choose_people), new Object[]{Integer.valueOf(selectAllEntity.size())}));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_text:
            case R.id.error:
                // Empty text and error view both retry the load.
                loadOrganization();
                return;
            case R.id.btn_commit:
                List toAddPeople = new ArrayList();
                List<PeopleBean> selectAllEntity = collectCheckedPeople(currentOrg);
                toAddPeople.addAll(selectAllEntity);
                // Nothing checked shows a hint toast and keeps the screen open; otherwise the
                // event is posted before leaving.
                if (toAddPeople.size() <= 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.choose_people_hint), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    EventBus.getDefault().post(new OrgNode(toAddPeople, true, "", currentOrg));
                    getActivity().onBackPressed();
                    return;
                }
            case R.id.ll_top_search_layout:
            case R.id.edt_search:
                MeetingSearchFragment.start(getActivity());
                return;
            case R.id.tv_my_department:
                // A copy is made so later breadcrumb changes leave myDeptOrgs as it is.
                List<OrgBean> orgPathList = new ArrayList();
                for (int i = 0; i < myDeptOrgs.size(); i++) {
                    orgPathList.add(myDeptOrgs.get(i));
                }
                deptStack = orgPathList;
                deptAdapter.setData(deptStack);
                if (deptStack.size() > 0) {
                    deptRecycler.scrollToPosition(deptStack.size() - 1);
                }
                // Searches the tree from the root for the user's department and shows its
                // sub-departments and staff.
                applyCheckToDept(myDeptId, currentOrg, false);
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_add_meeting_people, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Order matters: initView must find the views before bindListeners uses them, and both
        // before loadOrganization fills the adapters.
        super.onViewCreated(view, bundle);
        subscribeEvent(OrgNode.class, orgNode -> {
            // Any OrgNode event received closes this screen through onSelectionDone.
            onSelectionDone(orgNode);
        });
        getTitleBar().setBackResourceId(R.drawable.rp_back_arrow_black);
        getTitleBar().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        initView();
        bindListeners();
        loadOrganization();
    }

    public static void launch(Context context, Bundle bundle) {
        // Hosts this fragment in a TitleBarFragmentActivity with the select-meeting-people title,
        // passing the bundle to createIntent.
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.select_meeting_people), bundle, AddMeetingPeopleFragment.class));
    }

    private void onSelectionDone(OrgNode orgnode) {
        getActivity().onBackPressed();
    }

    public void applyCheckToDept(String deptId, OrgBean orgBean, boolean isChcked) {
        // Depth-first search from orgBean for deptId; deptId must be non-null.
        if (orgBean == null) {
            return;
        }
        // A matching orgBean shows its children and staff with the my-department and organisation
        // rows visible and select-all hidden.
        if (deptId.equals(orgBean.getId())) {
            for (OrgBean curDept : orgBean.getChildren()) {
                curDept.isCheckAll();
            }
            organizationAdapter.setData(orgBean.getChildren());
            staffAdapter.setData(orgBean.getStaffList());
            myDeptLayout.setVisibility(View.VISIBLE);
            orgLayout.setVisibility(View.VISIBLE);
            selectAllLayout.setVisibility(View.GONE);
            return;
        }
        // Rows are switched before any match is found, so when no department matches they stay
        // switched and the lists keep their old contents.
        myDeptLayout.setVisibility(View.GONE);
        orgLayout.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.VISIBLE);
        // A direct child match shows that child's content and stops this level; otherwise the
        // child's subtree is searched, and the loop goes on with later siblings even after a
        // deeper match. Example: root R with children A and B, A holding A1, and deptId A1: R and
        // A miss, the recursion into A finds A1 and shows it, then B is searched with no change.
        for (int i = 0; i < orgBean.getChildren().size(); i++) {
            if (orgBean.getChildren().get(i).getId().equals(deptId)) {
                orgBean.getChildren().get(i).isCheckAll();
                organizationAdapter.setData(orgBean.getChildren().get(i).getChildren());
                staffAdapter.setData(orgBean.getChildren().get(i).getStaffList());
                updateSelectAllState();
                return;
            }
            applyCheckToDept(deptId, orgBean.getChildren().get(i), isChcked);
        }
    }// 显示指定部门的下级部门及全部人员

    public List<PeopleBean> collectCheckedPeople(OrgBean orgBean) {
        List peopleBeanList = new ArrayList();
        // A department's own staff come first, then each child subtree in order; a person listed
        // under two departments is counted twice.
        if (orgBean.getStaffList().size() > 0) {
            for (int i = 0; i < orgBean.getStaffList().size(); i++) {
                PeopleBean peopleBean = orgBean.getStaffList().get(i);
                if (peopleBean.isCheck()) {
                    peopleBeanList.add(peopleBean);
                }
            }
        }
        for (int i = 0; i < orgBean.getChildren().size(); i++) {
            peopleBeanList.addAll(collectCheckedPeople(orgBean.getChildren().get(i)));
        }
        return peopleBeanList;
    }//递归 获取当前部门及下级部门中已选中的人员

    public void setCheckRecursive(OrgBean parent, OrgBean target, boolean check) {
        // Only children are compared by id, so when target is parent itself, as after the first
        // load when deptStack holds only currentOrg, no flag changes here. A match stops the scan
        // of that level only.
        for (int i = 0; i < parent.getChildren().size(); i++) {
            if (target.getId().equals(parent.getChildren().get(i).getId())) {
                parent.getChildren().get(i).setCheck(check);
                return;
            } else {
                setCheckRecursive(parent.getChildren().get(i), target, check);
            }
        }
    }//递归 选择或取消选择当前部门
}

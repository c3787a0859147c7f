/*
 * Shows the user's locks as an expandable list, with one group per village read from LockDatabase
 * and one child row per house showing its key count. loadKeys reads the villages off the UI thread
 * and keeps them in villages for click lookups. It then publishes the groups through onDataLoaded
 * and adds or removes the expired-keys footer. requestRefreshData uses the firstLoad and
 * needRefresh flags to choose between a database reload and only posting PendingCount.
 * KeyOperationResult events and activity results set those flags or start refreshes. Tapping a
 * house opens its control screen, and the repair buttons open the expired-key screen.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.event.EventBus;
import app.rx.RxFactory;
import app.tracking.StatsReporter;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.event.PendingCount;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.cell.CellBinder;
import com.dorsario.tjjrj.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 远端钥匙列表
 */
public class KeyListRemoteFragment extends PullToRefreshExpandListFragment<NamedItem<HouseBean>>
        implements ExpandableListView.OnChildClickListener, View.OnClickListener {

    /**
     * One page object reused across loads: loadKeys replaces its dataList, and onActivityResult
     * edits the houses inside it in place.
     */
    PageResult<NamedItem<HouseBean>> groupData = new PageResult<>();

    /**
     * Assigned on the background task in loadKeys. onChildClick indexes it by groupPosition, which
     * lines up because group i is built from village i.
     */
    private ArrayList<VillageBean> villages;

    /**
     * Set when a KeyOperationResult succeeds while no load is running, so the next
     * requestRefreshData reloads from the database instead of only posting PendingCount.
     */
    private boolean needRefresh = false;
    /**
     * True until the first requestRefreshData call, which is the only call that reloads from the
     * database for a logged-in user without needRefresh being set.
     */
    private boolean firstLoad = true;

    private View footerView;
    private Button footerRepairButton;
    private Button emptyRepairButton;

    /**
     * The old footer is removed before a new one is inflated, so repeated loads leave a single
     * footer. Passing false for isSelectable keeps the footer row from acting as a list item; only
     * its button reacts, through onClick.
     */
    private void showExpiredFooter(){
        ListView listView = getListView();
        listView.removeFooterView(footerView);

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_expired_keys_layout,listView,false);
        footerRepairButton = (Button)footerView.findViewById((R.id.key_list_btn_repired));
        footerRepairButton.setOnClickListener(this);
        listView.addFooterView(footerView,null,false);
    }

    /**
     * Builds the custom empty view. The add, QR code and upload buttons are hidden, and the apply
     * and repair buttons open the login screen instead when no session is logged in.
     */
    private void setupEmptyView() {
        View empytView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_key_list_empty, null);
        empytView.findViewById(R.id.key_list_btn_add).setVisibility(View.GONE);
        empytView.findViewById(R.id.key_list_btn_qrcode).setVisibility(View.GONE);
        empytView.findViewById(R.id.key_list_btn_apply).setOnClickListener((v) -> {
            if(SessionHelper.isLoggedIn(getContext())) {
                KeyApplyFragment.start(getContext());
            }else {
                LoginFragment.start(getContext());
            }
        });

        emptyRepairButton = (Button)empytView.findViewById(R.id.key_list_btn_repired);


        // Looks the repair button up again by id. Unlike the footer button handled in onClick,
        // this one checks the login first.
        empytView.findViewById(R.id.key_list_btn_repired).setOnClickListener((v) -> {
            if(SessionHelper.isLoggedIn(getContext())) {
                ExpiredKeyFragment.launch(getContext());
            }else {
                LoginFragment.start(getContext());
            }
        });

        empytView.findViewById(R.id.key_list_btn_upload).setVisibility(View.GONE);

        getEmptyView().setCustomEmptyView(empytView);
    }

    /**
     * Does nothing when no footer exists. Clearing footerView means the next showExpiredFooter
     * starts from no footer.
     */
    private void removeExpiredFooter(){
        if(null != footerView) {
            ListView listView = (ListView) getListView();
            listView.removeFooterView(footerView);
            footerView = null;
        }
    }


    /**
     * The callable reads every village and maps each one to a NamedItem group named after the
     * village and holding its houses list; the second lambda receives that list. isRefresh decides
     * what an empty result does: with false, the shown content stays as it was and only the footer
     * goes; with true, the list is replaced.
     */
    private void loadKeys(boolean isRefresh) {
        executeUITask(RxFactory.fromCallable(() -> {
            LockDatabase db = LockDatabase.getInstance();
            villages = db.getVillages(false);

            ArrayList<NamedItem<HouseBean>> groupData = new ArrayList<>();
            for (int i = 0; i < villages.size(); i++) {
                NamedItem<HouseBean> item = new NamedItem<>();
                item.dataList = new ArrayList<>();

                VillageBean vill = villages.get(i);
                item.name = vill.name;
                item.dataList = vill.houses;
                groupData.add(item);
            }
            return groupData;
        }), (dataList) -> {
            // Example: a logged-in first load calls loadKeys(false). Two villages give two groups
            // plus a footer, while zero villages leave the current content untouched.
            if(isRefresh || (dataList != null && dataList.size() > 0)) {
                this.groupData.dataList = dataList;
                onDataLoaded(this.groupData);

                // The footer appears only when at least one group was published.
                if(dataList.size()>0){
                    showExpiredFooter();
                }else {
                    removeExpiredFooter();
                }
            }else {
                removeExpiredFooter();
            }
        }, null);
    }

    @Override
    protected Type getDataType() {
        return new HouseListTypeToken(this).getType();
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The cast requires the base fragment's list view to be a PinnedHeaderExpandableListView.
        return new HouseListAdapter((PinnedHeaderExpandableListView) this.getListView(), context);
    }

    /**
     * Left empty because loading more is switched off in onViewCreated; every group comes from the
     * single read in loadKeys.
     */
    @Override
    protected void requestPage(String cursor, int pageSize, int pageNum) {
    }

    /**
     * There are three cases. On the first call, a logged-in user gets a load that keeps old
     * content when empty plus a PendingCount event, while a guest gets a full reload. Later calls
     * without needRefresh only post PendingCount for a logged-in user and reload for a guest. Once
     * needRefresh is set, it is cleared and the list reloads in full.
     */
    @Override
    protected void requestRefreshData(int type) {
        if(firstLoad) {
            firstLoad = false;

            if(SessionHelper.isLoggedIn(getContext())) {
                loadKeys(false);
                EventBus.getDefault().post(new PendingCount());
            }else {
                loadKeys(true);
            }

        }else if(!needRefresh) {
            if(SessionHelper.isLoggedIn(getContext())) {
                EventBus.getDefault().post(new PendingCount());
            }else {
                loadKeys(true);
            }
        }else {
            needRefresh = false;
            loadKeys(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Code 11 equals the 0x0B that KeyPairFragment.startPairForResult uses. With a house
            // extra, the house with the same id is swapped in place and the method returns without
            // reloading, even when no id matches. Only a missing intent or extra falls through to
            // the refresh below.
            case 11:
                if(null != data) {
                    HouseBean updateHouse = data.getParcelableExtra("house");
                    if(null != updateHouse){
                        if(groupData.dataList != null){
                            for (NamedItem<HouseBean> item : groupData.dataList) {
                                List<HouseBean> list = item.getItems();
                                HouseBean tmp;
                                int size = list.size();
                                for(int i=0;i<size;i++){
                                    tmp = list.get(i);
                                    if(updateHouse.id.equals(tmp.id)){
                                        list.set(i,updateHouse);
                                        return;
                                    }
                                }
                            }
                        }
                        return;
                    }
                }
                needRefresh = false;
                requestRefresh(true);
                break;
            // Refreshes without changing needRefresh.
            case 202:
                requestRefresh(true);
                break;
            default:
                break;
        }
    }

    /**
     * 点击子group进入钥匙列表
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Log.i("KeyListRemote","onChildClick:我在点击了 ");
        // The child comes from the adapter, and its village from villages at the same group index.
        HouseBean item = (HouseBean) getListAdapter().getChild(groupPosition, childPosition);
        KeyControlHouseFragment.start(this, villages.get(groupPosition), item);
        StatsReporter.reportEventValue(getActivity(), "Click_Key_Management", "钥匙详情");
        // Returning false leaves the click unconsumed, so ExpandableListView still applies its own
        // handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the footer button is registered with this listener. It shares its id with the empty
        // view's repair button, which has its own lambda.
        if (v.getId() == R.id.key_list_btn_repired) {
            ExpiredKeyFragment.launch(getContext());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupEmptyView();
        getListView().setOnChildClickListener(this);
        getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.common_divider_line_size));
        setLoadMoreEnabled(false);
        // Handles key-operation results, such as the event KeyPairFragment.finishPair posts.
        // During a load, success reloads with isRefresh true and failure ends the load with the
        // error. Outside a load, only a success marks needRefresh and starts a refresh; failures
        // are dropped.
        subscribeEvent(KeyOperationResult.class, event -> {
            if (isLoading()) {
                if (event.throwable == null) {
                    loadKeys(true);
                } else {
                    // 稍作延迟后再显示错误
                    executeUITask(Observable.timer(100L, TimeUnit.MILLISECONDS), time -> {
                        removeExpiredFooter();
                        handleLoadError(event.throwable);
                    }, error -> {});
                }
            } else if (event.throwable == null) {
                needRefresh = true;
                requestRefresh(false);
            }
        });
    }

    @Override
    public void onListItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
        super.onListItemClick(parent, v, groupPosition, id);
    }

    @Override
    protected String getCacheKey() {
        return "remoteKeyList";
    }

    /**
     * Groups are villages drawn as fixed-height headers, and children are houses drawn through a
     * HouseViewHolder kept in each row's tag.
     */
    private class HouseListAdapter extends GroupedExpandableAdapter<HouseBean> {

        public HouseListAdapter(PinnedHeaderExpandableListView expandableListView, Context context) {
            super(expandableListView, context);
        }

        @Override
        protected View createGroupView() {
            // The header is inflated without a parent, so its layout params are set by hand: full
            // width, with item_list_row_height as the height.
            View view = mInflater.inflate(R.layout.section_village_header, null);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.item_list_row_height)));
            return view;
        }

        @Override
        protected void bindGroupView(View convertView, int groupPosition) {
            TextView tvName = convertView.findViewById(R.id.village_header_tv_name);
            tvName.setText(groups.get(groupPosition).getName());
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            HouseViewHolder holder = new HouseViewHolder();
            View view = holder.createView(mInflater, parent);
            // Storing the holder in the tag lets bindChildView recover it when the list recycles
            // the row.
            view.setTag(holder);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        protected void bindChildView(View convertView, int groupPosition, int childPosition, boolean isLastChild) {
            HouseBean item = (HouseBean) getChild(groupPosition, childPosition);
            HouseViewHolder holder = (HouseViewHolder) convertView.getTag();
            // bind ignores both the position and the null transformation.
            holder.bind(item, childPosition, null);
        }

        private class HouseViewHolder extends CellBinder<HouseBean> {

            CommonListItemView itemView;

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                // Ignores the inflater and parent arguments and inflates through the adapter's
                // mInflater with no root, which is why createChildView sets layout params
                // afterwards.
                View view = mInflater.inflate(R.layout.house_item_layout, null);
                itemView = (CommonListItemView) view.findViewById(R.id.item_house_cv);
                return view;
            }


            @Override
            public void bind(HouseBean item, int position, com.bumptech.glide.load.Transformation<Bitmap> transformation) {
                itemView.setText(item.name);
                // The key count is turned into text, so 3 becomes "3" and setRightText gets a
                // string rather than an int.
                itemView.setRightText(""+item.keyCount);
            }
        }
    }
}

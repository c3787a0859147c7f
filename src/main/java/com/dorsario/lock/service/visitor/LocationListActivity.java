/*
 * Shows one level of a location tree: the children of pid, with a horizontal breadcrumb built from
 * VisitorCache.selectedLocations and a selectedList taken from the intent. drillDown opens another
 * instance for a child node, passes the same selectedList and pushes the node onto the breadcrumb;
 * back pops it again. Each instance's level is the breadcrumb depth at creation, and LevelEvent(n)
 * finishes every instance deeper than n. On confirm, the activity writes selectedList and rootId
 * into VisitorCache and posts -1, which closes every level.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.event.EventBus;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.lock.binding.LocationListBinding;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.cache.VisitorCache;
import com.dorsario.lock.service.visitor.event.LevelEvent;
import com.dorsario.tjjrj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationListActivity extends BaseActivity implements BackPressHandler, View.OnClickListener {

    LocationListBinding binding;
    private BindingListAdapter adapter;
    /**
     * 0 for the first screen. startActivity returns before the child's onCreate, and drillDown
     * pushes the node right after that call, so a child reads a depth one greater than its parent.
     */
    private int level=0;
    private BaseItemAdapter titleAdapter;
    /**
     * pid selects which node's children are fetched; rootId is passed unchanged to each deeper
     * level and stored as VisitorCache.keyword on confirm.
     */
    private String pid;
    private String rootId;
    /**
     * Replaced in onCreate by the list from the intent extras.
     */
    List<LocationBean> selectedList=new ArrayList<>();

    @Override
    public boolean handleBackPress() {
        finish();
        return false;
    }

    protected void initViews() {
        showWaitingProgress();
        level=VisitorCache.selectedLocations.size();
        adapter=new BindingListAdapter<LocationBean>(R.layout.item_visitor_location,new LocationListBinder(this));
        binding.lvLocation.setAdapter(adapter);
        binding.tvIdSelect.setText("已选"+selectedList.size()+"个通行区域");
        sendRequest(ApiClient.getInstance().getRepairApi().getSpaceLocations(pid), list -> {
            // Only the first returned node is used. If it has no children, the message "暂无通行区域"
            // appears and the list stays empty.
            if(list.get(0).children.size()==0){
                Toast.makeText(getApplication(),"暂无通行区域",Toast.LENGTH_SHORT).show();
            }else {
                adapter.replaceData(list.get(0).children);
            }
            dismissProgress();
        });
        subscribeEvent(LevelEvent.class, levelEvent -> onCloseEvent(levelEvent));
        // The breadcrumb adapter receives the shared VisitorCache.selectedLocations list.
        titleAdapter = new LocationAdapter(this, this, R.layout.item_visitor_location_title, VisitorCache.selectedLocations);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rlvLocation.setLayoutManager(linearLayoutManager);
        binding.rlvLocation.setAdapter(titleAdapter);
    }

    /**
     * Walks the tree depth first and adds each Type "8" node that indexOfLocation does not find
     * already. A leaf matching an existing entry on both Id and Name is skipped, so selecting a
     * parent twice does not duplicate its leaves.
     */
    public void collectLeafLocations(List<LocationBean> locationList){
        for(LocationBean location:locationList){
            if("8".equals(location.Type)){
                if(indexOfLocation(location)==-1){
                    selectedList.add(location);
                }
            }else{
                if(location.children!=null&&location.children.size()>0){
                    collectLeafLocations(location.children);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
            case R.id.tv_back:
                // At level 0 the activity simply finishes. At level L it posts L-1, which closes
                // this instance, since L > L-1, and anything deeper.
                if(level==0){
                    finish();
                }else {
                    EventBus.getDefault().post(new LevelEvent(level-1));
                }
                // Pops the breadcrumb node that the parent's drillDown pushed; an empty stack is
                // left alone.
                if (VisitorCache.selectedLocations.size() > 0) {
                    VisitorCache.selectedLocations.remove(VisitorCache.selectedLocations.size()-1);
                }
                break;
            case R.id.tv_close:
                // Every instance has level 0 or more, so -1 closes the whole chain.
                EventBus.getDefault().post(new LevelEvent(-1));
                break;
            case R.id.btn_location_add:
                // Confirming with nothing selected shows "请选择一个区域" and leaves the cache untouched.
                if(selectedList.size()==0){

                    Toast.makeText(getApplication(),"请选择一个区域",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cache gets this instance's selectedList object, and rootId becomes the
                // keyword.
                VisitorCache.locationList=selectedList;
                VisitorCache.keyword = rootId;
                EventBus.getDefault().post(new LevelEvent(-1));
                break;
            default:
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=DataBindingUtil.setContentView(this, R.layout.fragment_visitor_location);
        // These three extras are the ones startLocationList puts in.
        pid=getIntent().getExtras().getString("key.location.pid");
        rootId=getIntent().getExtras().getString("key.location.rootId");
        selectedList=(List<LocationBean>) getIntent().getExtras().getSerializable("key.location.list");
        binding.setClickListener(this);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key pops the breadcrumb too, before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (VisitorCache.selectedLocations.size() > 0) {
                VisitorCache.selectedLocations.remove(VisitorCache.selectedLocations.size()-1);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the breadcrumb and scrolls to its last crumb. This is skipped when the stack
        // is empty or the adapter is not yet set.
        if (VisitorCache.selectedLocations.size() > 0) {
            if (adapter != null) {
                titleAdapter.setData(VisitorCache.selectedLocations);
                binding.rlvLocation.scrollToPosition(titleAdapter.getItemCount() - 1);
            }
        }
        // Recomputed on every resume from the current size of selectedList.
        binding.tvIdSelect.setText("已选"+selectedList.size()+"个通行区域");
    }


    /**
     * Returns true if any Type "8" node in the subtree is in selectedList, and false at once when
     * nothing is selected. Once a match is found, later non-leaf branches are not searched. For
     * example, with B selected, [A(Type 2) -> B(Type 8)] gives true.
     */
    public boolean hasSelectedIn(List<LocationBean> locationList){

        if(selectedList.size()==0){
            return false;
        }
        boolean flag=false;
        for(LocationBean location:locationList){
            if("8".equals(location.Type)){
                if(indexOfLocation(location)!=-1){
                    flag=true;
                }
            }else{
                if(!flag){
                    if(location.children!=null&&location.children.size()>0){
                        flag=hasSelectedIn(location.children);
                    }
                }

            }
        }
        return flag;
    }

    /**
     * The inverse of collectLeafLocations: each Type "8" node under the list that is found in
     * selectedList is removed once by its index.
     */
    public void removeLocations(List<LocationBean> locationList){
        for(LocationBean location:locationList){
            if("8".equals(location.Type)){
                int index=indexOfLocation(location);
                if(index!=-1){
                    selectedList.remove(index);
                }
            }else{
                if(location.children!=null&&location.children.size()>0){
                   removeLocations(location.children);
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. The list is stored as a
     * Serializable extra, so the caller must pass a Serializable List implementation.
     */
    public static void startLocationList(Context context,String pid,String rootId,List<LocationBean> list){
        Intent intent=new Intent(context,LocationListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key.location.pid",pid);
        intent.putExtra("key.location.rootId",rootId);
        intent.putExtra("key.location.list",(Serializable) list);
        context.startActivity(intent);
    }

    /**
     * A linear search that needs both Id and Name to match, and returns -1 when no entry does.
     */
    public int indexOfLocation(LocationBean location){
        for(int i=0;i<selectedList.size();i++){
            if(location.Id.equals(selectedList.get(i).Id)&&location.Name.equals(selectedList.get(i).Name)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Finishes only when the event level is below this instance's own. With open levels 0, 1 and
     * 2, LevelEvent(1) closes level 2 alone.
     */
    public void onCloseEvent(LevelEvent levelEvent){
        if(level>levelEvent.level) {
            finish();
        }
    }

    /**
     * Nodes without children are ignored. The node's level is set to this level plus one, and the
     * node is pushed after the child screen is requested.
     */
    public void drillDown(LocationBean locationBean){
        if(locationBean!=null&&locationBean.children!=null&&locationBean.children.size()>0) {
            startLocationList(this, locationBean.Id, rootId,selectedList);
            locationBean.level = level + 1;
            VisitorCache.selectedLocations.add(locationBean);
        }
    }
}

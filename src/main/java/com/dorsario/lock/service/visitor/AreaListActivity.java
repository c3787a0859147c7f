/*
 * Lists the top-level areas returned by getProjectList("") and collects leaf locations into
 * selectedLocations. On confirm it writes the area keyword and the converted selection into
 * VisitorCache, then posts LevelEvent(-1). The subscription made in initViews turns that event
 * into finish() through onCloseEvent, so one event closes this screen and any other subscriber
 * that reacts to -1. The progress indicator shown in initViews is dismissed only in the success
 * callback of the list request.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.event.EventBus;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.lock.binding.ListPageBaseBinding;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.cache.VisitorCache;
import com.dorsario.lock.service.visitor.event.LevelEvent;
import com.dorsario.lock.service.visitor.util.LocationUtil;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseActivity implements BackPressHandler, View.OnClickListener {

    /**
     * Assigned in onCreate before initViews runs, so initViews and onResume can use it.
     */
    ListPageBaseBinding binding;

    BindingListAdapter adapter;
    /**
     * Filled from VisitorCache.keyword in initViews; on confirm, an empty value picks the "choose
     * an area" message instead of the "no passage areas" one.
     */
    String communityName ="";
    /**
     * Grows only through collectLeafLocations and is never cleared here; onResume shows its size.
     */
    List<LocationBean> selectedLocations=new ArrayList<>();
    boolean selectionMode=false;
    public static void launch(Context context){
        context.startActivity(new Intent(context,AreaListActivity.class));
    }

    @Override
    public boolean handleBackPress() {
        finish();
        return false;
    }

    /**
     * Must run after the binding is set, because it attaches the adapter to binding.listView.
     */
    protected void initViews() {
        showWaitingProgress();
        communityName=VisitorCache.keyword;
        adapter=new BindingListAdapter<LocationBean>(R.layout.item_visitor_area,new AreaBinder(this));
        binding.listView.setAdapter(adapter);
        sendRequest(ApiClient.getInstance().getRepairApi().getProjectList(""), list -> {
            adapter.replaceData(list);
            dismissProgress();
        });
        // Any LevelEvent reaches onCloseEvent, but only level -1 finishes this activity.
        subscribeEvent(LevelEvent.class, levelEvent -> onCloseEvent(levelEvent));
    }

    /**
     * Walks the tree depth first. Nodes with Type "8" are taken as leaves and added; other nodes
     * are searched only when they have children. For example, a node holding [A(Type 8), B(Type 2)
     * -> C(Type 8)] adds A and then C. Unlike LocationListActivity, no duplicate check is made
     * before adding.
     */
    public void collectLeafLocations(List<LocationBean> locationList){
        for(LocationBean location:locationList){
            if("8".equals(location.Type)){
                selectedLocations.add(location);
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
            // img_back, tv_close and tv_back all post the same close event, so all three leave
            // without saving.
            case R.id.img_back:
            case R.id.tv_close:
                EventBus.getDefault().post(new LevelEvent(-1));
                break;
            case R.id.tv_back:
                EventBus.getDefault().post(new LevelEvent(-1));
                break;
            case R.id.btn_location_add:
                // An empty selection stops here, and the cache is left unchanged.
                if(selectedLocations.size()==0){
                    // "请选择一个园区" asks the user to pick an area; "该园区下暂无通行区域" says the chosen area
                    // has no passage areas.
                    if(TextUtils.isEmpty(communityName)){
                        Toast.makeText(getApplication(),"请选择一个园区",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplication(),"该园区下暂无通行区域",Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
                VisitorCache.keyword=communityName;
                // The cache receives the result of LocationUtil.cloneLocations rather than the
                // selectedLocations field itself.
                VisitorCache.locationList=LocationUtil.cloneLocations(selectedLocations);
                // Posted after the cache writes, so other subscribers reacting to the event see
                // the new values.
                EventBus.getDefault().post(new LevelEvent(-1));
                break;
            default:

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=DataBindingUtil.setContentView(this, R.layout.fragment_visitor_area);
        binding.setClickListener(this);

        initViews();



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped if onResume ever ran before initViews. The label reads "已选N个通行区域"; with 3
        // selections it shows "已选3个通行区域".
        if(adapter!=null){
            adapter.notifyDataSetChanged();
            binding.thirdLabel.setText("已选"+selectedLocations.size()+"个通行区域");
        }
    }

    /**
     * Other levels are ignored, so only a full close ends this screen.
     */
    public void onCloseEvent(LevelEvent levelEvent){
        if(levelEvent.level==-1)
        finish();
    }
}

/*
 * Shows scan results as a sorted list instead of the radar, reusing the parent's scanner, handler
 * and lifecycle while replacing its view and found-device handling. onCreateView supplies a bare
 * ListView, and the parent's onViewCreated calls the overriding initViews to attach the click
 * listener and DeviceAdapter. Found devices are deduped by address in foundDevices2, filtered with
 * the inherited isDeviceAcceptable, added to devices, sorted and pushed into the adapter. A
 * title-bar refresh button stops the scan, empties both collections and the adapter, and scans
 * again; tapping a row opens the found-device screen for that bean.
 */
package com.dorsario.lock.key;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import app.dialog.CommonDialog;
import app.ui.helper.PermissionUtils;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.DeviceBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class SearchDeviceListFragment extends SearchDeviceFragment implements EasyPermissions.PermissionCallbacks {

  private DeviceAdapter mAdapter;

  private ListView mList;

  /**
   * Separate from the parent's paused field; only this class's onPause and onResume change it, and
   * only this onDeviceFound reads it.
   */
  private boolean paused = false;

  private List<DeviceBean> devices = new ArrayList<>();

  /**
   * Addresses seen since the last refresh; the parent's startSearch clears only its own
   * foundDevices, so this map is emptied only by the refresh button and onDestroy.
   */
  private Map<String, BluetoothDevice> foundDevices2 = new HashMap<>();

  /**
   * Launches the list in TitleBarFragmentActivity with request code 101, so an OK result lands in
   * the calling fragment's onActivityResult.
   */
  public static void startAddDevice(SearchDeviceFragment fragment){
    fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),fragment.getContext().getString(R.string.key_empty_btn_add),null,SearchDeviceListFragment.class),101);
  }

  @Override
  protected void initViews(View view) {
    // Does not call super, so the parent's radar, avatar and countdown setup never runs here.
    // mList already exists because onCreateView runs before onViewCreated, which calls this.
    mList.setOnItemClickListener((parent,item,position,id)->{
      stopSearch();
      // Scanning stops before the found-device screen opens for the bean at the clicked position
      // in devices.
      DeviceBean deviceBean = devices.get(position);
      KeyDeviceFoundFragment.start(getActivity(), deviceBean,false);
    });
    mAdapter = new DeviceAdapter();
    mList.setAdapter(mAdapter);
  }

  @Override
  protected void onDeviceFound(BluetoothDevice device, int rssi) {
    if (paused) {
      return;
    }

    //添加设备后不添加。
    if (foundDevices2.containsKey(device.getAddress())) {
      return;
    }

    //Add a device to interface.
    foundDevices2.put(device.getAddress(), device);
    executeUITask(() -> {
          return isDeviceAcceptable(device);
        },
        success -> {
          if (success) {
            // As in the parent, the stored RSSI is its absolute value.
            int abs = Math.abs(rssi);
            boolean isExist = LockDatabase.getInstance().getTerminusKeyByMac(device.getAddress()) != null;
            DeviceBean bean = new DeviceBean(device, abs, isExist);
              devices.add(bean);
              // Each new bean is added, the whole list is re-sorted by DeviceBean's own ordering,
              // and the adapter is given the full list.
              Collections.sort(devices);
              mAdapter.replaceData(devices);
          }
        }, e1 -> {
        });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Replaces the parent layout with a plain white ListView without dividers; the parent's
    // onCreateView, including its permission request, does not run.
    mList = new ListView(getContext());
    mList.setBackgroundResource(R.color.white);
    mList.setDividerHeight(0);
    return mList;
  }

  @Override
  public void onDestroy() {
    // List state is cleared and the fields are nulled before the parent's teardown, so no callback
    // may touch them after this.
    devices.clear();
    foundDevices2.clear();
    mAdapter.clearData();
    devices = null;
    foundDevices2 = null;
    mAdapter = null;
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // super.onPause already stops the scan and sets the parent's flag; this sets the local flag
    // that onDeviceFound reads.
    paused = true;
  }

  @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
    CommonDialog.showSettingsDialog(getActivity(),"请开启定位相关的权限，否则无法使用设备配对功能");
  }

  @Override
  public void onResume() { 
    super.onResume();
    paused = false;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    AppTitleBar titleBar = getTitleBar();
    titleBar.setLeftMenu(getString(R.string.search_device_left_title_menu),v->{
      getActivity().onBackPressed();
    });

    ImageButton refresh = new ImageButton(getContext());
    refresh.setImageResource(R.drawable.ic_search_device_refresh);
    refresh.setBackgroundResource(android.R.color.transparent);
    refresh.setColorFilter(Color.BLACK);
    // Refresh restarts from an empty state: stopping first lets startSearch pass its running-scan
    // guard, and clearing foundDevices2 lets previously seen devices appear again.
    titleBar.addRightView(refresh,view1->{
      stopSearch();
      devices.clear();
      foundDevices2.clear();
      mAdapter.clearData();
      startSearch();
    });

    // Requests location permission here with code 101, since this class's onCreateView skips the
    // parent's request.
    PermissionUtils.requestPermission(SearchDeviceListFragment.this, 101,Manifest.permission.ACCESS_FINE_LOCATION);
  }

  @Override public void onPermissionsGranted(int requestCode, List<String> perms) {

  }

  private class DeviceAdapter extends ListAdapter<DeviceBean> {

    /**
     * Reuses convertView through a ViewHolder stored in its tag, inflating item_bluetooth_device
     * only when no view is recycled.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      View view = convertView;
      if(convertView == null){
        viewHolder = new ViewHolder();
        view = LayoutInflater.from(SearchDeviceListFragment.this.getContext()).inflate(R.layout.item_bluetooth_device, null);
        viewHolder.itemView = (CommonListItemView)view.findViewById(R.id.cv_device);
        view.setTag(viewHolder);
      }else{
        viewHolder = (ViewHolder)convertView.getTag();
      }

      final DeviceBean bluetoothDevice = getItem(position);
      viewHolder.itemView.setText(bluetoothDevice.bluetoothName);
      // Bonded devices show the paired label in dark grey; others get empty right text, so a
      // recycled row drops an old label.
      if (bluetoothDevice.isBounded) {
        viewHolder.itemView.setRightText(SearchDeviceListFragment.this.getString(R.string.device_paired),"#333333");
      } else {
        viewHolder.itemView.setRightText("");
      }
      // Chooses the left icon by key type; COMPANY and VILLAGE_PUBLIC share the gate icon, and any
      // other type gets the generic one.
      if(bluetoothDevice.deviceType == DeviceBean.KeyType.COMPANY){
        viewHolder.itemView.setLeftIconResource(R.drawable.ic_device_gate);
      }else if(bluetoothDevice.deviceType == DeviceBean.KeyType.FAMILY){
        viewHolder.itemView.setLeftIconResource(R.drawable.ic_device_home);
      }else if(bluetoothDevice.deviceType == DeviceBean.KeyType.VILLAGE){
        viewHolder.itemView.setLeftIconResource(R.drawable.ic_device_village);
      }else if(bluetoothDevice.deviceType == DeviceBean.KeyType.DISUO){
        viewHolder.itemView.setLeftIconResource(R.drawable.ic_device_ds_big);
      }else if(bluetoothDevice.deviceType == DeviceBean.KeyType.VILLAGE_PUBLIC){
        viewHolder.itemView.setLeftIconResource(R.drawable.ic_device_gate);
      }else if(bluetoothDevice.deviceType == DeviceBean.KeyType.HOTEL){
        viewHolder.itemView.setLeftIconResource(R.drawable.ic_device_hotel);
      }else if(bluetoothDevice.deviceType == DeviceBean.KeyType.ELEVATOR_IN){
        viewHolder.itemView.setLeftIconResource(R.drawable.ic_device_elevator);
      }else if(bluetoothDevice.deviceType == DeviceBean.KeyType.TAlk){
        viewHolder.itemView.setLeftIconResource(R.drawable.ic_device_talk);
      }else if(bluetoothDevice.deviceType == DeviceBean.KeyType.FK){
        viewHolder.itemView.setLeftIconResource(R.drawable.ic_device_fukai);
      }else{
        viewHolder.itemView.setLeftIconResource(R.drawable.ic_device_other);
      }

      // rssi holds the absolute signal value, so smaller means stronger: -70 dBm gives 70 and the
      // high icon, 90 gives middle, 100 gives low, and 110 or more gives none.
      int rssi = bluetoothDevice.rssi;
      if (rssi < 80) {
        viewHolder.itemView.setRightIconResource(R.drawable.ic_rssi_high);
      } else if (rssi < 95) {
        viewHolder.itemView.setRightIconResource(R.drawable.ic_rssi_middle);
      } else if (rssi < 110) {
        viewHolder.itemView.setRightIconResource(R.drawable.ic_rssi_low);
      } else {
        viewHolder.itemView.setRightIconResource(R.drawable.ic_rssi_none);
      }
      return view;
    }

    class ViewHolder{
      CommonListItemView itemView;
    }
  }
}

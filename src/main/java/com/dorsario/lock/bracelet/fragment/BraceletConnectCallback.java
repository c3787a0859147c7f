/*
 * Receives connection and data callbacks from the device manager for the bracelet info screen and
 * turns them into UI updates, cached daily values and records for the fragment's saveRecord and
 * uploadData. Packets are handled by profile: hourly pedometer lists become rows, daily totals are
 * cached and saved, heart-rate batches are spread into five-minute readings, and running or sport
 * status updates sport time, heart rate and steps. Record type codes used here are 1 steps, 2
 * heart rate, 3 sport time, 4 calories and 5 distance.
 */
package com.dorsario.lock.bracelet.fragment;

import android.os.Handler;
import android.util.Log;

import device.settings.DeviceCallback;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.HeartRateReadings;
import com.calrovia.ble.bean.RunningRecord;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.sync.NumberAnimator;
import com.dorsario.lock.bracelet.cache.BraceletCache;
import com.dorsario.lock.bracelet.bean.BraceletInfo;
import com.dorsario.lock.db.dao.DBHandring;
import com.dorsario.lock.util.BraceletDataMerger;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

class BraceletConnectCallback extends DeviceCallback{
    final BraceletInfoFragment fragment;

    BraceletConnectCallback(BraceletInfoFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onConnectState(DeviceConnectState deviceConnectState, String mac) {
        if (deviceConnectState == DeviceConnectState.CONNECTED_SUCCESS) {
            // On a successful connection UpdateLeftRunnable is queued 8000 ms later on a Handler
            // bound to the calling thread's looper, even when the fragment has no activity.
            new Handler().postDelayed(new UpdateLeftRunnable(this),8000);
        }
        if (fragment.getActivity() ==null){
            return;
        }
        NumberAnimator.runOnUi(fragment.mContext, () -> {
            // Battery is read only on success, before the state label is refreshed, both on the UI
            // thread.
            if (deviceConnectState == DeviceConnectState.CONNECTED_SUCCESS) fragment.readBattery();
            fragment.updateConnectState(deviceConnectState);
        });
    }
    @Override
    public void onData(Object o, PacketProfile packetProfile, String strData) {
        Log.i("LDY", "手环数据回调:" + o + "==" + packetProfile);
        // Any incoming packet counts as a live link, so the label turns green and reads connected
        // before the packet is examined.
        NumberAnimator.runOnUi(fragment.mContext,()->{fragment.stateText.setTextColor(fragment.mContext.getResources().getColor(R.color.light_green));fragment.stateText.setText("已连接");});
        if (packetProfile == PacketProfile.PER_HOUR_MEASUREMENT_DATA&&o instanceof List){
            List<DBHandring>list=new ArrayList<>();
            List<PedometerData>data= (List<PedometerData>) o;
            for (PedometerData pedometerData:data){
                // Each hourly entry yields three rows sharing its utc: walk steps as type 1,
                // calories as type 4 and distance as type 5. A list of 24 entries gives 72 rows.
                list.add(new DBHandring(fragment.deviceInfo.getMacAddress(),1,pedometerData.getWalkSteps()+"",pedometerData.getUtc(),0));
                list.add(new DBHandring(fragment.deviceInfo.getMacAddress(),4,pedometerData.getCalories()+"",pedometerData.getUtc(),0));
                list.add(new DBHandring(fragment.deviceInfo.getMacAddress(),5,pedometerData.getDistance()+"",pedometerData.getUtc(),0));
            }
            fragment.uploadData(list,false);
        }
        if (packetProfile==PacketProfile.DAILY_MEASUREMENT_DATA){
            fragment.pedometerData = fragment.toPedometerData(o,packetProfile);
            // A packet that toPedometerData cannot convert leaves the field null and stops here,
            // so nothing is cached or saved.
            if (fragment.pedometerData==null)
                return;
            BraceletCache.saveSportData(TerminusApplication.getInstance(),fragment.pedometerData,fragment.deviceInfo);
            // Daily steps are walk plus run steps. For example, 3000 walk and 500 run save "3500"
            // as type 1.
            String str =  (Integer.parseInt(String.valueOf(fragment.pedometerData.getWalkSteps())) + Integer.parseInt(String.valueOf(fragment.pedometerData.getRunSteps())))+"";
            fragment.saveRecord(1,str, fragment.pedometerData.getUtc(),true);
            fragment.saveRecord(4,fragment.pedometerData.getCalories()+"", fragment.pedometerData.getUtc(),true);
            fragment.saveRecord(5,fragment.pedometerData.getDistance()+"",fragment.pedometerData.getUtc(),true);
        }else if(packetProfile==PacketProfile.HEART_RATE_DATA||packetProfile==PacketProfile.RUNNING_HEART_RATE_DATA) {
            if (o instanceof HeartRateReadings){
                HeartRateReadings data = (HeartRateReadings) o;
                // Serialising to JSON and back gives a separate HeartRateReadings object with the
                // same fields, which the rest of the branch reads.
                HeartRateReadings ph = GsonHolder.getDefault().fromJson(GsonHolder.getDefault().toJson(data),HeartRateReadings.class);
                List<Integer> hrs=ph.getHeartRates();
                BraceletInfo braceletInfo = BraceletCache.getTodayBraceletData(fragment.getContext());
                // The list's last element is taken as the newest value and becomes today's cached
                // heart rate, so the list needs at least one entry.
                braceletInfo.setHeartRate(String.valueOf(hrs.get(hrs.size()-1)));
                braceletInfo.setMacAddress(fragment.deviceInfo.getMacAddress());
                BraceletCache.saveBraceletData(TerminusApplication.getInstance(),braceletInfo);
                List<DBHandring>dbhr=new ArrayList<>();
                boolean saveToday=false;
                // 每个心率值间隔5分钟
                for (int i=0;i<hrs.size();i++){
                    // Readings are 300 seconds apart from the batch utc. With utc 1000000, the
                    // third reading (i=2) is stamped 1000600.
                    Long j=ph.getUtc()+i*5*60;
                    // The day start is in milliseconds and is divided by 1000 to match the
                    // second-based stamps. If any one reading falls on or after today's start, the
                    // whole batch is uploaded with saveToday true.
                    if(j>= BraceletDataMerger.getDayStartMillis(System.currentTimeMillis(),null)/1000)
                        saveToday=true;
                    dbhr.add(new DBHandring(fragment.deviceInfo.getMacAddress(),2,hrs.get(i)+"",j,0));
                }
                fragment.uploadData(dbhr,saveToday);
            }
        }else if (packetProfile==PacketProfile.RUNNING_STATUS_DATA||packetProfile==PacketProfile.SPORTS_STATUS_DATA){
            if(o instanceof RunningRecord){
            RunningRecord wearRunningData=(RunningRecord)o;
            BraceletInfo braceletInfo = BraceletCache.getTodayBraceletData(TerminusApplication.getInstance());
                int sport=Integer.parseInt(wearRunningData.getRunningTime()+"");
                braceletInfo.setSportTime(sport+"");
                braceletInfo.setBloodOxygen(wearRunningData.getSteps()+"");
                BraceletCache.saveBraceletData(TerminusApplication.getInstance(),braceletInfo);
                List<com.calrovia.ble.bean.RunningStateChange> runningStates = wearRunningData.getUtcList();
                // Saved records are keyed by the utc of the last state change, so the list needs
                // at least one entry.
                com.calrovia.ble.bean.RunningStateChange lastRunningState=runningStates.get(runningStates.size()-1);
                Long id=lastRunningState.getUtc();

                fragment.saveRecord(3,sport+"", id,true);

                // Running time is divided by 60 and rounded half up to two places. For example,
                // 125 gives 2.08.
                BigDecimal b=new BigDecimal(Double.parseDouble(""+sport)/60);
                b=b.setScale(2, RoundingMode.HALF_UP);
                String time=b.toString();
                // Heart rate and steps are saved only when positive. Steps add the record's count
                // to today's cached walk steps, so 4000 cached plus 600 gives 4600.
                if(wearRunningData.getAvgHR()>0) fragment.saveRecord(2,wearRunningData.getAvgHR()+"", id,true);
                if(wearRunningData.getSteps()>0) {
                    int setp = Integer.parseInt(braceletInfo.getWalkSteps()) + Integer.parseInt(wearRunningData.getSteps()+"");
                    fragment.saveRecord(1,setp+"", id,true);
                }
            }

        }
    }
    @Override
    public void onDeviceInfoRead(LsDeviceInfo deviceInfo) {
        // The newly read device info replaces the fragment's copy and is persisted before the
        // firmware runnable is posted to the UI thread.
        fragment.deviceInfo=deviceInfo;
        BraceletCache.saveDeviceInfo(fragment.getContext(),fragment.deviceInfo);
        fragment.getActivity().runOnUiThread(new FirmwareRunnable(this));
    }
}

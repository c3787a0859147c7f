/*
 * Switches the search screen into its bound state and records the binding. It restyles the title
 * and bind button, plays the success animation, saves the chosen device, copies its MAC address
 * into today's cached bracelet data and marks binding as entered.
 */
package com.dorsario.lock.bracelet.fragment;

import com.dorsario.lock.bracelet.cache.BraceletCache;
import com.dorsario.lock.bracelet.bean.BraceletInfo;
import com.dorsario.tjjrj.R;

class BindSuccessTask implements Runnable {
    final BraceletSearchFragment fragment;

    BindSuccessTask(BraceletSearchFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void run() {
        // A detached fragment has no activity to take resources from, so nothing is changed or
        // saved.
        if (fragment.getActivity()==null) return;
        fragment.showConnectingHint("绑定成功","您的手环已完成绑定~");
        fragment.toTitle.setTextColor(fragment.getActivity().getResources().getColor(R.color.light_green));
        fragment.bindButton.setText("确定");
        fragment.bindButton.setTextColor(fragment.getActivity().getResources().getColor(R.color.bind_black));
        fragment.bindButton.setBackgroundResource(R.drawable.bg_be_bindsucess);
        fragment.bindButton.setEnabled(true);
        fragment.showSuccessAnimation(fragment.animBg);
        BraceletCache.saveDeviceInfo(fragment.getContext(), fragment.deviceInfo);
        // Today's record is loaded, given the device MAC, then saved back.
        BraceletInfo braceletInfo = BraceletCache.getTodayBraceletData(fragment.getContext());
        braceletInfo.setMacAddress(fragment.deviceInfo.getMacAddress());
        BraceletCache.saveBraceletData(fragment.getContext(), braceletInfo);
        BraceletCache.setBindEntered(fragment.getActivity());
    }
}

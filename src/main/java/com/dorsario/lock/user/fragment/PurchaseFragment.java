/*
 * Inflates fragment_purchase and passes the created view to initViews. No views are bound and
 * onClick matches no ids, so the screen reacts to no taps.
 */
package com.dorsario.lock.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.tjjrj.R;

public class PurchaseFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    /**
     * Runs once from onViewCreated with the inflated layout, and currently sets nothing up.
     */
    public void initViews(View view){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

}

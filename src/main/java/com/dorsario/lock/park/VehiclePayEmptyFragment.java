/*
 * Screen shown when a plate lookup for vehicle payment finds no parking record. It is opened with
 * no arguments under the pay title, and its new-car button lets the user register a plate instead.
 */
package com.dorsario.lock.park;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.tjjrj.R;

public class VehiclePayEmptyFragment extends BaseFragment {
    
    
    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context
            ,context.getString(R.string.pay)
            , null
            , VehiclePayEmptyFragment.class));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vehicle_empty_layout, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.new_car).setOnClickListener(v -> {
            // The add-car screen is started with request code 100 and this activity is then
            // finished, so leaving the add-car screen does not come back here.
            AddCarLicenseFragment.start(this, null, 100);
            getActivity().finish();
        });

    }
}

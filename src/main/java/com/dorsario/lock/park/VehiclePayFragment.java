/*
 * Lets a user pay for parking by plate number. The plate is typed into plateInput through a
 * KeyboardHelper-driven keyboard, and the OK button looks up parking records for that plate. A
 * found record goes to ParkPayFragment marked as a vehicle payment, while no record or a failed
 * request sends the user to VehiclePayEmptyFragment and closes this screen. A PrePayEmptyCallback
 * event also closes it.
 */
package com.dorsario.lock.park;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonButton;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.keyboard.KeyboardHelper;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.tjjrj.R;

import app.common.ui.toast.ToastUtil;

public class VehiclePayFragment extends BaseFragment {
    
    View rootView;
    private EditText plateInput;
    private TextView tv_1, tv2, tv3, tv4, tv5, tv6, tv7;
    private CommonButton okButton;

    private LinearLayout vehicleLayout;
    KeyboardHelper keyboardHelper;
    
    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context
                                                                    , context.getString(R.string.vehicle_payment)
                                                                    , null
                                                                    , VehiclePayFragment.class));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vehicle_pay_layout, container, false);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        plateInput = view.findViewById(R.id.content_et);
        tv_1 = view.findViewById(R.id.tv_1);
        tv2 = view.findViewById(R.id.tv_2);
        tv3 = view.findViewById(R.id.tv_3);
        tv4 = view.findViewById(R.id.tv_4);
        tv5 = view.findViewById(R.id.tv_5);
        tv6 = view.findViewById(R.id.tv_6);
        tv7 = view.findViewById(R.id.tv_7);
        okButton = view.findViewById(R.id.ok);

        okButton.setOnClickListener(v->{
            final String licenseNumber = plateInput.getText().toString().trim();
            // keyboardHelper is read at click time; it is assigned later in onViewCreated, before
            // any click can be dispatched. The plate is trimmed before the check, and an invalid
            // one only shows a toast.
            if(!keyboardHelper.isValidPlate(licenseNumber)){
                ToastUtil.show(getString(R.string.please_enter_the_correct_license_plate_number), getActivity());
                return;
            }
            showWaitingProgress();
            sendRequest(ApiClient.getInstance().getLandlordApi().findParkingRecordByPlateNumber(licenseNumber), data -> {
                dismissProgress();
                if (data.dataList != null && data.dataList.size() > 0){
                    // Only the first record in dataList is used.
                    ParkingRecordBean recordBean = data.dataList.get(0);
                    // PayResultFragment checks this flag to post SetCommonPlateRunnable.
                    recordBean.isVehiclePay = true;
                    ParkPayFragment.start(getActivity(), recordBean);
                }else{
                    VehiclePayEmptyFragment.start(getContext());
                    getActivity().finish();
                }
            }, err->{
                dismissProgress();
                VehiclePayEmptyFragment.start(getContext());
                getActivity().finish();
            });
        });

        vehicleLayout = view.findViewById(R.id.vehicle_layout);
        // The plate area gets both a click and a touch listener, each given this fragment.
        vehicleLayout.setOnClickListener(new VehicleKeyboardClickListener(this));
        vehicleLayout.setOnTouchListener(new VehicleKeyboardTouchListener(this));

        keyboardHelper = new KeyboardHelper(getActivity(), plateInput);

        plateInput.addTextChangedListener(new PlateDigitWatcher(this));

        subscribeEvent(PrePayEmptyCallback.class, event ->getActivity().finish());

    }
   
}

/*
 * Shows a car's engine number and VIN for verification, prefilled from the CarBean that start()
 * passes under "EXTRA_DATA". The OK button is handled by VerifyClickListener. start() opens the
 * screen for a result, so the calling fragment receives it under the given request code.
 */
package com.dorsario.lock.park;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ui.helper.DensityUtil;
import app.common.ui.helper.DrawableUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.tjjrj.R;

public class VerifyCarInfoFragment extends BaseFragment {

    CarBean carInfo;
    EditText engineNumberInput;
    EditText vinInput;

    /**
     * A single filter instance is shared by both inputs.
     */
    private InputFilter filter = new FrameNumberInputFilter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_car_info_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null car, or a null EngineNumber or VIN, throws below, where their lengths are read.
        carInfo = getArguments().getParcelable("EXTRA_DATA");
        engineNumberInput = (EditText) view.findViewById(R.id.car_info_1);
        vinInput = (EditText) view.findViewById(R.id.car_info_2);
        // setFilters replaces the field's whole filter array, so any filters set in the layout,
        // such as a maximum length, give way to this one.
        engineNumberInput.setFilters(new InputFilter[]{filter});
        vinInput.setFilters(new InputFilter[]{filter});
        // Both fields get the same white bordered background, with 1 dp and 74 dp converted to
        // pixels for the drawable.
        engineNumberInput.setBackgroundDrawable(DrawableUtil.createBorderDrawable(Color.WHITE, Color.parseColor("#D9E5F3")
                , DensityUtil.dip2px(getActivity(), 1)
                , DensityUtil.dip2px(getActivity(),74)));
        vinInput.setBackgroundDrawable(DrawableUtil.createBorderDrawable(Color.WHITE, Color.parseColor("#D9E5F3")
                , DensityUtil.dip2px(getActivity(), 1)
                , DensityUtil.dip2px(getActivity(),74)));
        engineNumberInput.setText(carInfo.EngineNumber);
        // Places the cursor at the end of the prefilled text.
        engineNumberInput.setSelection(carInfo.EngineNumber.length());
        vinInput.setText(carInfo.VIN);
        vinInput.setSelection(carInfo.VIN.length());
        view.findViewById(R.id.ok).setOnClickListener(new VerifyClickListener(this));
    }

    public static void start(Fragment fragment, CarBean carInfo, int requestCode) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_DATA", carInfo);
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext()
                , fragment.getString(R.string.vehicle_verification), args
                , VerifyCarInfoFragment.class), requestCode);
    }

}

/*
 * Screen for adding a new car or editing an existing one. It fills the plate, colour and brand
 * from the optional CarBean argument, lets the user pick one of five colours and a brand from a
 * picker started for result, and then sends an add or edit request. The system keyboard stays
 * hidden and KeyboardHelper handles plate input, so a back press first closes that keyboard. After
 * a successful request it sets RESULT_OK and finishes, which tells the caller the car list
 * changed.
 */
package com.dorsario.lock.park;

import java.util.Map;
import com.dorsario.component.bean.ApiResponse;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui.helper.DensityUtil;
import app.common.ui.helper.DrawableUtil;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.keyboard.KeyboardHelper;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.lock.park.bean.CarBrandSeriesBean;
import com.dorsario.tjjrj.R;

import rx.Observable;

public class AddCarLicenseFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Set once a request succeeds, so a later back press reports RESULT_OK.
	 */
	boolean changed;
	private ImageView blackImage;
	private ImageView blueImage;
	private ImageView whiteImage;
	private ImageView yellowImage;
	private ImageView greenImage;

	/**
	 * Brand and series chosen in the picker. While it is null, submit sends 0 ids when adding and
	 * keeps carInfo's ids when editing.
	 */
	private CarBrandSeriesBean selectedBrand;
	/**
	 * Colour code sent to the server, mapped in onClick and selectColor: 0 blue, 1 yellow, 2
	 * white, 3 black, 4 green. It defaults to 0.
	 */
	private int color;
	/**
	 * Car being edited, read from the EXTRA_DATA argument. Null means add mode.
	 */
	private CarBean carInfo;
	private CommonListItemView brandItem;
	EditText licenseEdit;
	KeyboardHelper keyboardHelper;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Keeps the system keyboard hidden because KeyboardHelper supplies the plate keyboard.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onViewCreated(view, savedInstanceState);
		// Absent when start was given a null car, which puts the screen in add mode.
		carInfo = getArguments().getParcelable("EXTRA_DATA");

		getTitleBar().setOnBackClickListener(new AddCarBackListener(this));

		blackImage = (ImageView) view.findViewById(R.id.black_img);
		blueImage = (ImageView) view.findViewById(R.id.blue_img);
		yellowImage = (ImageView) view.findViewById(R.id.yellow_img);
		whiteImage = (ImageView) view.findViewById(R.id.white_img);
		greenImage = (ImageView) view.findViewById(R.id.green_img);

		blackImage.setOnClickListener(this);
		blueImage.setOnClickListener(this);
		yellowImage.setOnClickListener(this);
		whiteImage.setOnClickListener(this);
		greenImage.setOnClickListener(this);

		brandItem = (CommonListItemView) view.findViewById(R.id.car_brand);
		brandItem.setOnClickListener(this);
		licenseEdit = (EditText) view.findViewById(R.id.license_et);
		licenseEdit.setBackgroundDrawable(DrawableUtil.createBorderDrawable(Color.WHITE, Color.parseColor("#D9E5F3"),
                DensityUtil.dip2px(getActivity(), 1), DensityUtil.dip2px(getActivity(), 74)));
		licenseEdit.setOnClickListener(new ShowKeyboardClickListener(this));
		licenseEdit.setOnTouchListener(new HideKeyboardTouchListener(this));
		// In add mode color stays 0, which matches the blue image selected here.
		if (carInfo == null){
			blueImage.setSelected(true);
		}else{
			color = carInfo.Color;
			licenseEdit.setText(carInfo.PlateNumber);
			// Places the cursor after the existing plate text.
			licenseEdit.setSelection(carInfo.PlateNumber.length());
			if(!TextUtils.isEmpty(carInfo.CarBrandFactorySeriesName))
				brandItem.setText(carInfo.CarBrandFactorySeriesName);
			// An unknown colour code leaves no image selected, because selectColor clears them all
			// first.
			selectColor(carInfo.Color);
		}
		view.findViewById(R.id.ok).setOnClickListener(this);
		// Created only after licenseEdit is found, because the helper is bound to that field.
		keyboardHelper = new KeyboardHelper(getActivity(), licenseEdit);
		view.setOnTouchListener(new KeyboardToggleTouchListener(this));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_car_license_layout, null);
	}

	/**
	 * Opens this fragment in a TitleBarFragmentActivity for result. Passing a car changes the
	 * title to edit and stores the car under EXTRA_DATA.
	 */
	public static void start(Fragment parent,CarBean carInfo,int requestCode){
		Bundle args = new Bundle();
		String title = parent.getString(R.string.add_vehicle);
		if (carInfo != null) {
			args.putParcelable("EXTRA_DATA", carInfo);
			title = parent.getString(R.string.edit_vehicle);
		}
		parent.startActivityForResult(TitleBarFragmentActivity.createIntent(parent.getContext(),
				title, args, AddCarLicenseFragment.class),requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the plate keyboard is shown, back only closes it and consumes the key.
			if (keyboardHelper.isKeyboardShown()) {
				keyboardHelper.hideKeyboard();
				return true;
			}

			if (changed) {
				getActivity().setResult(Activity.RESULT_OK);
			}
			getActivity().finish();
		}
		// Also reached after finish, so the base class still receives the back key.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK){
			return;
		}
		// 100 is the request code onClick passes to CarBrandFragment.startPicker. The result must
		// carry the choice under the "CarBrand" extra.
		if (requestCode == 100){
			selectedBrand = data.getParcelableExtra("CarBrand");
			brandItem.setText(selectedBrand.Name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.black_img:
				color = 3;
				selectColor(color);
				break;
			case R.id.blue_img:
				color = 0;
				selectColor(color);
				break;
			case R.id.car_brand:
				CarBrandFragment.startPicker(this,100);
				break;
			case R.id.green_img:
				color = 4;
				selectColor(color);
				break;
			case R.id.ok:
				submit();
				break;
			case R.id.white_img:
				color = 2;
				selectColor(color);
				break;
			case R.id.yellow_img:
				color = 1;
				selectColor(color);
				break;
			default:break;
		}
	}

	/**
	 * Clears every colour image, then selects the one for code c. For example, c = 3 leaves only
	 * the black image selected.
	 */
	void selectColor(int c){
		blackImage.setSelected(false);
		greenImage.setSelected(false);
		whiteImage.setSelected(false);
		yellowImage.setSelected(false);
		blueImage.setSelected(false);
		switch (c){
			case 0:
				blueImage.setSelected(true);
			break;
			case 1:
				yellowImage.setSelected(true);
			break;
			case 2:
				whiteImage.setSelected(true);
			break;
			case 3:
				blackImage.setSelected(true);
			break;
			case 4:
				greenImage.setSelected(true);
			break;
			default:break;
		}
	}

    long lastTime = 0;

    /**
     * 添加或编辑车辆
     */
	void submit(){
			// Only this trimmed text is validated; the requests below read licenseEdit again
			// without trimming it.
			String value = licenseEdit.getText().toString().trim();
			if(!keyboardHelper.isValidPlate(value)){
				ToastUtil.showText(getString(R.string.please_enter_the_correct_license_plate_number),getActivity());
				return;
			}

			// Both request callbacks dismiss this progress indicator.
			showWaitingProgress();
			if (carInfo == null) {
				String plateNumber = licenseEdit.getText().toString();
				// If no brand was picked, both ids are sent as 0.
				int brandId = 0;
				int seriesId = 0;
				if(selectedBrand != null){
					brandId = selectedBrand.CarBrandId;
					seriesId = selectedBrand.Id;
				}
				// Engine number and VIN are sent empty when adding.
				Observable<ApiResponse<Map<String, String>>> request = ApiClient.getInstance().getLandlordApi().addUserCar(plateNumber, "", "", color, brandId, seriesId);
				sendRequest(request, result -> {
					changed = true;
					dismissProgress();
					ToastUtil.showText(getString(R.string.add_succ), getActivity());
					// RESULT_OK lets the caller know that it should reload.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}, error -> {
					dismissProgress();
					ToastUtil.showError(error, getActivity());
				});
			} else {
				String plateNumber = licenseEdit.getText().toString();
				// Editing keeps the car's current brand and series unless a new pick exists, and
				// passes its engine number and VIN through unchanged.
				int brandId = carInfo.CarBrandId;
				int seriesId = carInfo.CarBrandFactorySeriesId;
				if(selectedBrand != null){
					brandId = selectedBrand.CarBrandId;
					seriesId = selectedBrand.Id;
				}
				Observable<ApiResponse<String>> request = ApiClient.getInstance().getLandlordApi().editUserCar(carInfo.Id, plateNumber, carInfo.EngineNumber,
						carInfo.VIN, color,brandId, seriesId);
				sendRequest(request, result -> {
					changed = true;
					dismissProgress();
					ToastUtil.showText(getString(R.string.key_update_pwd_hint_success), getActivity());
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}, error -> {
					dismissProgress();
					ToastUtil.showError(error, getActivity());
				});
			}
	}
}

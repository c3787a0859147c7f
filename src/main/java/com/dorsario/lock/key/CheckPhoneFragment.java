/*
 * Collects an applicant's name, and where possible the four hidden digits of the householder's
 * phone, to apply for a key to one house described by a RegionVillageBean. Views are looked up in
 * onViewCreated. onActivityCreated then reads the bean from the arguments and picks a form: the
 * phone form when applyWithPhone is set and householderPhone has 11 characters, otherwise a
 * name-only form. submitApply uses the same test to call either applyWithHouseholderPhone or
 * applyForVillage. A success on either path adds the returned score to the stored integral value,
 * returns RESULT_OK, finishes the activity and opens KeyApplySuccessFragment.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.TaskException;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.key.bean.RegionVillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

public class CheckPhoneFragment extends BaseFragment implements BackPressHandler, View.OnClickListener {
    private TextView label1Tv;
    private TextView label2Tv;
    private Button submitBtn;
    private TextView villageInfoTv;
    private TextView phonePart1Tv;
    private TextView phonePart2Tv;
    /**
     * The four digit fields are filled left to right; each watcher moves focus to the next field
     * once its own field has text.
     */
    EditText phoneDigit1Et;
    EditText phoneDigit2Et;
    EditText phoneDigit3Et;
    EditText phoneDigit4Et;
    private RelativeLayout phoneLayout;
    private EditText nameEt;

    private TextView phoneCheckTv;
    private RegionVillageBean region;
    /**
     * Set to true only after a request succeeds and to false after one fails; handleBackPress
     * reads it to decide the result.
     */
    private boolean applied;

    private void submitApply() {
        // This test must match the one in onActivityCreated so the request path matches the form
        // on screen; e.g. applyWithPhone with a 10-character householderPhone uses the name-only
        // path.
        if (region.applyWithPhone&&!TextUtils.isEmpty(region.householderPhone)&&region.householderPhone.length() ==11) {
            // The digits are joined in field order, so fields holding 1, 2, 3 and 4 give "1234".
            final String phone = phoneDigit1Et.getText().toString() + phoneDigit2Et.getText().toString() + phoneDigit3Et.getText().toString() + phoneDigit4Et.getText().toString();
            if(TextUtils.isEmpty(nameEt.getText().toString())) {
                ToastUtil.showToast(getString(R.string.name_incomplete), getActivity());
                return;
            }
            // Rejects fewer than four characters in total, e.g. three filled fields give length 3;
            // only the length is checked here.
            if (phone.length() < 4) {
                ToastUtil.showToast(getString(R.string.phone_number_incomplete), getActivity());
                return;
            }
            showWaitingProgress();
            // Sends the village, building, floor and house ids together with the joined digits and
            // the entered name.
            sendRequest(ApiClient.getInstance().getNoticeApi().applyWithHouseholderPhone(region.id, region.buildingId, region.floorId, region.houseId, phone, nameEt.getText().toString()), applyResult -> {
                    try {
                        // A missing or non-numeric score throws inside the try and is only logged.
                        // The application still counts as successful, and the stored value is left
                        // unchanged.
                        int integral = Integer.valueOf(applyResult.score);
                        int currentIntegralValue = AppPreferences.getIntegralValue(getActivity());
                        // Example: a stored value of 20 and a score of "5" store 25.
                        AppPreferences.setIntegralValue(currentIntegralValue + integral,getActivity());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    dismissProgress();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    // The success screen is started after finish; the phone path passes true and
                    // the name-only path passes false.
                    KeyApplySuccessFragment.start(getContext(),getString(R.string.apply_sucess_get_the_my_key), true);
                    applied = true;
                    StatsReporter.reportEventValue(getActivity(),"Click_autentication","认证成功");
            }, throwable -> {
                    // On failure the fragment stays open. A TaskException shows its own desc, and
                    // any other error shows a generic retry message.
                    applied = false;
                    dismissProgress();
                    if (throwable instanceof TaskException) {
                        ToastUtil.showToast(((TaskException) throwable).desc, getActivity());
                    } else {
                        ToastUtil.showToast(getString(R.string.request_failed_please_try_again_later), getActivity());
                    }
            });
        } else {
            if(TextUtils.isEmpty(nameEt.getText().toString())) {
                ToastUtil.showToast(getString(R.string.name_incomplete), getActivity());
                return;
            }
            showWaitingProgress();
            // Summary text sent with the request, built the same way as the header in
            // onActivityCreated; e.g. name "Park", building "B2", floor "3" and house "301" give
            // "ParkB2-3-301".
            final String info = region.name + region.buildingName + "-" + region.floorName
                    + "-" + region.houseName;
            sendRequest(ApiClient.getInstance().getNoticeApi().applyForVillage(region.id, region.buildingId, region.floorId, region.houseId, info,nameEt.getText().toString()), keyApplyResult -> {
                    dismissProgress();
                    try {
                        int integral = Integer.valueOf(keyApplyResult.score);
                        int currentIntegralValue = AppPreferences.getIntegralValue(getActivity());
                        AppPreferences.setIntegralValue(currentIntegralValue + integral,getActivity());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    applied = true;
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    KeyApplySuccessFragment.start(getContext(),getString(R.string.audit_need_3_5_working_days), false);
            }, throwable -> {
                    applied = false;
                    dismissProgress();
                    if (throwable instanceof TaskException) {
                        ToastUtil.showToast(((TaskException) throwable).desc, getActivity());
                    } else {
                        ToastUtil.showToast(getString(R.string.request_failed_please_try_again_later), getActivity());
                    }
                    throwable.printStackTrace();
            });
        }
    }

    @Override
    public boolean handleBackPress() {
        // Back always finishes the activity and returns true to mark the press as handled;
        // RESULT_OK is set only if an application succeeded.
        if (applied) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        getActivity().finish();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pan mode moves the window instead of resizing it, so the focused field stays visible
        // above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must be the key used by start. region is read here, after onViewCreated has found the
        // views that the next lines fill.
        region = getArguments().getParcelable("extra_data");
        villageInfoTv.setText(region.name + region.buildingName + "-" + region.floorName
                + "-" + region.houseName);
        // The hint depends on applyWithPhone alone, while the phone form below also needs an
        // 11-character householderPhone.
        if (region.applyWithPhone) {
            phoneCheckTv.setText(getString(R.string.check_apply_auto));
        } else {
            phoneCheckTv.setText(getString(R.string.check_apply));
        }
        // The user completes the four hidden middle digits of the householder's phone number
        if (region.applyWithPhone&&!TextUtils.isEmpty(region.householderPhone)&&region.householderPhone.length() ==11) {
            phoneLayout.setVisibility(View.VISIBLE);
            // Shows characters 0 to 4 and 9 to 10, leaving indices 5 to 8 for the four fields; for
            // an 11-character number abcdefghijk this shows "abcde" and "jk".
            phonePart1Tv.setText(region.householderPhone.substring(0, 5));
            phonePart2Tv.setText(region.householderPhone.substring(9));
            label1Tv.setText(R.string.complete_number_name);
            label2Tv.setVisibility(View.VISIBLE);
        }else{
            phoneLayout.setVisibility(View.GONE);
            label1Tv.setText(R.string.complete_information);
            label2Tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

            // Only the back icon is handled here, and it finishes without setting a result, unlike
            // handleBackPress.
            switch (v.getId()){
                case R.id.iv_back:
                    getActivity().finish();
                    break;
            }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.check_phone_fragment_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MiscUtils.setStatusBarTransparent(getActivity());
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.key_empty_btn_apply));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
        builder.setSpan(colorSpan,  0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_title)).setText(getString(R.string.open_apply_key));
        label1Tv =  (TextView) view.findViewById(R.id.label_1);
        label2Tv =  (TextView) view.findViewById(R.id.label_2);
        phoneCheckTv =  (TextView) view.findViewById(R.id.phone_check);
        phoneLayout = (RelativeLayout) view.findViewById(R.id.phone_layout);
        nameEt =  (EditText) view.findViewById(R.id.applyNameEt);
        // Every change to the name re-checks whether the submit button can be enabled.
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputComplete();
            }
        });
        phoneDigit1Et = (EditText) view.findViewById(R.id.et_1);
        phoneDigit1Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus moves on only when the field has text; clearing the field leaves focus
                // here and skips the check.
                if (s.length() > 0) {
                    phoneDigit2Et.requestFocus();
                    checkInputComplete();
                }
            }
        });
        phoneDigit2Et = (EditText) view.findViewById(R.id.et_2);
        phoneDigit2Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    phoneDigit3Et.requestFocus();
                    checkInputComplete();
                }
            }
        });
        phoneDigit3Et = (EditText) view.findViewById(R.id.et_3);
        phoneDigit3Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    phoneDigit4Et.requestFocus();
                    checkInputComplete();
                }
            }
        });
        phoneDigit4Et = (EditText) view.findViewById(R.id.et_4);
        phoneDigit4Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last field has no next field, so it only re-checks, and it does so even when
                // cleared.
                checkInputComplete();
            }
        });
        submitBtn = (Button) view.findViewById(R.id.apply_btn_submit);
        // Submit only calls submitApply, which repeats its own input checks before sending.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApply();
            }
        });
        villageInfoTv =(TextView)view.findViewById(R.id.villageInfoTv );
        phonePart1Tv = (TextView) view.findViewById(R.id.phone_1);
        phonePart2Tv = (TextView) view.findViewById(R.id.phone_2);
    }

    /**
     * Returns true and enables submit when the trimmed name is non-blank and, on the phone path,
     * all four trimmed digit fields are non-blank; otherwise it returns false and leaves the
     * button as it is. Here the phone path needs only applyWithPhone and a non-empty
     * householderPhone, with no length check.
     */
    public boolean checkInputComplete() {
        if (region.applyWithPhone&&!TextUtils.isEmpty(region.householderPhone)) {
            if (TextUtils.isEmpty(phoneDigit1Et.getText().toString().trim()) || TextUtils.isEmpty(phoneDigit2Et.getText().toString().trim()) || TextUtils
                    .isEmpty(phoneDigit3Et.getText().toString().trim()) || TextUtils.isEmpty(phoneDigit4Et.getText().toString().trim()))
                return false;
        }

        if(TextUtils.isEmpty(nameEt.getText().toString().trim()))
            return false;
        submitBtn.setEnabled(true);
        return true;
    }

    /**
     * The title is empty. The caller gets RESULT_OK after a successful application.
     */
    public static void start(Fragment fragment, RegionVillageBean region, int requestCode) {
        // The key "extra_data" must match the one onActivityCreated reads.
        Bundle data = new Bundle();
        data.putParcelable("extra_data", region);
        Intent i = CommonFragmentActivity.createIntent(fragment.getContext(), "", data,CheckPhoneFragment.class);
        fragment.startActivityForResult(i, requestCode);
    }
}

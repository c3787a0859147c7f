/*
 * Collects the province, city and branch of a bank card so a withdrawal can go ahead. Clicking a
 * selector field either reuses a cached list or asks the presenter to load one. The presenter's
 * callbacks store that list and open a BankCityListDialog through showBankPicker, tagged with the
 * current pickerType. The dialog returns the user's choice through onBankSelected, which records
 * the code and empties the next level's cached list. The complete button writes the chosen values
 * into the WithdrawInfo and sends it to the presenter. On success the screen is popped and the
 * target fragment is told through RefreshWithdrawCallback.
 */
package com.easemob.redpacketui.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.view.BankListView;
import app.view.WithdrawView;
import app.presenter.Presenter;
import app.redpacket.presenter2.WithdrawPresenter;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import chat.redpacket.ClickGuard;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

import java.util.ArrayList;

/**
 * 完善银行卡信息的Fragment
 */

public class BankCardInfoFragment extends RPBaseFragment
        implements View.OnClickListener, BankListView, BankCityListDialog.OnBankSelectedListener {

    /**
     * Show the chosen province, city and branch names; on submit their text, not the stored codes,
     * becomes the names written into withdrawInfo.
     */
    private TextView provinceView;
    private TextView cityView;
    private TextView bankView;

    private Button completeButton;
    /**
     * Set from the arguments by initViews, which reads its fields directly, so newInstance must be
     * given a non-null WithdrawInfo.
     */
    private WithdrawInfo withdrawInfo;
    private RefreshWithdrawCallback callback;

    /**
     * Cached lists for each level. An empty list means that level has not been loaded yet or was
     * reset by a choice at the level above; onClick uses this to decide whether to call the
     * presenter.
     */
    private ArrayList<BankInfo> provinces = new ArrayList<>();
    private ArrayList<BankInfo> cities = new ArrayList<>();
    private ArrayList<BankInfo> branches = new ArrayList<>();

    /**
     * Codes from the latest choices; the province code is sent when loading cities and the city
     * code when loading branches.
     */
    private String provinceCode;
    private String cityCode;
    private String branchCode;
    /**
     * City name delivered along with the branch list and put in front of the branch text on
     * submit, so prefix "A" and branch "B" give the branch name "AB".
     */
    private String branchPrefix;

    /**
     * Set by onClick to 276 for province, 286 for city or 296 for branch, and passed to the
     * dialog, which hands it back as the type in onBankSelected; while it is 0, showBankPicker
     * opens nothing.
     */
    private int pickerType = 0; //银行信息列表弹窗类型

    @Override
    protected View getTargetView() {
        // Uses getView, so it only works once the fragment's view has been created.
        return getView().findViewById(ViewIds.target_layout);
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        /**
         * 在调用此Fragment时，必须实现此接口，并由目标Fragment通过{@link #setTargetFragment(Fragment, int)}方法指定目标Fragment<br>
         * Listener from caller fragment
         */
        try {
            // Fails fast with a clear message when the target fragment does not implement
            // RefreshWithdrawCallback.
            callback = (RefreshWithdrawCallback) getTargetFragment();
        } catch (ClassCastException cce) {
            throw new ClassCastException("Calling Fragment must implement RefreshWithdrawCallback");
        }

        if (getArguments() != null) {
            withdrawInfo = getArguments().getParcelable("args_withdraw_info");
        }
        //填表区
        TextView name = (TextView) root.findViewById(ViewIds.tv_add_bankcard_name);
        TextView accountNo = (TextView) root.findViewById(ViewIds.tv_add_bankcard_no);
        completeButton = (Button) root.findViewById(ViewIds.btn_complete_ok);
        provinceView = (TextView) root.findViewById(ViewIds.tv_province_name);
        cityView = (TextView) root.findViewById(ViewIds.tv_city_name);
        bankView = (TextView) root.findViewById(ViewIds.tv_open_bank_name);

        //设置显示信息
        name.setText(withdrawInfo.bankName);
        accountNo.setText(withdrawInfo.cardNo);

        // Starts disabled; checkFormComplete enables it later, and nothing here disables it again.
        completeButton.setEnabled(false);
        completeButton.setOnClickListener(this);
        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        bankView.setOnClickListener(this);
    }

    @Override
    public void onBankSelected(BankInfo selectedInfo, int type) {
        // A null choice changes nothing.
        if (selectedInfo == null) {
            return;
        }
        checkFormComplete();
        if (type == 276) {
            provinceView.setText(selectedInfo.province);
            if (!TextUtils.isEmpty(selectedInfo.provinceNo)) {
                // The code is only replaced when the choice carries one, so an entry without a
                // number keeps the earlier code.
                provinceCode = selectedInfo.provinceNo;
            }
            //重选的话，清除后面内容
            if (this.cities != null && this.cities.size() > 0) {
                this.cities.clear();
            }
        } else if (type == 286) {
            cityView.setText(selectedInfo.city);
            if (!TextUtils.isEmpty(selectedInfo.cityNo)) {
                cityCode = selectedInfo.cityNo;
            }
            //重选的话，清除后面内容
            if (this.branches != null && this.branches.size() > 0) {
                this.branches.clear();
            }
        } else if (type == 296) {
            bankView.setText(selectedInfo.branchName);
            // Stored even if empty; submit then rejects it with the branch toast.
            branchCode = selectedInfo.branchCode;
        }
    }

    @Override
    public void showBranches(ArrayList<BankInfo> branches, String cityName) {
        hideLoading();
        this.branches = branches;
        // Kept so that reopening the cached branch list and submitting both use the same city
        // name.
        this.branchPrefix = cityName;
        showBankPicker(branches);
    }

    @Override
    public void showCardList(ArrayList<BankInfo> provinces) {
        hideLoading();
        this.provinces = provinces;
        showBankPicker(provinces);
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_complete_card_info;
    }

    @Override
    public void showBankList(ArrayList<BankInfo> cities) {
        hideLoading();
        this.cities = cities;
        showBankPicker(cities);
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * 检查信息填入是否完整, 决定是否enable按钮<br>
     * Check whether the form is completely filled
     */
    public void checkFormComplete() {
        // The check is one-way: once the button is enabled, nothing here runs again.
        if (!completeButton.isEnabled()) {
            if (!TextUtils.isEmpty(provinceView.getText().toString())
                    && !TextUtils.isEmpty(cityView.getText().toString())
                    && !TextUtils.isEmpty(cityView.getText().toString())) {
                completeButton.setEnabled(true);
            }
        }
    }

    @Override
    public void showUpdateSuccess() {
        hideLoading();
        // The screen is left before the caller is notified.
        getActivity().onBackPressed();
        callback.onWithdrawCompleted();
    }

    @Override
    public void showError(String code, String error) {
        hideLoading();
        showToast(error);
    }

    /**
     * The casts to WithdrawView in onClick depend on this returning a WithdrawPresenter.
     */
    public WithdrawView<BankListView> newPresenter() {
        return new WithdrawPresenter();
    }

    @Override
    public void showUpdateError(String errorCode, String error) {
        hideLoading();
        showToast(error);
    }

    /**
     * 新建与调用该Fragment的必要条件<br>
     * 需要参数{@link WithdrawInfo}
     */
    public static BankCardInfoFragment newInstance(WithdrawInfo withdrawInfo) {
        BankCardInfoFragment fragment = new BankCardInfoFragment();
        Bundle args = new Bundle();
        // Same key that initViews reads back.
        args.putParcelable("args_withdraw_info", withdrawInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 该方法只负责数据的获取，弹窗及选择的实现由{@link BankCityListDialog}及{@link BankCityListDialog.OnBankSelectedListener}提供<br>
     * Step 1
     */
    @Override
    public void onClick(View v) {
        // Repeated rapid clicks are dropped.
        if (ClickGuard.isFastClick()) {
            return;
        }
        final int id = v.getId();

        if (id == ViewIds.btn_complete_ok) {
            // Submit checks province, then city, then branch, and only the first missing one gets
            // a toast.
            if (provinces.size() == 0 || TextUtils.isEmpty(provinceCode)) {
                showToast(context.getString(StringResourceIds.choose_province_plz));
                return;
            }
            if (cities.size() == 0 || TextUtils.isEmpty(cityCode)) {
                showToast(context.getString(StringResourceIds.choose_city_plz));
                return;
            }
            if (branches.size() == 0 || TextUtils.isEmpty(branchCode)) {
                showToast(context.getString(StringResourceIds.choose_bank_branch_name_plz));
                return;
            }
            withdrawInfo.province = provinceView.getText().toString();
            withdrawInfo.city = cityView.getText().toString();
            // For example, prefix "A" and branch text "B" give "AB"; with no prefix, the branch
            // text is used as it is.
            withdrawInfo.branchName = !TextUtils.isEmpty(branchPrefix) ? branchPrefix + bankView.getText().toString() : bankView.getText().toString();
            withdrawInfo.branchCode = branchCode;

            ((WithdrawView) presenter).updateCardInfo(withdrawInfo);
            // Loading is hidden again by showUpdateSuccess or showUpdateError.
            showLoading();
        }


        if (id == ViewIds.tv_province_name) {
            pickerType = 276; //省
            // A cached list opens the picker straight away, with no presenter call.
            if (provinces.size() > 0) {
                showCardList(provinces);
            } else {
                //调接口获取省份银行数据
                ((WithdrawView) presenter).loadCards(pickerType);
                showLoading();
            }
        }

        if (id == ViewIds.tv_city_name) {
            pickerType = 286; //市
            // Cities can only be loaded once a province code exists.
            if (provinces.size() == 0 || TextUtils.isEmpty(provinceCode)) {
                showToast(context.getString(StringResourceIds.choose_province_plz));
                return;
            }
            if (cities.size() > 0) {
                showBankList(cities);
            } else {
                //调接口获取城市银行数据
                ((WithdrawView) presenter).loadBankList(provinceCode, pickerType);
                showLoading();
            }
        }

        if (id == ViewIds.tv_open_bank_name) {
            pickerType = 296; //开户分行
            // Branches need both a province and a city; the load sends the city code together with
            // the bank number and name from withdrawInfo.
            if (provinces.size() == 0 || TextUtils.isEmpty(provinceCode)) {
                showToast(context.getString(StringResourceIds.choose_province_plz));
                return;
            }
            if (cities.size() == 0 || TextUtils.isEmpty(cityCode)) {
                showToast(context.getString(StringResourceIds.choose_city_plz));
                return;
            }
            if (branches.size() > 0) {
                showBranches(branches, branchPrefix);
            } else {
                //调接口获取支行银行数据
                ((WithdrawView) presenter).loadBranches(cityCode, withdrawInfo.bankNo, withdrawInfo.bankName, pickerType);
                showLoading();
            }
        }

    }

    /**
     * Step2<br>
     * 显示银行信息列表弹窗
     */
    private void showBankPicker(ArrayList<BankInfo> data) {
        // An empty list opens no dialog. Setting this fragment as the dialog's target is how the
        // choice comes back to onBankSelected. A detached fragment shows nothing.
        if (pickerType != 0 && data.size() > 0) {
            BankCityListDialog dialog = BankCityListDialog.newInstance(data, pickerType);
            dialog.setTargetFragment(this, 0);
            if (getActivity() != null) {
                dialog.show(getSupportFragmentManager(getActivity()), "dialog");
            }
        }
    }


    /**
     * 向调用本Fragment的Fragment发起回调<br>
     * Listener interface for communication with Fragment who calls the {@link BankCardInfoFragment}
     */
    public interface RefreshWithdrawCallback {
        /**
         * Called after a successful card update, once the screen has been popped.
         */
        void onWithdrawCompleted();
    }

}

/*
 * Shows the signed-in user's account balance. When the view is created it first shows the cached
 * balance from preferences, then requests the account info. The response is rounded to two
 * decimals, cached again and shown. If no session exists when the fragment attaches, it opens
 * login and finishes the host activity.
 */
package com.dorsario.lock.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.bean.AccountBean;
import com.dorsario.tjjrj.R;

import java.math.BigDecimal;

public class AmountFragment extends BaseFragment {
    private TextView balanceView;

    /**
     * Opens this fragment inside a title-bar activity, titled from the balance string resource.
     */
    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(
                context, context.getString(R.string.my_user_amount), null, AmountFragment.class));
    }

    private void handleBalance(AccountBean accountBean) {
        double b = accountBean.balance;
        // new BigDecimal(double) keeps the exact binary value before rounding half-up, so 0.125
        // becomes "0.13" and 3 becomes "3.00".
        BigDecimal bigDecimal = new BigDecimal(b).setScale(2, BigDecimal.ROUND_HALF_UP);
        String bigDecimalValue = bigDecimal.toString();

        // The cache is written before display, so the next visit's first draw in loadBalance shows
        // this rounded value.
        AppPreferences.setMoney(getContext(),bigDecimalValue);
        setBalance(bigDecimalValue);
    }
    private void bindViews(View view) {
        balanceView = (TextView) view.findViewById(R.id.tv_less_money);
    }
    /**
     * Must run after bindViews, because setBalance writes to balanceView.
     */
    private void loadBalance() {
        //setBalance,从AppPre的余额取值
        setBalance(AppPreferences.getMoney(getContext()));

        //发请求获取余额
        getBalance();
    }

    private void setBalance(String value){
        balanceView.setText(value);
    }
    public void getBalance() {
        // On success the account bean goes to handleBalance. On failure only a toast is shown, and
        // the cached value stays on screen.
        sendRequest(ApiClient.getInstance().getPaymentApi().getAccountInfo(0), this::handleBalance,
                throwable -> ToastUtil.showError(throwable, getContext()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_amount, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        loadBalance();

    }
}

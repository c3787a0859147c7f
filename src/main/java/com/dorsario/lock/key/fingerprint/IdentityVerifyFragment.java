/*
 * Collects a six-digit password and sends it to the lock through LockManager. Each text change
 * lights one divider per typed digit. At six characters, verifyPassword checks the format, shows a
 * progress dialog and calls addKeyPeriod when type is 1, or setKeyTime otherwise; either callback
 * carries the address and the code. startVerify supplies the address and type as fragment
 * arguments, and onViewCreated reads them before initViews wires the views.
 */
package com.dorsario.lock.key.fingerprint;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.tjjrj.R;

public class IdentityVerifyFragment extends BaseFragment implements TextWatcher {

    EditText passwordInput;
    ScrollView scrollView;
    TextView errorText;
    /**
     * The six divider views d1 to d6 in order; index i is lit once at least i + 1 characters are
     * typed.
     */
    private View[] divs;
    private View d1;
    private View d2;
    private View d3;
    private View d4;
    private View d5;
    private View d6;
    private boolean verifying = false;
    /**
     * Read from the "type" argument; 1 selects addKeyPeriod and any other value selects
     * setKeyTime.
     */
    private int type;

    /**
     * divs is filled before the text watcher is attached, because onTextChanged indexes it.
     * ScrollToErrorRunnable is posted to the root view so it runs after this setup finishes, and
     * ShowHintRunnable is posted to the input 200 ms later.
     */
    private void initViews(View view) {
        d1 = view.findViewById(R.id.ll_d1);
        d2 = view.findViewById(R.id.ll_d2);
        d3 = view.findViewById(R.id.ll_d3);
        d4 = view.findViewById(R.id.ll_d4);
        d5 = view.findViewById(R.id.ll_d5);
        d6 = view.findViewById(R.id.ll_d6);
        divs = new View[]{d1, d2, d3, d4, d5, d6};
        view.findViewById(R.id.ll_pwd).setOnClickListener(new VerifyHintClickListener(this));
        passwordInput = (EditText) view.findViewById(R.id.gpv_passwordType);
        scrollView = ((ScrollView) view.findViewById(R.id.scroll));
        errorText = ((TextView) view.findViewById(R.id.pwd_error));
        getView().post(new ScrollToErrorRunnable(this));
        passwordInput.addTextChangedListener(this);
        View cancelView = View.inflate(getContext(), R.layout.title_cancel, null);
        cancelView.setPadding(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
        getTitleBar().setLeftView(cancelView, new BackClickListener(this));
        passwordInput.postDelayed(new ShowHintRunnable(this), 200);
    }

    /**
     * Returns all six dividers to the plain background; the bound 5 matches the six entries of
     * divs.
     */
    final void resetDividers() {
        for (int i = 0; i <= 5; i++) {
            divs[i].setBackgroundResource(R.drawable.bg_divider);
        }
    }

    final void addLayoutListener(View view1, View view2) {
        view1.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollOnLayoutListener(this, view2, view1));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    //验证密码
    public void verifyPassword(final String code) {
        // Anything other than exactly six ASCII digits, such as null, "", "12a456" or "1234567",
        // shows the error text and sends nothing.
        if (TextUtils.isEmpty(code) || !code.matches("[0-9]{6}")) {
            errorText.setText(getString(R.string.incorrect_password));
            return;
        }

        // The address travels under the key "extra.date", as startVerify puts it.
        String address = getArguments().getString("extra.date");
        showProgress(getString(R.string.common_waiting), new VerifyCancelListener(this));
        if (type == 1) {
            LockManager.getInstance(getContext()).addKeyPeriod(address, code, 1, new VerifyListCallback(this, address, code));
        } else {
            LockManager.getInstance(this.getContext()).setKeyTime(address, code, new CardListCallback(this, code, address));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_identity_vertify, null);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // With length 3, indices 0 to 2 get the selected background and 3 to 5 the plain one. From
        // length 6 up, the whole text goes to verifyPassword, so a seventh digit triggers a call
        // that fails the format check.
        int length = text.length();
        for (int index = 0; index <= 5; index++) {
            if (index <= length - 1) {
                divs[index].setBackgroundResource(R.drawable.bg_divider_selected);
            } else {
                divs[index].setBackgroundResource(R.drawable.bg_divider);
            }
        }
        if (length >= 6) {
            verifyPassword(text.toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        initViews(view);
    }

    /**
     * Opens TitleBarFragmentActivity hosting this fragment, passing the address under "extra.date"
     * and the type under "type", the keys that onViewCreated and verifyPassword read back.
     */
    public static void startVerify(Context context, String address, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("extra.date", address);
        bundle.putInt("type", type);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.my_identity_verify), bundle, IdentityVerifyFragment.class));
    }
}

/*
 * Screen that asks for the current six-digit number password before it can be changed. Keyboard
 * taps reach appendDigit through ModifyKeyListener, which fills six PasswordTextView slots from
 * left to right. ModifyTextListener is bound to the sixth slot and reads and writes this
 * fragment's package-private fields (savedPassword, inputPassword, mErrorNum, account, promptView)
 * to check the entry. The again and delete links edit the slots. A LoginBeanHolder event
 * subscribed in onViewCreated clears the number password and opens the main screen. initViews must
 * run before bindListeners, because the listeners are attached to views that initViews looks up.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.EventBus;
import app.lib.core.util.PasswordCrypto;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.setting.securitysetting.number.view.NumericKeyboard;
import com.dorsario.lock.setting.securitysetting.number.view.PasswordTextView;
import com.dorsario.tjjrj.R;

public class ModifyNumberPasswordFragment extends BaseFragment implements View.OnClickListener {

    private NumericKeyboard keyboard;

    PasswordTextView pwdView1;
    PasswordTextView pwdView2;
    PasswordTextView pwdView3;
    PasswordTextView pwdView4;
    PasswordTextView pwdView5;
    PasswordTextView pwdView6;
    TextView promptView;
    private TextView againView;
    private TextView deleteView;
    private TextView forgetView;

    /**
     * Count of wrong entries, starting at 0. ModifyTextListener increments it and logs out once it
     * reaches maxErrorNum, so with a limit of 5 that happens on the fifth miss.
     */
    int mErrorNum;
    int maxErrorNum=5;

    String savedPassword;
    String inputPassword;

    /**
     * Login name, decrypted in onViewCreated and handed to the login screen after a logout.
     */
    String account;


    /**
     * Clears the rightmost filled slot, scanning from slot six down to slot one; when every slot
     * is already empty, nothing changes.
     */
    private void deleteLastDigit() {
        if (!TextUtils.isEmpty(pwdView6.getTextContent())) {
            pwdView6.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdView5.getTextContent())) {
            pwdView5.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdView4.getTextContent())) {
            pwdView4.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdView3.getTextContent())) {
            pwdView3.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdView2.getTextContent())) {
            pwdView2.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdView1.getTextContent())) {
            pwdView1.setTextContent("");
        }
    }

    /**
     * Opens this fragment in a TitleBarFragmentActivity titled with the input-password string,
     * passing no arguments.
     */
    public static void start(Context context) {
        Intent i = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.security_input_password), null,
                ModifyNumberPasswordFragment.class);
        context.startActivity(i);
    }


    /**
     * Empties all six slots at once; used by the again link and after a wrong entry.
     */
    final void clearText(){
        pwdView1.setTextContent("");
        pwdView2.setTextContent("");
        pwdView3.setTextContent("");
        pwdView4.setTextContent("");
        pwdView5.setTextContent("");
        pwdView6.setTextContent("");
    }

     /**
      * Puts the digit in the first empty slot, so the slots fill from left to right; for example,
      * with slots 1 to 3 filled, a tap lands in slot 4. Once all six are full, further digits are
      * dropped. Slot six carries the text-changed listener bound in bindListeners.
      */
     final void appendDigit(String digit) {
        if (TextUtils.isEmpty(pwdView1.getTextContent())) {
            pwdView1.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdView2.getTextContent())) {
            pwdView2.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdView3.getTextContent())) {
            pwdView3.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdView4.getTextContent())) {
            pwdView4.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdView5.getTextContent())) {
            pwdView5.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdView6.getTextContent())) {
            pwdView6.setTextContent(digit);
        }
    }


    private void bindListeners(){
        keyboard.setOnNumberClick(new ModifyKeyListener(this));
        pwdView6.setOnTextChangedListener(new ModifyTextListener(this));
    }

    /**
     * Looks up the keypad, the six slots, the prompt and the three links in the inflated layout.
     * The prompt starts with the verification text, and the forget link is hidden on this screen.
     */
    public void initViews(View parent) {
        keyboard = (NumericKeyboard) parent.findViewById(R.id.numeric_keyboard);

        pwdView1 = (PasswordTextView) parent.findViewById(R.id.et_pwd1);
        pwdView2 = (PasswordTextView) parent.findViewById(R.id.et_pwd2);
        pwdView3 = (PasswordTextView) parent.findViewById(R.id.et_pwd3);
        pwdView4 = (PasswordTextView) parent.findViewById(R.id.et_pwd4);
        pwdView5 = (PasswordTextView) parent.findViewById(R.id.et_pwd5);
        pwdView6 = (PasswordTextView) parent.findViewById(R.id.et_pwd6);
        promptView = (TextView) parent.findViewById(R.id.tv_number_prompt);

        againView = (TextView) parent.findViewById(R.id.tv_again);
        deleteView = (TextView) parent.findViewById(R.id.tv_delete);
        forgetView = (TextView) parent.findViewById(R.id.tv_number_forget);


        promptView.setText(getString(R.string.security_number_verification));
        againView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        forgetView.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_again:
                clearText();
                break;
            case R.id.tv_delete:
                deleteLastDigit();
                break;
            // Forget branch: ends the session, broadcasts LogoutEvent, drops the stored number
            // password, opens login with the decrypted account, then closes this screen.
            case R.id.tv_number_forget:
                SessionHelper.logout(getContext());
                EventBus.getDefault().post(new LogoutEvent());
                AppPreferences.clearNumberPwd(getActivity());
                LoginFragment.startWithPhone(getActivity(), account);
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        final View view = inflater.inflate(R.layout.fragment_verification_number_pwd, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored user name is kept encrypted and must be decrypted before it can be passed to
        // the login screen.
        account=AppPreferences.getUserName(getActivity());
        account=PasswordCrypto.decrypt(account);
        initViews(view);
        bindListeners();
        subscribeEvent(LoginBeanHolder.class, this::onLoginSuccess);
    }

    /**
     * Runs on each LoginBeanHolder event: it clears the number password first, then starts
     * MainActivity.
     */
    private void onLoginSuccess(LoginBeanHolder bean) {
        AppPreferences.clearNumberPwd(getActivity());
        startActivity(new Intent(getActivity(), MainActivity.class));
    }
}

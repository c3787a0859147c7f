/*
 * Gate screen that asks for the six-digit number password. It is hosted in a
 * CommonFragmentActivity and started with an optional Bundle. Keyboard taps reach appendDigit
 * through VerificationNumberKeyListener and fill six slots from left to right, and
 * VerificationPasswordTextListener is bound to the sixth slot. The error counters, the stored and
 * entered passwords, the account and the prompt are package-private so those listener classes can
 * reach them. The forget link logs out, and a later LoginBeanHolder event leads on to
 * MainActivity. handleBackPress returns true for every back press, and onDestroy resets the
 * application's verify-disabled flag.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import android.app.Activity;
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

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.setting.securitysetting.number.view.NumericKeyboard;
import com.dorsario.lock.setting.securitysetting.number.view.PasswordTextView;
import com.dorsario.tjjrj.R;

public class VerificationNumberPasswordFragment extends BaseFragment implements View.OnClickListener, BackPressHandler {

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
     * Wrong-entry count, starting at 0, measured against a limit of 5.
     */
    int mErrorNum;
    int maxErrorNum = 5;

    String savedPassword;
    String inputPassword;

    /**
     * Decrypted login name that the forget link passes to the login screen.
     */
    String account;

    /**
     * Intent passed in the arguments under the key "extra.actions"; it stays null when there are
     * no arguments or no such entry, and here it is only logged.
     */
    Intent mIntent;


    /**
     * Clears the rightmost filled slot, from slot six down to slot one; does nothing when every
     * slot is empty.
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
     * Empties all six slots; used by the again link.
     */
    final void clearText() {
        pwdView1.setTextContent("");
        pwdView2.setTextContent("");
        pwdView3.setTextContent("");
        pwdView4.setTextContent("");
        pwdView5.setTextContent("");
        pwdView6.setTextContent("");
    }

    /**
     * Fills the first empty slot, for example slot 4 when slots 1 to 3 hold digits; once all six
     * are full, the digit is dropped.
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


    /**
     * The keyboard and slot six are looked up in initViews, so this must run after it.
     */
    private void bindListeners() {
        keyboard.setOnNumberClick(new VerificationNumberKeyListener(this));
        pwdView6.setOnTextChangedListener(new VerificationPasswordTextListener(this));
    }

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


        againView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // Unlike the modify screen, the forget link stays visible here and is routed to onClick.
        forgetView.setOnClickListener(this);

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
            // Forget: ends the session, posts LogoutEvent, clears the number password and opens
            // login with the account. This branch does not finish the activity; onLoginSuccess
            // does that after a login event.
            case R.id.tv_number_forget:
                SessionHelper.logout(getContext());
                EventBus.getDefault().post(new LogoutEvent());
                AppPreferences.clearNumberPwd(getActivity());
                LoginFragment.startWithPhone(getActivity(), account);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied.
        final View view = inflater.inflate(R.layout.fragment_verification_number_pwd, null);

        return view;
    }

    @Override
    public void onDestroy() {
        // Sets the application's verify-disabled flag back to false as this screen goes away,
        // before the base teardown runs.
        TerminusApplication.getInstance().setVerifyDisabled(false);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user name is stored encrypted and is decrypted before it is passed to the login
        // screen.
        account = AppPreferences.getUserName(getActivity());
        account = PasswordCrypto.decrypt(account);
        Bundle arguments = getArguments();
        // Arguments are null when the screen is started without a Bundle, and then mIntent stays
        // null.
        if (arguments != null) {
            mIntent = arguments.getParcelable("extra.actions");
        }
        // Logs the text "null" instead of reading the action of a missing intent.
        LogUtil.i("MainActivity",mIntent==null?"null":mIntent.getAction());

        initViews(view);
        bindListeners();
        subscribeEvent(LoginBeanHolder.class, this::onLoginSuccess);
    }

    /**
     * On a login event: drops the number password, opens MainActivity and finishes this screen, so
     * the user lands on the main screen.
     */
    private void onLoginSuccess(LoginBeanHolder bean) {
        AppPreferences.clearNumberPwd(getActivity());
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    /**
     * The result is delivered to the given activity's onActivityResult with requestCode; b is
     * handed to CommonFragmentActivity.createIntent together with this fragment class.
     */
    public static void startForResult(Activity activity, Bundle b,int requestCode) {
        Intent i = CommonFragmentActivity.createIntent(activity, "VerificationNumberPasswordFragment", b,
                VerificationNumberPasswordFragment.class);
        activity.startActivityForResult(i, requestCode);
    }


    public static void start(Context context, Bundle b) {
        Intent i = CommonFragmentActivity.createIntent(context, "VerificationNumberPasswordFragment", b, VerificationNumberPasswordFragment.class);
        // A context that is not an Activity, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * Returns true for every back press and does nothing else.
     */
    @Override
    public boolean handleBackPress() {
        return true;
    }

}

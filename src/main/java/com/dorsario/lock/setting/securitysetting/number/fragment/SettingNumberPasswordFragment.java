/*
 * Screen for entering a new six-digit number password. Keyboard taps pass through
 * SettingNumberKeyListener into appendDigit, and SettingPasswordTextListener is bound to the sixth
 * slot. The package-private fields type, inputBuffer and firstPassword, and the slot views, can be
 * reached by those listener classes in this package. The screen is started for a result from a
 * fragment, so the caller's onActivityResult sees RESULT_CANCELED when the user backs out.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.setting.securitysetting.number.view.NumericKeyboard;
import com.dorsario.lock.setting.securitysetting.number.view.PasswordTextView;
import com.dorsario.tjjrj.R;

public class SettingNumberPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Entry step; the again link resets it to 0, together with the buffer and the prompt.
     */
    int type;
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

    /**
     * Accumulated input; the again link empties it in full.
     */
    StringBuffer inputBuffer = new StringBuffer();
    String firstPassword;


    /**
     * Clears the rightmost filled slot, checking slot six down to slot one; does nothing when
     * every slot is empty.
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
     * Empties all six slots; used when the again link restarts entry.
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
     * The digit goes into the first empty slot, so with slots 1 to 3 filled a tap lands in slot 4;
     * a seventh digit is ignored.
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
     * The listeners need the keyboard and slot six, so this must follow initViews.
     */
    private void bindListeners() {
        keyboard.setOnNumberClick(new SettingNumberKeyListener(this));
        pwdView6.setOnTextChangedListener(new SettingPasswordTextListener(this));
    }

    /**
     * Looks up the keypad, slots, prompt and the again and delete links, and routes those two
     * links to onClick.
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
        againView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Again restarts entry from scratch: the buffer is emptied (delete from 0 to its
            // length works even when it is already empty), the prompt goes back to the input text,
            // type becomes 0 and the slots are cleared.
            case R.id.tv_again:
                int length = inputBuffer.length();
                inputBuffer.delete(0, length);
                promptView.setText(getString(R.string.security_input_password));
                type = 0;
                clearText();
                break;
            case R.id.tv_delete:
                deleteLastDigit();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied.
        final View view = inflater.inflate(R.layout.fragment_setting_number_pwd, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }

    /**
     * Launching through the fragment rather than its activity sends the result to that fragment's
     * onActivityResult with the given request code; NumberFragment uses 102.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        Intent i = TitleBarFragmentActivity.createIntent(fragment.getActivity(), fragment.getString(R.string.security_setting_number), null,
                SettingNumberPasswordFragment.class);
        fragment.startActivityForResult(i, requestCode);
    }
}

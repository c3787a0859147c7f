/*
 * Security settings menu with six rows, each opening its own screen; the phone-number row also
 * shows the current user's masked number as its right text. bindViews reads the signed-in user id
 * and hands executeUITask two lambdas. One loads that user's DBUser from the database, and the
 * other formats the result with MessageStore. bindViews then wires the rows to onClick, which maps
 * each row id to the matching start or launch call.
 */
package com.dorsario.lock.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.setting.securitysetting.BindingFragment;
import com.dorsario.lock.setting.securitysetting.LogoffFragment;
import com.dorsario.lock.setting.securitysetting.PrivacyFragment;
import com.dorsario.lock.setting.securitysetting.SecuritySetFragment;
import com.dorsario.lock.setting.securitysetting.passwordreset.PasswordResetFragment;
import com.dorsario.lock.setting.securitysetting.phonenumberchange.PhoneNumberFragment;
import com.dorsario.tjjrj.R;

public class SecurityFragment extends BaseFragment implements View.OnClickListener {
    private CommonListItemView privacyItem;
    private CommonListItemView cleanItem;
    private CommonListItemView securitySettingItem;
    private CommonListItemView mPhoneNumber;
    private CommonListItemView bindingItem;
    private CommonListItemView passwordResetItem;

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(
                context,
                context.getString(R.string.my_setting_security),
                null,
                SecurityFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_security, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

    }

    public void bindViews(View view) {
        bindingItem = (CommonListItemView) view.findViewById(R.id.ll_account_binding);
        mPhoneNumber = (CommonListItemView) view.findViewById(R.id.rl_phone_number);
        passwordResetItem = (CommonListItemView) view.findViewById(R.id.ll_password_reset);
        securitySettingItem = (CommonListItemView) view.findViewById(R.id.ll_security_setting);
        privacyItem = (CommonListItemView) view.findViewById(R.id.ll_privacy);
        cleanItem = (CommonListItemView) view.findViewById(R.id.ll_clean_setting);
        // The id is read once, when the views are bound, and captured by the loader below.
        final String uid = SessionHelper.getCurrentUserId(getContext());
        // The first lambda's return value is the argument of the second, which sets the phone
        // row's right text; the third argument is null.
        executeUITask(() -> {
            // getContext is called when the loader runs, not when bindViews does.
            DBUser dbUser = DatabaseManager.getInstance(getContext()).getUserDao().load(uid);
            return dbUser;
        }, dbUser -> {
            mPhoneNumber.setRightText(MessageStore.getMaskedPhone(dbUser));
        }, null);
        bindingItem.setOnClickListener(this);
        mPhoneNumber.setOnClickListener(this);
        passwordResetItem.setOnClickListener(this);
        securitySettingItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        cleanItem.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each case opens one screen, for example ll_clean_setting opens LogoffFragment. Ids not
        // listed do nothing because there is no default.
        switch (v.getId()) {
            case R.id.ll_account_binding:
                BindingFragment.start(getContext());
                break;
            case R.id.ll_clean_setting:
                LogoffFragment.start(getContext());
                break;
            case R.id.ll_password_reset:
                PasswordResetFragment.launch(getContext());
                break;
            case R.id.ll_privacy:
                PrivacyFragment.start(getContext());
                break;
            case R.id.ll_security_setting:
                SecuritySetFragment.start(getContext());
                break;
            case R.id.rl_phone_number:
                PhoneNumberFragment.launch(getContext());
                break;
        }
    }

}

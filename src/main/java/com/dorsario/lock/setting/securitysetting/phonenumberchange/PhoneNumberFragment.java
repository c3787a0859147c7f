/*
 * Shows the signed-in user's masked phone, with a button that moves on to
 * PhoneNumberChangeFragment. The user is loaded from the database by the session user id, and the
 * button finishes this host after opening the next screen.
 */
package com.dorsario.lock.setting.securitysetting.phonenumberchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.tjjrj.R;

public class PhoneNumberFragment extends BaseFragment implements View.OnClickListener {
    private CommonListItemView phoneItemView;

    private HaloButton changeButton;

    /**
     * Opens the screen in a title-bar host with no arguments.
     */
    public static void launch(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string
                .security_phone_change), null, PhoneNumberFragment.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phonenumber, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
        phoneItemView = (CommonListItemView) view.findViewById(R.id.rl_security_phone);
        changeButton = (HaloButton) view.findViewById(R.id.btn_security_phone_change);
        changeButton.setEnabled(true);
        changeButton.setStatus(0);
        String currentUserId = SessionHelper.getCurrentUserId(getContext());
        // The first lambda loads the user record; the second writes its masked phone into the row.
        executeUITask(() -> {
            DBUser user = DatabaseManager.getInstance(getContext()).getUserDao().load(currentUserId);
            return user;
        }, user -> {
            phoneItemView.setRightText(MessageStore.getMaskedPhone(user));
        }, null);
        changeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_security_phone_change:
                // This host is finished so back from the change flow does not return here.
                PhoneNumberChangeFragment.launch(getActivity());
                getActivity().finish();
                break;
        }
    }

}

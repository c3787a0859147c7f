package com.dorsario.lock.login;

import android.view.View;

/**
 * The title bar's cancel: closes the screen of the fragment.
 */
class LoginVerifyFinishListener implements View.OnClickListener {
    private final LoginVerifyDeviceFragment fragment;

    LoginVerifyFinishListener(LoginVerifyDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}

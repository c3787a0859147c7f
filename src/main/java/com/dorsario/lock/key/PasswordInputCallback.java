/*
 * Connects a grid password view in a verification dialog to the up-and-down key fragment. Each
 * text change marks as many indicator views selected as there are typed characters. A finished
 * input submits the code together with the fragment's phone number, the fixed string "0", the
 * ready callback and the dialog's views.
 */
package com.dorsario.lock.key;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsario.component.editText.GridPasswordView;
import com.dorsario.lock.key.dialog.MessageDialog;
import com.dorsario.lock.key.utils.KeySyncUtils;

import java.util.List;

class PasswordInputCallback implements GridPasswordView.OnPasswordChangedListener {
    final KeyUpAndDownFragment fragment;
    /**
     * Raw list of indicator views. Each element is cast to View, so an entry that is not a View
     * throws ClassCastException on the next text change.
     */
    final List views;
    final KeySyncUtils.ReadyCallback keyboardCallback;
    final TextView firstTextView;
    final TextView secondTextView;
    final Button confirmButton;
    final MessageDialog dialog;

    PasswordInputCallback(KeyUpAndDownFragment fragment, List list, KeySyncUtils.ReadyCallback keyboardCallback, TextView firstTextView, TextView secondTextView, Button confirmButton, MessageDialog dialog) {
        this.fragment = fragment;
        this.views = list;
        this.keyboardCallback = keyboardCallback;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
    }

    @Override
    public void onInputFinish(String s) {
        // The dialog's text views, button and dialog itself are passed along so the fragment can
        // update or close them after submitting.
        fragment.submitVerifyCode(fragment.mPhoneNumber, s,
                "0", keyboardCallback, firstTextView, secondTextView,
                confirmButton, dialog);
    }

    @Override
    public void onTextChanged(String s) {
        for (int i = 0; i < views.size(); i++) {
            View view = (View) views.get(i);
            // With four indicators and "12" typed, views 0 and 1 are selected and views 2 and 3
            // are cleared; text longer than the list selects them all.
            if (i < s.length()) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }
}

/*
 * Timer task that shows the soft keyboard for the given EditText using the fragment's activity's
 * InputMethodManager. It runs on the timer's background thread and needs the fragment to be
 * attached, because getActivity is called without a check.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final MeetingSearchFragment fragment;
    final EditText editText;

    ShowKeyboardTask(MeetingSearchFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void run() {
        InputMethodManager inputMgr = (InputMethodManager) fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(editText, 0);
    }
}

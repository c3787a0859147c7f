/*
 * Handles the keyboard's Done action on the topic search field. It hides the soft keyboard, then
 * makes TopicSerchListFragment return the typed or selected topic to its caller and close. Any
 * other editor action is left unhandled.
 */
package com.dorsario.lock.sesame.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final TopicSerchListFragment fragment;

    SearchEditorActionListener(TopicSerchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // A second hide goes through the fragment's shared manager, using the token of
            // whatever view has focus in the activity rather than the text view itself.
            fragment.inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken()
                    , InputMethodManager.HIDE_NOT_ALWAYS);
            fragment.getContent();
            return true;
        }
        return false;
    }
}

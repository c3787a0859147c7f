/*
 * Keeps an edit field on the fragment within its length limit and free of spaces, and updates the
 * fragment's character counter. On each change it reinstalls a length filter built from
 * fragment.maxLength and strips spaces. After each change it stores the new length on the
 * fragment, shows it as "length/max" and cuts the text back to the limit if needed.
 */
package com.dorsario.lock.user.myorder;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

  class LengthLimitWatcher implements TextWatcher {

  final UserIndiviualityFragment fragment;

  LengthLimitWatcher(UserIndiviualityFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The filter is rebuilt on every change, so a new fragment.maxLength takes effect on the next
    // keystroke.
    fragment.contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fragment.maxLength)});
    if (s.toString().contains(" ")) {
      // Splitting on " " and joining the parts drops every space, e.g. "a b c" becomes "abc";
      // setText then fires this watcher again with the cleaned text.
      String[] parts = s.toString().split(" ");
      String joined = "";
      for (int i = 0; i < parts.length; i++) {
        joined += parts[i];
      }
      fragment.contentEdit.setText(joined);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    fragment.length = fragment.contentEdit.getText().toString().length();
    fragment.countView.setText(fragment.length + "/" + fragment.maxLength);
    // For a limit of 10, a 12-character text is cut to its first 10 characters.
    if (fragment.length > fragment.maxLength) {
      fragment.contentEdit.setText(fragment.contentEdit.getText().toString().substring(0, fragment.maxLength));
    }
    // Moves the cursor to the end of the text, since setText would otherwise reset its position.
    fragment.contentEdit.setSelection(fragment.length);
  }
}

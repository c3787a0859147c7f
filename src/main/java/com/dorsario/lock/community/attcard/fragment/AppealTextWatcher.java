/*
 * Caps an appeal fragment's content input at 2000 characters, updating its counter text after each
 * edit and cutting the text back once the limit is passed.
 */
package com.dorsario.lock.community.attcard.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框监听
 */
class AppealTextWatcher implements TextWatcher {

  final AppealFragment appealFragment;


  AppealTextWatcher(AppealFragment appealFragment) {
    this.appealFragment = appealFragment;

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    int length = appealFragment.contentEdit.getText().toString().length();
    appealFragment.mCount.setText(length + "/2000");
    if (length > 2000) {
      // This runs after the counter update, so the counter is set from the length before the cut,
      // e.g. 2005/2000.
      appealFragment.contentEdit.setText(appealFragment.contentEdit.getText().toString().substring(0, 2000));
    }
  }
}

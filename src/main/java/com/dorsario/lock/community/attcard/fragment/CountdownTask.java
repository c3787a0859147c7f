/*
 * On each timer run, posts a Message to the appeal fragment's presenter whose what field is a
 * counter that starts at 1 and drops by one after each use.
 */
package com.dorsario.lock.community.attcard.fragment;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final AppealFragment appealFragment;
  int count = 1;


  CountdownTask(AppealFragment appealFragment) {
      super();
      this.appealFragment = appealFragment;

  }

  @Override
  public void run() {
    Message msg = new Message();
    msg.what = count--;
    appealFragment.presenter.sendMessage(msg);
  }
}

/*
 * Receives the report-result broadcast and reads the score from the JSON in its data extra. In the
 * foreground the score is shown in the OpenDoorFragment; otherwise a success message carrying the
 * score is reported through NfcUnlockLogger on an empty key.
 */
package com.dorsario.lock.key.opendoor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import chat.redpacket.ClickGuard;

import com.dorsario.lock.nfc.unlock.NfcUnlockLogger;
import com.dorsario.lock.nfclibrary.ConciseNfcKey;

import org.json.JSONObject;

class ScoreResultReceiver extends BroadcastReceiver {
  ScoreResultReceiver(OpenDoorFragment fragment) {
    this.fragment = fragment;
  }

  final OpenDoorFragment fragment;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (TextUtils.equals(intent.getAction(), "com.dorsario.lock.library.report.RESULT")) {
      String result = intent.getStringExtra("data");

      try {
        // Empty or missing data is ignored; optString gives an empty string when Score is absent,
        // and malformed JSON is caught below.
        if (!TextUtils.isEmpty(result)) {
          JSONObject object = new JSONObject(result);
          String score = object.optString("Score");

          if (ClickGuard.isAppInForeground(context)) {
            fragment.showIntegral(score);
          } else {
            ConciseNfcKey key = ConciseNfcKey.createEmpty();
            key.errorMessage = "开门成功+" + score + "分，打开示例APP查看当前总积分";
            NfcUnlockLogger.reportResult(context, key, false);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}

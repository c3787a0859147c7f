/*
 * Handles score reports broadcast after a door opens. The JSON in the "data" extra is read for its
 * "Score" field. When ClickGuard.isInForeground reports false, a message with the score goes to
 * NfcUnlockLogger on an empty NFC key. OpenDoorActivity registers it only while resumed.
 */
package com.dorsario.lock.pass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import chat.redpacket.ClickGuard;

import com.dorsario.lock.nfc.unlock.NfcUnlockLogger;
import com.dorsario.lock.nfclibrary.ConciseNfcKey;

import org.json.JSONObject;

class ScoreResultReceiver extends BroadcastReceiver {
    final OpenDoorActivity owner;

    ScoreResultReceiver(OpenDoorActivity owner) {

        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the report action is handled; other actions are ignored.
        if (TextUtils.equals(intent.getAction(), "com.dorsario.lock.library.report.RESULT")) {
            String json = intent.getStringExtra("data");
            try {
                if (!TextUtils.isEmpty(json)) {
                    // optString gives an empty score rather than failing when the field is
                    // missing; malformed JSON is caught below and only printed.
                    String score = new JSONObject(json).optString("Score");
                    if (!ClickGuard.isInForeground(context)) {
                        ConciseNfcKey key = ConciseNfcKey.createEmpty();
                        key.errorMessage = "开门成功+" + score + "分，打开示例园区APP查看当前总积分";
                        NfcUnlockLogger.reportResult(context, key, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Answers each NFC reader command by passing the APDU to the shared NfcController and returning
 * its reply, and reports deactivation to that controller through finishOpen. It also tries to stay
 * running: START_STICKY asks to be recreated after a kill, and onDestroy restarts it.
 */
package com.dorsario.lock.nfclibrary;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;

import com.dorsario.lock.nfclibrary.controller.NfcController;
import com.dorsario.lock.nfclibrary.utils.ApduUtils;
import com.dorsario.lock.nfclibrary.utils.Logger;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class CardEmulateService extends HostApduService {

  @Override
  public void onDeactivated(int reason) {
    NfcController.getInstance().finishOpen(this, reason);
  }

  /**
   * 销毁后重新启动服务
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    Intent cardService = new Intent(this, CardEmulateService.class);
    startService(cardService);
  }

  @Override
  public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
    // The message is built inside a lambda, so the hex conversion runs only if Logger calls it.
    Logger.debugLoggable("ApduService", () -> "commandApdu = " + ApduUtils.toHex(commandApdu));
    byte[] responseApdu = NfcController.getInstance().process(commandApdu);
    Logger.debugLoggable("ApduService", () -> "responseApdu = " + ApduUtils.toHex(responseApdu));
    return responseApdu;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return START_STICKY;
  }
}

/*
 * Receives the outcome of a DoorOpener attempt: a lock result, or an error code with message.
 */
package com.dorsario.lock.key.opendoor;

import com.dorsario.lock.bluetooth.OpenResult;

public interface OpenDoorListener {
  void onResult(OpenResult result);

  void onFailure(int errorCode, String message);
}

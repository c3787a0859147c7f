/*
 * Receives a door-open attempt's success result, or its error code and text, from DoorOpener.
 */
package com.dorsario.lock.pass.opener;

import com.dorsario.lock.bluetooth.OpenResult;

public interface OpenListener {

    void onOpenSuccess(OpenResult result);

    void onOpenFailure(int errorCode, String errorMessage);
}

/*
 * Handles the reply to a backup-server connect. A 408 status restarts the backup connection's
 * total timer and connects again. Any other status, or a missing backup connection, drops the
 * backup connection.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.core.CoreResponse;

class BackupResponseHandler implements ResultListener {

    final ConnectionManager.BackupConnectTask owner;

    BackupResponseHandler(ConnectionManager.BackupConnectTask owner) {
        this.owner = owner;
    }

    public void handleBackupResponse(CoreResponse response) {
        owner.outer.log.info("[Connection] backup response " + response.status().code);

        if (owner.outer.backupConnection != null && response.status().code == 408) {
            // try reconnect to backup server
            owner.outer.backupConnection.pipeline.totalTimer.start();
            owner.outer.startConnect(owner.outer.backupConnection);
        } else {
            owner.outer.backupConnection = null;
        }
    }

    @Override
    public void onResult(Object result) {
        handleBackupResponse((CoreResponse) result);
    }
}

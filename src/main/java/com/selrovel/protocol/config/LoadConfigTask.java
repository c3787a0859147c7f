/*
 * Task queued by ConfigManager's constructor whose run reads saved settings back into
 * ProtocolConfig through loadConfig.
 */
package com.selrovel.protocol.config;

import com.selrovel.protocol.task.TaskExecutor;

class LoadConfigTask extends TaskExecutor.Task {

    final ConfigManager owner;

    LoadConfigTask(ConfigManager owner, String uid) {
        super(uid);
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadConfig();
    }
}

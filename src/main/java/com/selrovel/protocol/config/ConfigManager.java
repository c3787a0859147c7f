/*
 * Applies SDK switches that text commands can change at runtime, and persists them through
 * DeviceInfo as strings. The constructor queues a LoadConfigTask that reads saved values back into
 * ProtocolConfig. handle parses lwp_switch_sdk and lwp_up_ver commands, applies and saves them at
 * once, and acknowledges every command.
 */
package com.selrovel.protocol.config;

import android.text.TextUtils;

import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.callback.Applier;
import com.selrovel.protocol.dispatch.CommandDispatcher;
import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.task.TaskExecutor;
import com.selrovel.protocol.util.DeviceInfo;

import java.util.BitSet;

public class ConfigManager implements CommandDispatcher.CommandHandler {

    private Logger log = LoggerProvider.getSdkLogger();

    public ConfigManager(TaskExecutor executor) {
        // With a null executor, saved settings are never loaded.
        if (executor != null) {
            executor.execute(new LoadConfigTask(this, "load-config"));
        }
    }

    @Override
    public void handle(String body, Applier<String> ack) {
        // A null or empty body gets an error ack and nothing else.
        if (TextUtils.isEmpty(body)) {
            ack.apply("required body command");
            return;
        }

        if (body.startsWith("lwp_switch_sdk")) {
            // Expected form is "lwp_switch_sdk <long>". For example, "lwp_switch_sdk 1" turns
            // reconnect off and saves 1. A parse error is swallowed, yet the command is still
            // acked as done.
            String[] parts = body.split(" ");
            if (parts.length > 1) {
                try {
                    long switchSdk = Long.parseLong(parts[1]);
                    applySwitchSdk(switchSdk, true);
                } catch (Exception e) {
                    // ignore
                }
            }
        } else if (body.startsWith("lwp_up_ver")) {
            String[] parts = body.split(" ");
            if (parts.length > 1) {
                try {
                    int tps = Integer.parseInt(parts[1]);
                    // Only positive values update threadPoolSize and are saved, so 0 or a negative
                    // value is ignored.
                    if (tps > 0) {
                        ProtocolConfig.threadPoolSize = tps;
                        saveInt("lwp_up_ver", tps);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        ack.apply(body + " execute done");
    }

    public void loadConfig() {
        // Stored values are applied with save false, so they are not written back again.
        applySwitchSdk(DeviceInfo.getLong("lwp_switch_sdk"), false);
        // -1 is the default when nothing is stored, and it fails the positive check below.
        final int tps = DeviceInfo.getInt("lwp_up_ver", -1);
        if (tps > 0) {
            ProtocolConfig.threadPoolSize = tps;
        }
        log.debug("[configuration] load lwp upload version " + tps);
    }

    /**
     * 当前仅判断第1位是否为1
     * 若为1，则将ProtocolConfig.enableReconnect置为false
     *
     * 可以通过lwp_switch_sdk命令进行修改
     *
     * @param switchSdk
     * @param save
     */
    private void applySwitchSdk(long switchSdk, boolean save) {
        // Example: 5, binary 101, sets bits 0 and 2, and bit 0 turns reconnect off. An even value
        // leaves enableReconnect as it was rather than turning it back on.
        BitSet bitSet = BitSetUtil.toBitSet(switchSdk);
        if (bitSet.get(0)) {//这里第1位表示二进制从右至左的第1位
            ProtocolConfig.enableReconnect = false;
        }
        if (save) {
            saveLong("lwp_switch_sdk", switchSdk);
        }
        log.debug(String.format("[configuration] load lwp switch sdk %s %s", switchSdk, save));
    }

    public void saveLong(String key, long value) {
        // Stored as a decimal string, which saveInt also uses.
        DeviceInfo.putString(key, value + "");
    }

    public void saveInt(String key, int value) {
        DeviceInfo.putString(key, value + "");
    }
}

/*
 * Singleton that keeps a set of named patch groups and saves their names to SharedPreferences. For
 * a group, it starts PatchUpdater with the locally saved version. applyGroup first asks
 * PatchChecker whether patching is enabled, then records the group, registers this object as the
 * update listener, passes on userId if one is set, and starts the updater. startPatchGroup runs
 * applyGroup and then overwrites autoUpdate with the caller's value. The preferences, application
 * and appKey fields must be set before these methods are called.
 */
package com.taobao.updatecenter.hotpatch;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wukong.auth.PatchChecker;
import com.alibaba.wukong.auth.PatchUpdateListener;
import com.alibaba.wukong.auth.PatchUpdater;

import java.io.File;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 补丁管理类
 */
public class HotpatchManager implements PatchUpdateListener {

    private HashMap<String, Object> objectCache = new HashMap<String, Object>();

    private HashMap<String, Integer> integerCache = new HashMap<String, Integer>();

    /**
     * true,表示自动更新
     */
    private boolean autoUpdate = true;

    private AtomicBoolean running = new AtomicBoolean(false);

    private String appKey;

    private String userId;

    private Application application;

    /**
     * 当前分组
     */
    private Queue<String> mGroups = new ConcurrentLinkedQueue<String>();

    private SharedPreferences preferences;

    private boolean initialized = false;

    private HotpatchManager() {

    }

    /**
     * The holder class creates the instance lazily, and class-loading rules make that creation
     * thread-safe.
     */
    public static HotpatchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 根据组,获取其本地保存的版本
     * 
     * @param group 分组
     * @return 本地有效的版本号
     */
    private int getSavedVersion(String group) {
        // Version 1 is returned when nothing is stored for the group or when the recorded patch
        // file is gone.
        int localVersion = 1;
        String temp = preferences.getString(group, "");
        if (!TextUtils.isEmpty(temp)) {
            // The stored value has the form path, then "split", then version. For example
            // "/x/p.jarsplit3" gives the path "/x/p.jar" and version 3.
            String[] splited = temp.split("split");
            if (splited != null) {
                localVersion = Integer.parseInt(splited[1]);
            }
            if (!TextUtils.isEmpty(splited[1])) {
                // If the recorded file no longer exists, the parsed version is discarded and the
                // default of 1 is used.
                File patch = new File(splited[0]);
                if (!patch.exists()) {
                    localVersion = 1;
                }
            }

        }
        return localVersion;
    }

    /**
     * 添加一个分组到当前已有分组中(分组标识会被保存)
     */
    public void addGroup(String group) {
        // Empty names and names already seen are skipped. Names are stored joined by semicolons,
        // so adding "a" and then "b" stores "a;b".
        if (!TextUtils.isEmpty(group) && !mGroups.contains(group)) {
            mGroups.add(group);
            String oldGroups = preferences.getString("group_names", "");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("group_names", (TextUtils.isEmpty(oldGroups) ? "" : (oldGroups + ";"))
                    + group);
            editor.apply();
        }
    }

    /**
     * 应用分组
     */
    public void applyGroup(String group) {
        // When patching is disabled, the method returns before recording the group or touching the
        // updater.
        if (!PatchChecker.isEnabled(application)) {
            return;
        }
        if (!mGroups.contains(group)) {
            addGroup(group);
        }

        autoUpdate = true;
        PatchUpdater.getInstance().setListener(this);

        if (!TextUtils.isEmpty(userId)) {
            PatchUpdater.getInstance().setUserId(userId);
        }

        // The version goes in as a string, for example "3", or "1" when no valid local patch
        // exists.
        PatchUpdater.getInstance().start(application, appKey, getSavedVersion(group) + "", group);
    }

    /**
     * 加载分组
     */
    public void startPatchGroup(String group, boolean isAutoUpdate) {
        applyGroup(group);
        // This runs after applyGroup, so it overrides the true that applyGroup sets; it is also
        // set when applyGroup returned early.
        autoUpdate = isAutoUpdate;
    }

    private static final class InstanceHolder {
        private static final HotpatchManager INSTANCE = new HotpatchManager();
    }
}

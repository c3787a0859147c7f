// Stand-in for the hot-patch update service client (its shrunk package name), which no public
// registry serves. There is no update server behind it: a started check finds no newer patch, so
// the listener is never told of one. The checks asked for are kept (see requests()).
package com.alibaba.wukong.auth;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class PatchUpdater {
    private static final PatchUpdater sInstance = new PatchUpdater();

    private PatchUpdateListener mListener;
    private String mUserId;
    private final List<String> mRequests = new ArrayList<String>();

    public static PatchUpdater getInstance() {
        return sInstance;
    }

    public void setListener(PatchUpdateListener listener) {
        mListener = listener;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public synchronized void start(Application application, String appKey, String version, String group) {
        mRequests.add(appKey + "/" + group + "/" + version + "/" + mUserId);
    }

    public synchronized List<String> requests() {
        return new ArrayList<String>(mRequests);
    }
}

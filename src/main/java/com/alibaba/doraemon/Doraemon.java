/*
 * Keeps a process-wide registry of named artifact fetchers, built from the app's manifest
 * meta-data and read through getArtifact. init stores the application context, parses each
 * "name:fetcherClass" entry with its ';'-separated dependency names, and builds the fetchers
 * depth-first so that dependencies are registered first. init must run before getArtifact. A
 * running mode, kept under the class lock, is read by DoraemonLog to decide whether debug logs are
 * written.
 */
package com.alibaba.doraemon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Doraemon {

    public static final int version = 1;
    /**
     * Modes are compared by equality, so 3 (MODE_DEBUG | MODE_GRAY) is not a mode and
     * setRunningMode ignores it.
     */
    public static int MODE_DEBUG = 1;
    public static int MODE_GRAY = 2;
    public static int MODE_RELEASE = 4;
    public static final String build_version = "1.9.3"; 
    private static final Map<String, ArtifactFetcher> sArtifacts = new HashMap<String, ArtifactFetcher>();

    /**
     * Set once by init; non-null means init has run.
     */
    public static Context sContext;

    private static int sMode = MODE_RELEASE;

    public synchronized static Object getArtifact(String aName) {
        if (sContext == null) {
            throw new RuntimeException("please call Doraemon init method first");
        }

        ArtifactFetcher fetcher = sArtifacts.get(aName);
        // Unknown names give null rather than an error.
        return fetcher != null ? fetcher.getArtifact() : null;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Get doraemon running mode. 
     * If MODE is MODE_DEBUG, you can see the doraemon logs.
     * @return True if doraemon is in debug mode, false if not. 
     */
    @Deprecated
    public synchronized static boolean getDebugMode() {
        return sMode == MODE_DEBUG;
    }
    
    /**
     * Get doraemon current running mode.
     * @return Current mode.
     */
    public synchronized static int getRunningMode() {
        return sMode;
    }

    public synchronized static void init(Context aContext) {
        if (aContext == null) { throw new NullPointerException("use null to init doraemon"); }
        // Later calls return here, so only the first call reads the manifest.
        if (sContext != null) {
            return;
        }

        // The application context is kept so the static field does not hold a short-lived caller
        // such as an Activity.
        sContext = aContext.getApplicationContext();

        try {
            ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);

            // sContext stays set even with no meta-data, so later init calls still return early.
            if (info.metaData == null) {
                return;
            }

            Set<String> metaKeys = info.metaData.keySet();

            Map<String, MetaData> metaList = new HashMap<String, Doraemon.MetaData>(30);

            // meta-data keys look like "name:fetcherClass", values list dependencies separated by ';'
            for (String s : metaKeys) {
                String[] split = s.split(":");
                // Keys with a second ':' split into more than two parts and are skipped. Example:
                // key "a:com.alibaba.doraemon.X" with value "b;c" gives component a, which depends
                // on b and c.
                if (split.length == 2 && split[0].length() > 0 && split[1].contains("com.alibaba.doraemon")) {
                    // If two keys share a name, the first one the iteration yields wins.
                    MetaData metaData = metaList.get(split[0]);
                    if (metaData == null) {
                        metaData = new MetaData();

                        metaData.mName = split[0];
                        metaData.mFetcher = split[1];

                        String dependencys = info.metaData.getString(s);
                        if (!TextUtils.isEmpty(dependencys)) {
                            metaData.mDependencys = dependencys.split(";");
                        }

                        metaList.put(metaData.mName, metaData);
                    }
                }
            }

            Collection<MetaData> all = metaList.values();
            for (MetaData metaData : all) {
                initComponent(metaData, metaList);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one component depth-first: each dependency is built first, then the fetcher class is
     * created by reflection, given the context and registered. mVisiting marks the current
     * recursion path and mIsReg marks finished components. Example: if A lists "B;C" and B lists
     * "C", C is built inside B, then B is registered, then A skips C and registers. Runs only
     * under init's lock.
     */
    private static void initComponent(MetaData aData, Map<String, MetaData> aAll) {
        if (aData.mIsReg) {
            return;
        }

        try {
            aData.mVisiting = true;

            if (aData.mDependencys != null && aData.mDependencys.length != 0) {
                for (String s : aData.mDependencys) {
                    MetaData data = aAll.get(s);
                    if (data == null) {
                        throw new RuntimeException("can't found " + aData.mName + "'s dependency: " + s);
                    }

                    // A dependency still on the recursion path means the names form a cycle.
                    if (data.mVisiting) {
                        throw new RuntimeException("circular dependency between " + aData.mName + " and " + s);
                    }

                    if (!data.mIsReg) {
                        initComponent(data, aAll);
                    }
                }
            }

            ArtifactFetcher artifact = (ArtifactFetcher) Class.forName(aData.mFetcher).newInstance();

            artifact.init(sContext);

            registerArtifactFetcher(aData.mName, artifact);
            aData.mIsReg = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            aData.mVisiting = false;
        }
    }

    /**
     * Null is ignored, and a repeated name replaces the earlier fetcher. initComponent calls this
     * under init's lock, which the same thread may take again.
     */
    public synchronized static void registerArtifactFetcher(String aName, ArtifactFetcher aContainer) {
        if (aContainer == null) {
            return;
        }

        sArtifacts.put(aName, aContainer);
    }
    
    /**
     * Set debug mode true or false.
     * Default setting is false.
     * @param enable True if enable debug mode for doraemon.
     */
    @Deprecated
    public synchronized static void setDebugMode(boolean enable) {
        // false goes to MODE_RELEASE even from MODE_GRAY.
        if (enable == true) {
            sMode = MODE_DEBUG;
        } else {
            sMode = MODE_RELEASE;
        }
    }
    
    /**
     * Set doraemon running mode. 
     * Invalid modes are ignored.
     * Default Mode is MODE_RELEASE.
     * @param mode One of MODE_DEBUG, MODE_GRAY or MODE_RELEASE.
     */
    public synchronized static void setRunningMode(int mode) {
        if(validateMode(mode)) {
            sMode = mode;
        }
    }
    
    private static boolean validateMode(int mode) {
        boolean ret = false;
        if (mode == MODE_DEBUG || mode == MODE_GRAY || mode == MODE_RELEASE) {
            ret = true;
        }
        return ret;
    }

    static class MetaData {
        public boolean mIsReg = false;
        public boolean mVisiting = false;
        public String mName;
        public String mFetcher;

        public String[] mDependencys;
    }

}

/*
 * Static facade that forwards page, click, custom-event, account and upload tracking to the TBS
 * statistics library, and sets up TBS, AppMonitor and a crash reporter in init. A static block
 * records whether the TBS and AppMonitor classes are present. When they are not, most methods
 * either throw for the DD_PACKAGE host app or log a warning and return. The shared state is
 * sContext, which those checks and the crash reporter read, and sCurrentUserId, which enterPage
 * and leavePage put at the front of their parameter. setContext, or init outside debug mode, has
 * to supply sContext before the other checked methods run.
 */
package com.alibaba.doraemon.impl.statistics.ut;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wukong.auth.g;
import com.alibaba.wukong.auth.h;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.Properties;

@SuppressWarnings("deprecation")
public class DoraemonUT {
    private static final String TAG = "DoraemonUT";
    private static Context sContext;
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";
    public static boolean sHasUTPkg = false;
    private static String sCurrentUserId;
    
    /**
     * Handed unchanged to AppMonitor.setStatisticsInterval in init.
     */
    private static int MOTU_FG_INTERVAL = 600;
    
    static {
        // Class.forName throws when either class is missing, and the catch turns that into
        // sHasUTPkg false. The flag is true only after both classes load.
        try {
            Class clazz1 = Class.forName("com.taobao.statistic.TBS");
            Class clazz2 = Class.forName("com.alibaba.mtl.appmonitor.AppMonitor");
            if(clazz1 !=null && clazz2 != null) {
                sHasUTPkg =true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            sHasUTPkg = false;
        }
    }
    
    /**
     * Unlike the other senders, it has no sHasUTPkg check and no try/catch, so anything TBS throws
     * reaches the caller.
     */
    public static void commitEvent(int eventId, Object data1, Object data2) {
        TBS.Ext.commitEvent(eventId, data1, data2);
    }
    
    public static void commitPerfEvent(String msgSource, int eventId, Object data1,
            Object data2, Object data3) {
        
        // When the tracking classes are missing, DD_PACKAGE fails hard with a RuntimeException,
        // while any other package logs a warning and the call does nothing. Most methods below
        // open with this same check. It calls sContext.getPackageName(), so sContext has to be set
        // first.
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        // An empty varargs array sends this to the overload below, which repeats the module check
        // before calling TBS.
        commitPerfEvent(msgSource, eventId, data1, data2, data3, new String[] {});
    }
    
    public static void commitPerfEvent(String msgSource, final int eventId, Object data1,
            Object data2, Object data3, final String... args) {
        
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        TBS.Ext.commitEvent(msgSource, eventId, data1, data2, data3, args);
    }
    
    public static void ctrlClicked(String controlName, final String... args) {
        
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        try {
            // TBS failures are printed and swallowed, so they never reach the caller.
            TBS.Adv.ctrlClicked(CT.Button, controlName, args);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    public static void customEventBegin(String eventName,Properties properties) {
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        // Unlike the page and click methods, this call has no try/catch, so TBS errors reach the
        // caller; customEventEnd behaves the same.
        TBS.Ext.commitEventBegin(eventName, properties);
    }
    
    public static void customEventEnd(String eventName,Properties properties) {
        
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        TBS.Ext.commitEventEnd(eventName, properties);
    }
    
    public static void enterPage(final String pageName) {
        enterPage(pageName, null);
    }
    
    public static void enterPage(final String pageName, final String extra) {
        
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        
        try {
            // With no user id, the extra string is passed as is, even when null. Otherwise the id
            // leads the parameter: user id 42 with extra "from=chat" gives "userId=42,from=chat",
            // and a null or empty extra gives just "userId=42".
            if (TextUtils.isEmpty(sCurrentUserId)) {
                TBS.Adv.enter(pageName, new String[] { extra });
            } else {
                String param = "userId=" + sCurrentUserId;
                if (!TextUtils.isEmpty(extra)) {
                    param += "," + extra;
                }
                TBS.Adv.enter(pageName, new String[] { param });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    public static void forceUpload() {
        
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        try {
            TBS.Adv.forceUpload();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    public static String getCurrentUserId() {
        
        return sCurrentUserId;
    }

    /**
     * Called only by initMotuCrashReporter. It reads sContext and falls back to "1.0.0" when the
     * package manager does not know the package.
     */
    private static String getVersionName() {
        try {
            PackageInfo pi = sContext.getPackageManager().getPackageInfo(
                    sContext.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0.0";
        }
    }
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void init(Application context, String channel,
            final int runningMode, String appKey, String authCode) {
        
        if(!sHasUTPkg) {
            // init checks the Application it is given rather than sContext, so it works before
            // setContext. initMotuCrashReporter reads sContext, which init fills from it when unset.
            if(DD_PACKAGE.equals(context.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
    
        try {
            // Reads the global running mode rather than the runningMode argument. In debug mode
            // the VM policy is replaced with one that detects nothing while the SDKs start, and
            // the finally block installs the leak checks afterwards.
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }

            // TBS gets its environment, crash-handler flags, optional debug switch, channel, key
            // and security support before TBS.init, which comes last in this group.
            TBS.setEnvironment(context);
            TBS.CrashHandler.disableEffect();
            TBS.CrashHandler.setSubmitToSystemFlag();
    
           if ( runningMode == Doraemon.MODE_DEBUG ){
                TBS.turnDebug();
           }
    
            TBS.CrashHandler.turnOff();
            TBS.setChannel(channel);
            TBS.setKey(appKey, "123456");
            TBS.turnOnSecuritySDKSupport();
            TBS.init();

            // The crash reporter is set up only outside debug mode, so the runMode it receives
            // from here is never MODE_DEBUG.
            if (runningMode != Doraemon.MODE_DEBUG) {
                if (sContext == null) {
                    sContext = context;
                }
                initMotuCrashReporter(runningMode, appKey, channel);
            }
            // AppMonitor gets the same context, appKey and channel as TBS, and the sampling and
            // interval values pass through unchanged.
            AppMonitor.init(context);
            AppMonitor.setSampling(10000);
            AppMonitor.setStatisticsInterval(MOTU_FG_INTERVAL);
            AppMonitor.setRequestAuthInfo(true, appKey, null);
            // 这里可以提供app自定义的渠道机制
            AppMonitor.setChannel(channel); 
            
            // 这个地方在RELEASE环境，这个值必须是false
            if(runningMode == Doraemon.MODE_RELEASE) {
                AppMonitor.enableLog(false);
            } else {
                AppMonitor.enableLog(true);
            }
        } catch (Throwable t) {
            // Any exception or error during setup is printed and swallowed, so init returns
            // normally and skips the steps after the one that failed.
            t.printStackTrace();
        } finally {
            // Runs whether setup succeeded or threw. The debug policy depends on API level: below
            // HONEYCOMB only leaked SQLite objects are detected, HONEYCOMB up to JELLY_BEAN adds
            // leaked closeables, and JELLY_BEAN and later also adds leaked registrations, all
            // reported to the log.
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                                .detectLeakedSqlLiteObjects()
                                .detectLeakedClosableObjects().penaltyLog()
                                .build());
                    } else {
                        StrictMode
                                .setVmPolicy(new StrictMode.VmPolicy.Builder()
                                        .detectLeakedSqlLiteObjects()
                                        .detectLeakedClosableObjects()
                                        .detectLeakedRegistrationObjects()
                                        .penaltyLog().build());
                    }

                } else {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                            .detectLeakedSqlLiteObjects().penaltyLog().build());
                }
            }

        }

    }
    
    /**
     * Reads sContext both directly and through getVersionName, so a direct call needs sContext set
     * first; init ensures that before calling it. Every setting here is a fixed value except the
     * one taken from runMode.
     */
    public static void initMotuCrashReporter(int runMode, String appkey, String channel) {
        g crashReporter = g.O();

        h startupConfig = new h();

        startupConfig.k(true);
        startupConfig.g(true);
        startupConfig.i(true);
        startupConfig.h(true);
        startupConfig.f(runMode == Doraemon.MODE_DEBUG);
        startupConfig.l(true);
        startupConfig.j(true);

        crashReporter.a(sContext, appkey, getVersionName(), channel, "", startupConfig);
        crashReporter.k("");
    }
    
    public static void itemClicked(final String itemName, final int index) {
        
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        try {
           // The click is recorded with the CT.Button type and the item's index, and TBS failures
           // are printed and swallowed.
           TBS.Page.itemSelected(CT.Button, itemName, index);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    public static void leavePage(final String pageName) {
        leavePage(pageName, null);
    }
    
    public static void leavePage(final String pageName, final String extra) {
        
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        try {
            // Builds the parameter the same way as enterPage, so entering and leaving a page
            // report matching values for the same user id and extra.
            if (TextUtils.isEmpty(sCurrentUserId)) {
                TBS.Adv.leave(pageName, new String[] { extra });
            } else {
                String param = "userId=" + sCurrentUserId;
                if (!TextUtils.isEmpty(extra)) {
                    param += "," + extra;
                }
                TBS.Adv.leave(pageName, new String[] { param });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Overwrites any context that init stored, since init assigns sContext only when it is null.
     */
    public static void setContext(Context ctx) {
        sContext = ctx;
    }
    
    /**
     * Stored as given; a null or empty id makes enterPage and leavePage leave out the userId part.
     */
    public static void setCurrentUserId(String empId) {
        sCurrentUserId = empId;
    }
    
    public static void uninit() {
        
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        try {
            TBS.uninit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    
    public static void updateUserAccount(String userNick) {
        
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        // A null or empty nick is dropped without calling TBS; userRegister does the same.
        if(!TextUtils.isEmpty(userNick)) {
            TBS.updateUserAccount(userNick);
        }
    }
    
    public static void userRegister(String userNick) {
        
        if(!sHasUTPkg) {
            if(DD_PACKAGE.equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w(TAG, "please add UT module");
            return;
        }
        if(!TextUtils.isEmpty(userNick)) {
            TBS.userRegister(userNick);
        }
    }

}

/*
 * Process-wide singleton that sets up the protocol stack once. It configures logging and device
 * info and creates one HandlerTaskExecutor shared by the route service, the connection manager and
 * log reporting. It then starts the heartbeat monitor and registers command handlers.
 * getConnection returns null until init has run, and a second init only logs and returns. The
 * extension, either passed in or loaded by class name from manifest meta-data, supplies the app
 * secret and the heartbeat settings.
 */
package com.selrovel.protocol;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.LWPService;
import com.selrovel.protocol.android.LifecycleMonitor;
import com.selrovel.protocol.log.AndroidLogger;
import com.selrovel.protocol.log.LogManager;
import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LwpLogReporter;
import com.selrovel.protocol.dispatch.CommandDispatcher;
import com.selrovel.protocol.route.RouteService;
import com.selrovel.protocol.task.HandlerTaskExecutor;
import com.selrovel.protocol.util.DeviceInfo;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.FROYO)
public class LwpManager {

    /**
     * Action set on the keep-alive PendingIntent aimed at the service class.
     */
    public static String keepAliveAction = "app_keep_alive";

    private static LwpManager instance = null;

    private Context context;
    private Application application;

    private Class<? extends LWPService> serviceClass;
    /**
     * compareAndSet in init lets exactly one caller through, even when several threads race.
     */
    private volatile AtomicBoolean initialized = new AtomicBoolean(false);
    private com.selrovel.protocol.android.heartbeat.HeartbeatManager networkMonitor;

    private Logger logger = LoggerProvider.getSdkLogger();
    Extension extension;
    LogManager logReporter;
    private ConnectionManager connection;

    public ConnectionManager getConnection() {
        return connection;
    }

    private LwpManager() {
    }

    /**
     * synchronized so concurrent first calls build only one instance.
     */
    public static synchronized LwpManager getInstance() {
        if (instance == null) {
            instance = new LwpManager();
        }
        return instance;
    }

    public void init(Application application, Context context,
                     Class<? extends LWPService> serviceClass) {
        init(application, context, serviceClass, null);
    }

    public void init(Application application, Context context,
                     Class<? extends LWPService> serviceClass, Extension extension) {
        // The flag is set first and never reset, so a failure later in init still blocks a second
        // attempt.
        if (!initialized.compareAndSet(false, true)) {
            logger.error("[Init] LWP has initialized");
            return ;
        }
        this.extension = extension;
        // The fallback logger is installed before the file logger setup, which may throw if
        // external storage is unavailable; that failure is logged and init continues.
        LoggerProvider.setFallbackLogger(new AndroidLogger());
        try {
            LoggerProvider.init(context.getExternalFilesDir("logs"));
        } catch (Throwable t) {
            logger.error("[Init] lwp logs getExternalFilesDir error "+ t.getMessage());
        }
        DeviceInfo.init(context);
        this.context = context;
        this.application = application;
        this.serviceClass = serviceClass;

        HandlerTaskExecutor looper = new HandlerTaskExecutor();
        // Re-read after LoggerProvider.init so later messages go to the configured SDK logger.
        logger = LoggerProvider.getSdkLogger();
        if (null == extension) {
            // Loaded from meta-data only when none was passed in.
            extension = createExtension(context);
        }
        if (null != extension) {
            // The extension's secret replaces the empty default in ProtocolConfig.
            ProtocolConfig.appSecret = extension.getAppSecret();
        }

        // The route service, the connection manager and the log manager get the same looper, so
        // their tasks run on one queue.
        RouteService route = new RouteService(looper, extension);
        connection = new ConnectionManager(looper, extension, route);
        networkMonitor = new com.selrovel.protocol.android.heartbeat.HeartbeatManager(connection, context);

        PendingIntent intent = null;
        // Without a service class, no keep-alive PendingIntent is built and the heartbeat monitor
        // gets null.
        if (null != serviceClass) {
            Intent i = new Intent(context, serviceClass);
            i.setAction(keepAliveAction);
            intent = PendingIntent
                    .getService(context, 0, i, 0);
        }

        logReporter = new LogManager(looper, connection);
        logReporter.register(logger);
        logReporter.register(LoggerProvider.getPerfLogger());

        // The listener is attached before start so the first heartbeat events reach InitListener.
        networkMonitor.setListener(new InitListener(this));
        networkMonitor.start(extension.getHeartbeatSettings(), intent);
        LwpLogReporter.setSendQueue(looper);

        // Commands under this path go to a dispatcher that routes by the keys registered below to
        // the log manager, the route service and a config manager.
        LWP.registerHandler("/push/lwp", new CommandDispatcher(looper));
        CommandDispatcher.register("log", logReporter);
        CommandDispatcher.register("aladdin", route);
        CommandDispatcher.register("conf", new com.selrovel.protocol.config.ConfigManager(looper));

        // LifecycleMonitor is registered only when an Application was given and the platform is
        // API 14 or newer.
        if (null != this.application && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LifecycleMonitor.register(application);
        }

        logger.error("[Init] LWP initialized done");
    }

    /**
     * Reads a class name from the meta-data key "lwp.extension" and builds it through its public
     * constructor that takes a Context; any failure, such as a missing class or constructor, is
     * logged and yields null.
     */
    private Extension createExtension(Context context) {
        try {
            String fullClz = readMetaData("lwp.extension");
            if (null != fullClz) {
                Class<?> clz = Class.forName(fullClz);
                Constructor<?> con = clz.getConstructor(Context.class);
                return (Extension) con.newInstance(context);
            }
        } catch (Exception e) {
            Logger l = logger;
            if (null != l) {
                l.logError("[Init] get extension error", e);
            }
        }
        return null;
    }

    /**
     * Depends on this.context, so init must assign it first; if the app has no meta-data bundle
     * the call throws, which createExtension catches.
     */
    private String readMetaData(String name) {
        try {
            return context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/*
 * Keeps one master connection, an optional backup master and a bounded set of slaver connections,
 * feeds each from a shared master or slaver queue, and matches replies to requests by id.
 * sendRequest registers a request in pendingRequests with a timeout task and queues it;
 * connections pull work through pollRequest. onMessage, RequestTimeoutTask and failRequest each
 * complete a request by removing its id. Poller callbacks drive the lifecycle: onHandshakeDone
 * leads to ConnectionAuthTask, which reuses a refreshable session or sends a token or device-push
 * request, and onConnected then opens the queues. onError and onClosed requeue unanswered work
 * through retryPending and clear master auth state, while an idle timer and a ping timer, swapped
 * under timerLock, manage slavers.
 */
package com.selrovel.protocol;

import android.content.Context;
import android.os.SystemClock;

import com.selrovel.protocol.android.ConnectionStatusListener;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.callback.Applier;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.connection.ConnectionType;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.RetryCounter;
import com.selrovel.protocol.dispatch.RequestRouter;
import com.selrovel.protocol.log.LogFacade;
import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LwpLogReporter;
import com.selrovel.protocol.network.NetworkState;
import com.selrovel.protocol.network.NetworkType;
import com.selrovel.protocol.task.TaskExecutor.Task;
import com.selrovel.protocol.util.DeviceInfo;
import com.selrovel.protocol.util.StringUtils;
import com.selrovel.protocol.config.WireBytesMessage;
import com.selrovel.protocol.config.WireIntMessage;

import codec.format.Codec;
import codec.format.CodecFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Receives its own connection and poller callbacks through the implemented interfaces;
 * initConnection passes this instance to createConnection as both handler and listener.
 */
public class ConnectionManager implements
        com.selrovel.protocol.attribute.ConnectionKeys,
        ExtrasProvider,
        com.selrovel.protocol.connection.Connection.ConnectionStateHandler,
        com.selrovel.protocol.connection.Connection.ConnectionListener,
        com.selrovel.protocol.dispatch.CommandDispatcher.CommandHandler {

    /**
     * Codes run from -1 to 2. A new master sets CONNECTING in initConnection, its handshake sets
     * CONNECTED and onConnected sets AUTHED; an error or close of the master returns the state to
     * DISCONNECTED.
     */
    public static enum ConnectionState {
        DISCONNECTED(-1), CONNECTING(0), CONNECTED(1), AUTHED(2);

        public int code;

        private ConnectionState(int c) {
            code = c;
        }
    }

    /**
     * Events that NotifyTask fans out to every registered ConnectionStatusListener as a task on
     * the executor.
     */
    enum ConnectionEvent {
        CONNECTED, DISCONNECTED, UNAVAILABLE, FAILED, NETWORKCONNECTED
    }

    Logger log = LoggerProvider.getSdkLogger();
    com.selrovel.protocol.android.ConnectionConfig connConfig;
    com.selrovel.protocol.network.NetworkState networkState;
    com.selrovel.protocol.task.TaskExecutor taskExecutor;
    com.selrovel.protocol.route.RouteService hostSelector;

    com.selrovel.protocol.connection.ConnectionManager ioPoller;

    /**
     * Volatile because poller callbacks, executor tasks and public callers read and replace it;
     * onConnected can swap it with backupConnection once a backup finishes authenticating.
     */
    volatile com.selrovel.protocol.connection.Connection masterConnection;
    volatile com.selrovel.protocol.connection.Connection backupConnection;
    /**
     * Replaced by a fresh list in onNetworkChanged and IdleTimer after the old list is handed to a
     * close task, so that task keeps working on the old set while new slavers go into the new
     * list.
     */
    volatile List<com.selrovel.protocol.connection.Connection> slavers;

    List<com.selrovel.protocol.android.ConnectionStatusListener> listeners;
    List<ResetListener> resetListeners;

    com.selrovel.protocol.connection.ConnectionSession sessionState;

    /**
     * Last token accepted by auth or authDevice; a repeat of the same token answers 200 at once
     * without authenticating again, and auth clears deviceToken whenever a new auth token arrives.
     */
    volatile String authToken = null;
    volatile String deviceToken = null;

    com.selrovel.protocol.core.MessageQueue masterQueue = new com.selrovel.protocol.core.MessageQueue();
    com.selrovel.protocol.core.MessageQueue slaverQueue = new com.selrovel.protocol.core.MessageQueue();
    /**
     * Requests awaiting a reply, keyed by id. A reply or a timeout acts only after removing the id
     * here, so one that finds the id already gone stops there.
     */
    final Map<String, LwpRequest> pendingRequests = new java.util.concurrent.ConcurrentHashMap<String, LwpRequest>();
    /**
     * Device-push init request currently running on the master; resetMaster removes it everywhere
     * and cancels its timeout.
     */
    com.selrovel.protocol.core.LwpRequest devicePushRequest = null;
    /**
     * Token request currently running on the master; while set, ConnectionAuthTask does not start
     * a second one for a master connection, and resetMaster clears it.
     */
    com.selrovel.protocol.core.LwpRequest authRequest = null;

    /**
     * The idle timer runs while the slaver queue is drained and the ping timer once slaver traffic
     * resumes; timerLock guards swapping one for the other.
     */
    private IdleTimer idleTimer = null;
    private PingTimer pingTimer = null;
    private ReentrantLock timerLock = new ReentrantLock();
    /**
     * Master-bound requests flagged ABANDON_NETWORK_FAILED; onClosed of the master drops them from
     * pendingRequests. The copy-on-write list lets that loop remove entries while it walks a
     * snapshot.
     */
    private List<com.selrovel.protocol.core.LwpRequest> inFlightRequests =
            new java.util.concurrent.CopyOnWriteArrayList<com.selrovel.protocol.core.LwpRequest>();
    private ConnectionState state;

    /**
     * config may be null; then applyConfig is skipped and connConfig stays null until applyConfig
     * is called later. Slavers and listener lists are copy-on-write so they can be iterated while
     * other threads add or remove.
     */
    public ConnectionManager(
            com.selrovel.protocol.task.TaskExecutor taskExecutor,
            com.selrovel.protocol.android.ConnectionConfig config,
            com.selrovel.protocol.route.RouteService routeService) {
        this.connConfig = config;
        this.slavers = new CopyOnWriteArrayList<com.selrovel.protocol.connection.Connection>();
        this.taskExecutor = taskExecutor;
        this.listeners = new CopyOnWriteArrayList<com.selrovel.protocol.android.ConnectionStatusListener>();
        this.resetListeners = new CopyOnWriteArrayList<ResetListener>();
        this.hostSelector = routeService;
        if (config != null) {
            applyConfig(config);
        }
        this.sessionState = new com.selrovel.protocol.connection.ConnectionSession();
        if (routeService != null) {
            // Route events come back into this manager through a ListenerDispatcher.
            routeService.setListener(new ListenerDispatcher(this));
        }
        state = ConnectionState.DISCONNECTED;
    }

    /**
     * Opens a master if none exists, and a slaver only when slaver work is already queued;
     * initConnection itself skips an existing master and caps the slaver count.
     */
    private void ensureConnections() {
        if (masterConnection == null) {
            initConnection(ProtocolConfig.ioMode, ConnectionType.MASTER);
        }
        if (!this.slaverQueue.isEmpty()) {
            initConnection(ProtocolConfig.ioMode, ConnectionType.SLAVER);
        }
    }

    private void startIdleTimer() {
        // The unlocked check is a fast path; it is repeated under timerLock so two threads that
        // both pass it cannot start two idle timers.
        if (idleTimer == null && slaverQueue.isEmpty()) {
            timerLock.lock();
            try {
                if (idleTimer == null) {
                    idleTimer = new IdleTimer("slaver-idle");
                    taskExecutor.execute(idleTimer);
                    log.info("[Connection] slave idle timer start");
                }
                // Starting the idle timer also stops and cancels the ping timer, since the outer
                // check found no slaver work left to keep alive.
                if (pingTimer != null) {
                    pingTimer.stop();
                    taskExecutor.cancel(pingTimer);
                    pingTimer = null;
                    log.info("[Connection] slave ping timer stop");
                }
            } finally {
                timerLock.unlock();
            }
        }
    }

    /**
     * Clears the master and drops any device-push or token request still running on it from
     * pendingRequests, inFlightRequests and masterQueue, cancelling its timeout. The callbacks of
     * these requests are not called; the cleared fields let ConnectionAuthTask start a fresh auth
     * on the next master.
     */
    private void resetMaster() {
        log.info("[Connection] reset master " + masterConnection);
        masterConnection = null;
        com.selrovel.protocol.core.LwpRequest lwpRequest = devicePushRequest;
        if (lwpRequest != null) {
            String id = lwpRequest.getId();
            pendingRequests.remove(id);
            inFlightRequests.remove(lwpRequest);
            masterQueue.remove(lwpRequest);
            Task task = lwpRequest.attr(TASK_TIMEOUT).get();
            if (task != null) {
                taskExecutor.cancel(task);
            }
            log.warn("[Connection] reset master connection, auth " + lwpRequest.getUri() + " " + id);
            devicePushRequest = null;
        }
        com.selrovel.protocol.core.LwpRequest pendingAuth = authRequest;
        if (pendingAuth != null) {
            String id = pendingAuth.getId();
            pendingRequests.remove(id);
            inFlightRequests.remove(pendingAuth);
            masterQueue.remove(pendingAuth);
            Task task = pendingAuth.attr(TASK_TIMEOUT).get();
            if (task != null) {
                taskExecutor.cancel(task);
            }
            log.warn("[Connection] reset master connection, auth " + pendingAuth.getUri() + " " + id);
            authRequest = null;
        }
    }

    private void notifyConnected() {
        NotifyTask connected = new NotifyTask(ConnectionEvent.CONNECTED, null);
        taskExecutor.execute(connected);
    }

    private void notifyUnavailable() {
        taskExecutor.execute(new NotifyTask(ConnectionEvent.UNAVAILABLE, null));
    }

    private void notifyNetworkConnected() {
        taskExecutor.execute(new NotifyTask(ConnectionEvent.NETWORKCONNECTED, null));
    }

    public void pingMaster() {
        if (masterConnection != null) {
            masterConnection.consumeCacheRefresh();
        }
    }

    public void resetHosts() {
        hostSelector.reset();
    }

    public void initConnections() {
        ensureConnections();
    }

    /**
     * Synchronized, so error and close callbacks requeue one connection at a time. Requeues what a
     * dead connection left unanswered: first its pending write, then each id in its response
     * cache. An id is retried only while still in pendingRequests; each retry increments the
     * request's counter, a value above 5 fails it with NETWORK_BROKEN, and otherwise it goes back
     * under the same id onto the queue matching the connection's type.
     */
    private synchronized void retryPending(com.selrovel.protocol.connection.Connection connection) {
        try {
            Message pendingRequest = connection.getPendingRequest();
            if (pendingRequest != null) {
                // Removing claims the request; if a reply or timeout already removed it, null
                // comes back and nothing is retried.
                LwpRequest waitWrite = pendingRequests.remove(pendingRequest.getId());
                if (waitWrite != null) {
                    if (waitWrite.getRetryCounter().increment() > 5) {
                        log.error("[Request] retry than 5 times , ignore");
                        failRequest(waitWrite, Constants.Status.NETWORK_BROKEN);
                        inFlightRequests.remove(waitWrite);
                    } else {
                        // Re-registered under the same id so the eventual reply or timeout still
                        // finds it.
                        pendingRequests.put(pendingRequest.getId(), waitWrite);
                        log.info("[Request] request wait buffer " + pendingRequest.getRetryCounter());
                        if (connection.attr(CONNECT_TYPE).get() == ConnectionType.MASTER) {
                            masterQueue.offer(pendingRequest);
                        } else {
                            slaverQueue.offer(pendingRequest);
                        }
                    }
                }
            }
            // onMessage removes an id from this cache when its reply arrives, so ids left here
            // were sent on this connection and never answered.
            if (!connection.getResponseCache().isEmpty()) {
                // Iterates a copy of the keys; the cache is cleared after the loop so a later call
                // does not retry the same ids.
                Set<String> cached = new HashSet<String>(connection.getResponseCache()
                        .keySet());
                for (String id : cached) {
                    if (pendingRequests.isEmpty()) {
                        continue;
                    }
                    if (!pendingRequests.containsKey(id)) {
                        continue;
                    }
                    com.selrovel.protocol.core.LwpRequest lwpRequest = pendingRequests.remove(id);
                    log.info("[Request] retry none response request " + id + " "
                            + connection.describe());
                    // Only RETRY requests are resent; any other unanswered request fails at once
                    // with NETWORK_BROKEN.
                    if (lwpRequest.getBool(RETRY)) {
                        if (lwpRequest.getRetryCounter().increment() > 5) {
                            log.error("[Request] retry than 5 times , ignore");
                            inFlightRequests.remove(lwpRequest);
                            failRequest(lwpRequest, Constants.Status.NETWORK_BROKEN);
                        } else {
                            pendingRequests.put(lwpRequest.getId(), lwpRequest);
                            if (connection.attr(CONNECT_TYPE).get() == ConnectionType.MASTER) {
                                masterQueue.offer(lwpRequest);
                            } else {
                                slaverQueue.offer(lwpRequest);
                            }
                        }
                    } else {
                        inFlightRequests.remove(lwpRequest);
                        failRequest(lwpRequest, Constants.Status.NETWORK_BROKEN);
                    }
                }
                connection.getResponseCache().clear();
                return;
            }
        } catch (Throwable e) {
            // Catching Throwable keeps a failure here from escaping into the error or close
            // callback that called it.
            log.logError("[Retrieve] error", e);
        }
    }

    /**
     * Master waiters are always woken; slaver waiters only when slaver work is queued.
     */
    @Override
    public void wakeup() {
        this.masterQueue.notifyWaiters();
        if (!this.slaverQueue.isEmpty()) {
            this.slaverQueue.notifyWaiters();
        }
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Submits the connect, wakes the poller and arms a 60000 ms (60 s) connect timeout. The
     * timeout is stored on the connection under TASK_TIMEOUT so onConnected and onError can cancel
     * it. Relies on ioPoller, which initConnection prepares through initPoller before calling
     * here.
     */
    final void startConnect(com.selrovel.protocol.connection.Connection connection) {
        taskExecutor.execute(new ConnectTask(this, "connect", connection));
        ioPoller.wakeup();
        ConnectTimeoutTask timeoutTask = new ConnectTimeoutTask(this, "connect-timeout", 60000L, connection);
        taskExecutor.execute(timeoutTask);
        if (connection != null) {
            connection.attr(TASK_TIMEOUT).set(timeoutTask);
        }
    }

    /**
     * Clears all tokens, queues and pending requests and closes open connections with
     * resetCloseError; it does not itself open a connection.
     */
    public void connect() {
        resetConnections(Connection.resetCloseError);
    }

    /**
     * pendingRequests is cleared before closing, so the timeout tasks of those requests later find
     * no id and return, and their callbacks are not called. Reset listeners run before the
     * connections close.
     */
    private void resetConnections(IOException error) {
        authToken = null;
        deviceToken = null;
        devicePushRequest = null;
        authRequest = null;
        masterQueue.clear();
        slaverQueue.clear();
        pendingRequests.clear();
        sessionState.reset();
        for (ResetListener listener : resetListeners) {
            listener.onReset();
        }
        closeAll(error);
    }

    /**
     * Both queues get the same queue settings and vhost; the shared setting goes into a static
     * field, so it applies across every instance.
     */
    public void applyConfig(com.selrovel.protocol.android.ConnectionConfig config) {
        connConfig = new com.selrovel.protocol.android.ConnectionConfigWrapper(config);
        masterQueue.configure(config.getQueueConfig());
        masterQueue.setVhost(config.getVhost());
        slaverQueue.configure(config.getQueueConfig());
        slaverQueue.setVhost(config.getVhost());
        com.selrovel.protocol.util.SharedSettings.value = config.getSharedSetting();
    }

    /**
     * Synchronized so two callers cannot both see a null master and create two. The poller is
     * prepared first because createConnection and startConnect use it. A slaver request at or
     * above SLAVER.maxCount creates nothing and returns.
     */
    synchronized void initConnection(
            com.selrovel.protocol.connection.Connection.IoMode ioMode,
            ConnectionType type) {
        initPoller(ioMode);
        com.selrovel.protocol.connection.Connection connection = null;
        if (type == ConnectionType.MASTER) {
            if (masterConnection != null) {
                log.infoFormatted("[Connection] master connection already init %s", masterConnection.describe());
                return;
            }
            // Master connections receive sessionState; slavers are created with a null session.
            connection = ioPoller.createConnection(this, this, sessionState, true);
            state = ConnectionState.CONNECTING;
            masterConnection = connection;
        } else if (slavers.size() < ConnectionType.SLAVER.maxCount) {
            connection = ioPoller.createConnection(this, this, null, false);
            slavers.add(connection);
        }
        if (connection == null) {
            return;
        }
        connection.attr(CONNECT_TYPE).set(type);
        log.infoFormatted("[Connection] init connection %s %s to %s", ioMode, type, connection.describe());
        startConnect(connection);
    }

    /**
     * For an LwpRequest this registers the request and schedules its timeout before queueing;
     * other Message types are only queued. Messages flagged SLAVER go to the slaver queue,
     * possibly opening a slaver first; the rest go to the master queue. The poller is woken last.
     */
    public void sendRequest(final Message message) {
        if (message instanceof com.selrovel.protocol.core.LwpRequest) {
            com.selrovel.protocol.core.LwpRequest lwpRequest = (com.selrovel.protocol.core.LwpRequest) message;
            if (lwpRequest.getRetryCounter() == null) {
                lwpRequest.setRetryCounter(RetryCounter.create());
            }
            lwpRequest.setStartTime(SystemClock.elapsedRealtime());
            String id = lwpRequest.getId();
            pendingRequests.put(id, lwpRequest);
            // Only master-bound requests flagged ABANDON_NETWORK_FAILED are tracked, each once;
            // onClosed drops them when the master closes.
            if (!message.isSet(SLAVER) && lwpRequest.isSet(ABANDON_NETWORK_FAILED) && !inFlightRequests.contains(lwpRequest)) {
                inFlightRequests.add(lwpRequest);
            }
            NetworkState network = networkState;
            // without a usable network, requests that may not be retried get a capped timeout
            if ((network == null || !network.connected) && !lwpRequest.getBool(RETRY) && lwpRequest.getTimeout() > ProtocolConfig.pingTimeoutMillis) {
                lwpRequest.setTimeout(ProtocolConfig.pingTimeoutMillis);
            }
            // With reconnect enabled, a writable master and a RETRY request, the first timer is a
            // BackupConnectTask after readTimeoutMillis; it may open a backup master and then
            // starts the normal RequestTimeoutTask. It does not register under TASK_TIMEOUT, so a
            // reply cannot cancel it; it stops itself when the id is gone from pendingRequests.
            Task timeout = (ProtocolConfig.enableReconnect && masterConnection != null && masterConnection.writable && lwpRequest.getBool(RETRY)) ? new BackupConnectTask(lwpRequest, ProtocolConfig.readTimeoutMillis) : new RequestTimeoutTask(lwpRequest);
            taskExecutor.execute(timeout);
        }
        if (message.isSet(SLAVER)) {
            // Slaver traffic while the idle timer runs replaces it with the ping timer; the ping
            // timer is started only in this swap, so nothing starts it when no idle timer was
            // running.
            if (idleTimer != null) {
                try {
                    timerLock.lock();
                    if (idleTimer != null) {
                        log.info("[Connection] send again, remove idle timer");
                        idleTimer.stop();
                        taskExecutor.cancel(idleTimer);
                        idleTimer = null;
                    }
                    if (pingTimer == null) {
                        pingTimer = new PingTimer("slaver-ping");
                        taskExecutor.execute(pingTimer);
                        log.info("[Connection] slave ping timer start");
                    }
                } finally {
                    timerLock.unlock();
                }
            }
            // A slaver is opened before queueing whenever fewer than SLAVER.maxCount exist.
            if (slavers.size() < ConnectionType.SLAVER.maxCount) {
                initConnection(ProtocolConfig.ioMode, ConnectionType.SLAVER);
            }
            slaverQueue.offer(message);
        } else {
            // PRE_SLAVER opens a slaver ahead of time while the message itself still goes over the
            // master.
            if (message.isSet(PRE_SLAVER) && slavers.size() < ConnectionType.SLAVER.maxCount) {
                initConnection(ProtocolConfig.ioMode, ConnectionType.SLAVER);
            }
            masterQueue.offer(message);
        }
        // Read once into a local because ioPoller is null until the first initConnection and
        // initPoller may replace it.
        com.selrovel.protocol.connection.ConnectionManager poller = ioPoller;
        if (poller != null) {
            poller.wakeup();
        }
    }

    /**
     * Builds the connection's extra headers: config headers first, then sticky headers only for
     * keys not already set, so config wins. Entries with a blank key or value are skipped. For
     * example config {ua: a} and sticky {ua: b, k: v} yield ua a and k v.
     */
    @Override
    public Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<String, String>();
        Map<String, String> headers = connConfig.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (StringUtils.isNullOrBlank(key) || StringUtils.isNullOrBlank(value)) {
                    log.infoFormatted("[cacheHeaders] kv pair empty %s %s", key, value);
                } else {
                    extras.put(key, value);
                }
            }
        }

        Map<String, String> stickyHeaders = LWP.stickyHeaders;
        if (stickyHeaders != null) {
            for (Map.Entry<String, String> entry : stickyHeaders.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (StringUtils.isNullOrBlank(key) || StringUtils.isNullOrBlank(value)) {
                    log.infoFormatted("[cacheHeaders] sticky kv pair empty %s %s", key, value);
                } else if (!extras.containsKey(key)) {
                    extras.put(key, value);
                }
            }
        }

        // Defaults for ua, did and net-type are added only when missing; the chosen ua is also
        // stored in ProtocolConfig.platform.
        if (!extras.containsKey("ua")) {
            extras.put("ua", DeviceInfo.getUserAgent());
        }
        String userAgent = extras.get("ua");
        if (StringUtils.isNotEmpty(userAgent)) {
            ProtocolConfig.platform = userAgent;
        }
        // A did key in the config headers suppresses the default even when its blank value was
        // skipped above.
        if (!(extras.containsKey("did")
                || (headers != null && headers.containsKey("did")))) {
            extras.put("did", DeviceInfo.getDeviceId());
        }
        // The vhost from the config always overwrites any vhost header.
        if (connConfig != null && connConfig.getVhost() != null) {
            extras.put("vhost", connConfig.getVhost());
        }
        if (!extras.containsKey("net-type")) {
            extras.put("net-type", DeviceInfo.getNetworkState((Context) null).type.label);
        }
        return extras;
    }

    /**
     * A CoreResponse completes the pending request with its id; anything else is treated as a push
     * from the server and is cast to LwpRequest.
     */
    @Override
    public void onMessage(
            com.selrovel.protocol.connection.Connection connection,
            Message message) {
        if (message instanceof com.selrovel.protocol.core.CoreResponse) {
            String id = message.getId();
            // A missing id means a timeout or failure already completed the request, so the late
            // reply is only logged.
            LwpRequest request = pendingRequests.remove(id);
            if (request == null) {
                log.warnFormatted("[Request] Receive response after timeout %s %s", ((com.selrovel.protocol.core.CoreResponse) message).getUri(), id);
                return;
            }
            inFlightRequests.remove(request);
            Task task = request.attr(TASK_TIMEOUT).get();
            if (task != null) {
                taskExecutor.cancel(task);
            }
            // Removing the id from the response cache keeps retryPending from resending an
            // answered request if this connection later dies.
            connection.getResponseCache().remove(id);
            request.setEndTime(SystemClock.elapsedRealtime());
            com.selrovel.protocol.core.CoreResponse coreResponse = (CoreResponse) message;
            // An answered slaver request may leave the slaver queue empty, which starts the idle
            // timer.
            if (request.isSet(SLAVER)) {
                startIdleTimer();
            }
            logAccess(request, coreResponse, listeners);
            // REMOTE requests are answered through LWP.deliverResponse, others through their
            // callback; a missing callback is only logged.
            if (request.getBool(REMOTE)) {
                LWP.deliverResponse(coreResponse);
            } else if (request.getCallback() == null) {
                log.error("[Request] Reply is null " + request.getUri());
            } else {
                request.getCallback().onResult(coreResponse);
            }
        } else {
            com.selrovel.protocol.core.LwpRequest lwpRequest = (com.selrovel.protocol.core.LwpRequest) message;
            int headerSize = lwpRequest.attr(HEADER_SIZE).get();
            int bodySize = lwpRequest.attr(BODY_SIZE).get();
            log.infoFormatted("[Push] receive %s %s %s", lwpRequest.getUri(), lwpRequest.getId(), headerSize * 2 + bodySize);
            log.debugFormatted("[Push] size %s %s", headerSize, bodySize);
            for (com.selrovel.protocol.android.ConnectionStatusListener statsListener : listeners) {
                // Push traffic counts only as received bytes, header plus body.
                statsListener.onTraffic(0, headerSize + bodySize, lwpRequest.getUri());
            }
            // The push gets a PushCallback; if RequestRouter does not handle it, it is marked
            // REMOTE and handed to LWP.deliverPush.
            lwpRequest.setCallback(new PushCallback(this, lwpRequest));
            boolean route = RequestRouter.route(lwpRequest);
            if (!route) {
                lwpRequest.attr(REMOTE).set(true);
                LWP.deliverPush(lwpRequest);
            }
        }
    }

    /**
     * Keeps the current poller when it already matches the requested mode; otherwise closes it and
     * starts a new one. Errors are logged, not thrown, and any other IoMode leaves the poller
     * unchanged.
     */
    void initPoller(com.selrovel.protocol.connection.Connection.IoMode ioMode) {
        if (ioMode == com.selrovel.protocol.connection.Connection.IoMode.NIO) {
            try {
                if (ioPoller != null) {
                    if (ioPoller instanceof com.selrovel.protocol.connection.NioConnectionManager) {
                        return;
                    }
                    ioPoller.close();
                }
                ioPoller = new com.selrovel.protocol.connection.NioConnectionManager(taskExecutor, this,
                        connConfig.getPollerConfig(), connConfig.getPollerOptions());
                ioPoller.start();
            } catch (Exception e) {
                log.logError("[IO] nio poll error", e);
            }
        }
        if (ioMode == com.selrovel.protocol.connection.Connection.IoMode.BIO) {
            try {
                if (ioPoller != null) {
                    if (ioPoller instanceof com.selrovel.protocol.connection.BioConnectionManager) {
                        return;
                    }
                    ioPoller.close();
                }
                ioPoller = new com.selrovel.protocol.connection.BioConnectionManager(taskExecutor, this,
                        connConfig.getPollerConfig(), connConfig.getPollerOptions());
                ioPoller.start();
            } catch (Exception e) {
                log.logError("[IO] bio poll error", e);
            }
        }
    }

    /**
     * Called by a connection to fetch its next message, waiting up to timeOut. Master connections
     * take from the master queue through takeMasterMessage and use sendRateLimiter; slavers poll
     * the slaver queue and use receiveRateLimiter. A null result means nothing was ready for this
     * connection.
     */
    @Override
    public Message pollRequest(com.selrovel.protocol.connection.Connection connection, long timeOut) {
        Message message = null;
        try {
            if (connection.attr(CONNECT_TYPE).get() == ConnectionType.MASTER) {
                message = takeMasterMessage(connection, timeOut);
                if (message instanceof com.selrovel.protocol.core.LwpRequest) {
                    // WIFI_ONLY requests are cancelled with REQUEST_CANCELLED when the known
                    // network is not Wi-Fi, and the poll starts over for the next message; with no
                    // known network state they are sent.
                    if (message.getBool(WIFI_ONLY) && networkState != null && networkState.type != NetworkType.WIFI) {
                        failRequest((com.selrovel.protocol.core.LwpRequest) message, Constants.Status.REQUEST_CANCELLED);
                        return pollRequest(connection, timeOut);
                    }
                    String uri = ((com.selrovel.protocol.core.LwpRequest) message).getUri();
                    // A positive wait from the limiter is logged and counted for the uri.
                    long waitMillis = ProtocolConfig.sendRateLimiter.acquire();
                    if (waitMillis > 0) {
                        log.debugFormatted("[FlowControl] master limit %s %s ms", uri, waitMillis);
                        LogFacade.logCounted(uri, waitMillis);
                    }
                }
            } else {
                message = slaverQueue.poll(timeOut);
                if (message instanceof com.selrovel.protocol.core.LwpRequest) {
                    String uri = ((com.selrovel.protocol.core.LwpRequest) message).getUri();
                    long waitMillis = ProtocolConfig.receiveRateLimiter.acquire();
                    if (waitMillis > 0) {
                        log.debugFormatted("[FlowControl] slaver limit %s %s ms", uri, waitMillis);
                        LogFacade.logCounted(uri, waitMillis);
                    }
                }
            }
        } catch (Exception e) {
            // A failure is logged and the message taken so far, if any, is still returned.
            log.logError("[IO] poll message error", e);
        }
        return message;
    }

    /**
     * Synchronized with auth so token changes apply one at a time; a null callback becomes a no-op
     * one. Results: empty token 400; same token 200 without resending; with a new token stored, no
     * master 600 and a writable master 200. Only a master that exists but is not yet writable gets
     * a new auth task.
     */
    public synchronized void authDevice(String token, com.selrovel.protocol.android.ResultListener<CoreResponse> callback) {
        if (callback == null) {
            log.error("[DeviceAuth] callback empty");
            callback = new NoopTokenCallback(this);
        }
        if (StringUtils.isEmpty(token)) {
            log.error("[DeviceAuth] token is null");
            callback.onResult(new CoreResponse(Integer.valueOf(400)));
        } else if (token.equals(deviceToken)) {
            log.info("[DeviceAuth] same device auth token " + token.hashCode());
            callback.onResult(new CoreResponse(Integer.valueOf(200)));
        } else {
            String lastToken = deviceToken;
            log.info("[DeviceAuth] new device token " + token.hashCode() + " last device token "
                    + (lastToken != null ? lastToken.hashCode() : null));
            deviceToken = token;
            if (masterConnection == null || masterConnection.writable) {
                if (masterConnection == null) {
                    log.info("[DeviceAuth] master is null");
                    callback.onResult(new CoreResponse(Integer.valueOf(600)));
                } else {
                    log.info("[DeviceAuth] master has authed");
                    callback.onResult(new CoreResponse(Integer.valueOf(200)));
                }
            } else {
                authConnection(masterConnection, callback);
            }
        }
    }

    /**
     * A request a connection could not write goes back on the queue of that connection's type; its
     * retry counter is not touched here.
     */
    @Override
    public void onRequestFailed(
            com.selrovel.protocol.connection.Connection connection,
            Message request) {
        log.info(String.format("[Request] put back %s %s", request.getUri(), request.getId()));
        if (connection.attr(CONNECT_TYPE).get() == ConnectionType.MASTER) {
            masterQueue.offer(request);
        } else {
            slaverQueue.offer(request);
        }
    }

    /**
     * Send time and sending connection are recorded so logAccess can report the connection's local
     * id.
     */
    @Override
    public void onRequestSent(
            Message request,
            com.selrovel.protocol.connection.Connection connection) {
        if (request instanceof LwpRequest) {
            LwpRequest r = (LwpRequest) request;
            r.setSendTime(SystemClock.elapsedRealtime());
            request.attr(SEND_BY).set(connection);
        }
    }

    /**
     * Unlike authDevice, only a null token gives 400; an empty one is accepted. A new token clears
     * deviceToken, so ConnectionAuthTask takes the token path instead of device push.
     */
    public synchronized void auth(String token, com.selrovel.protocol.android.ResultListener<CoreResponse> callback) {
        if (callback == null) {
            log.error("[Auth] callback empty");
            callback = new NoopResponseCallback(this);
        }
        if (token == null) {
            log.error("[Auth] token is null");
            callback.onResult(new CoreResponse(Integer.valueOf(400)));
        } else if (token.equals(authToken)) {
            log.info("[Auth] same auth token " + token.hashCode());
            callback.onResult(new CoreResponse(Integer.valueOf(200)));
        } else {
            String lastToken = authToken;
            log.info("[Auth] new token " + token.hashCode() + " last token "
                    + (lastToken != null ? lastToken.hashCode() : null));
            deviceToken = null;
            authToken = token;
            // A connected but unauthenticated master gets an auth task that receives the callback;
            // no master gives 600.
            if (masterConnection != null && !masterConnection.writable) {
                authConnection(masterConnection, callback);
            } else if (masterConnection == null) {
                log.info("[Auth] master is null");
                callback.onResult(new CoreResponse(Integer.valueOf(600)));
            } else if (!this.sessionState.isRefreshable() && masterConnection != null && masterConnection.writable) {
                // A writable master whose session is not refreshable is marked unwritable, and the
                // callback is not called in this branch. A writable, refreshable master answers
                // 200 without sending the new token.
                masterConnection.writable = false;
                log.info("[Auth] master not authed after backup refresh");
            } else {
                log.info("[Auth] master has authed");
                callback.onResult(new CoreResponse(Integer.valueOf(200)));
            }
            // Backup and slaver connections that are not writable are authenticated too, without a
            // callback.
            if (backupConnection != null && !backupConnection.writable) {
                authConnection(backupConnection, null);
            }
            for (com.selrovel.protocol.connection.Connection connection : slavers) {
                if (!connection.writable) {
                    authConnection(connection, null);
                }
            }
        }
    }

    /**
     * Reads rate limits from a server response: the payload decodes with the codec selected by p
     * into a WireBytesMessage, and its nonce, when present, into a WireIntMessage. The second
     * value sets the master send limit, the third the slaver limit, and the first is only logged.
     * Both decodes come before any limit changes; a failure is logged.
     */
    void parseProtoConfig(CoreResponse coreResponse) {
        if (coreResponse != null && coreResponse.getPayload() != null) {
            Codec codec = CodecFactory.select("p");
            try {
                WireBytesMessage wireBytesMessage = (WireBytesMessage) codec.decode(coreResponse.getPayload(), WireBytesMessage.class);
                if (wireBytesMessage.nonce != null) {
                    WireIntMessage wireIntMessage = (WireIntMessage) codec.decode(wireBytesMessage.nonce, WireIntMessage.class);
                    ProtocolConfig.rateLimitPerSecond = wireIntMessage.second;
                    ProtocolConfig.burstLimit = wireIntMessage.third;
                    ProtocolConfig.sendRateLimiter.setLimit(ProtocolConfig.rateLimitPerSecond);
                    ProtocolConfig.receiveRateLimiter.setLimit(ProtocolConfig.burstLimit);
                    log.infoFormatted("[proto_config] version %s %s %s", wireIntMessage.first, wireIntMessage.second, wireIntMessage.third);
                }
            } catch (Exception e) {
                log.logError("[proto_config] parse failed", e);
            }
        }
    }

    /**
     * Takes one master message for this connection. A closed connection, or an unwritable one
     * facing a message the queue says needs auth, offers the message back and returns null so the
     * caller can poll again; otherwise the message is handed over.
     */
    private Message takeMasterMessage(com.selrovel.protocol.connection.Connection connection, long timeOut) {
        Message message = masterQueue.poll(timeOut);
        if (message == null) {
            return null;
        }
        if (connection.closed) {
            log.info("[Trace] " + connection.describe() + " " + message.getUri());
            masterQueue.offer(message);
            return null;
        } else if (connection.writable || !masterQueue.requiresAuth(message)) {
            return message;
        } else {
            log.debug("[Trace] " + connection.describe() + ", NotAuth yet " + message.getUri());
            masterQueue.offer(message);
            return null;
        }
    }

    /**
     * Null is ignored because masterConnection may be unset when closeAll runs.
     */
    void closeConnection(com.selrovel.protocol.connection.Connection connection, IOException cause) {
        if (connection == null) {
            return;
        }
        connection.closeWithError(cause);
    }

    /**
     * Finishes the pipeline as failed, requeues unanswered work, unregisters the connection from
     * the poller, then matches it against master, backup and slavers to decide what to clear.
     * Finally reports the host failure, cancels the connect timeout and reports the exception.
     */
    @Override
    public void onError(com.selrovel.protocol.connection.Connection connection, Throwable connectResult) {
        connection.pipeline.finish(false);
        retryPending(connection);
        ioPoller.unregister(connection);
        if (connection == masterConnection) {
            state = ConnectionState.DISCONNECTED;
            NetworkState network = networkState;
            // The network's attempt counter posts UNAVAILABLE once its result is above 3;
            // onHandshakeDone resets it after a handshake.
            if (network != null && network.nextAttempt() > 3) {
                notifyUnavailable();
            }
            // resetMaster clears the master so a later ensureConnections or initConnection opens a
            // new one.
            resetMaster();
            notifyFailed(connectResult);
            log.logError("[Connection] master connect failed " + connection.describe(), connectResult);
        } else if (connection == backupConnection) {
            log.logError("[Connection] backup connect failed " + connection.describe(), connectResult);
            backupConnection = null;
        } else if (slavers.remove(connection)) {
            log.logError("[Connection] slaver connect failed " + connection.describe(), connectResult);
        } else {
            log.logError("[Connection] may master connect failed " + connection.describe(), connectResult);
        }
        // An unreachable-network error is not held against the host; any other error, including a
        // null one, is reported to the route service.
        if (connectResult == null || connectResult.getMessage() == null || !connectResult.getMessage().contains("Network is unreachable")) {
            hostSelector.reportFailure(connection.getUri());
        }
        // Cancels the connect timeout that startConnect stored on the connection.
        Task task = connection.attr(TASK_TIMEOUT).get();
        if (task != null) {
            taskExecutor.cancel(task);
        }
        NetworkState currentNetwork = DeviceInfo.getNetworkState((Context) null);
        // Exceptions are reported only when the device currently has a network.
        if (connectResult != null && currentNetwork.type != NetworkType.NONE) {
            LwpLogReporter.reportException("ConnectFailed", connection != null ? connection.getUri() : null, connectResult);
        }
    }

    /**
     * Auth is handed to the executor as a ConnectionAuthTask.
     */
    private void authConnection(
            com.selrovel.protocol.connection.Connection connection,
            com.selrovel.protocol.android.ResultListener<CoreResponse> callback) {
        taskExecutor.execute(new ConnectionAuthTask(connection, callback));
    }

    /**
     * Copies config auth headers onto the request, skipping entries with an empty key or value.
     */
    private void applyHeaders(com.selrovel.protocol.core.LwpRequest lwpRequest) {
        if (connConfig.getAuthHeaders() != null && connConfig.getAuthHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : connConfig.getAuthHeaders().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                    lwpRequest.header(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Stores the new state for sendRequest, pollRequest and onHandshakeDone. On a connected
     * network the slavers are closed and replaced by a new list, a backup master is tried after a
     * delay of 100 if the master is connected, and missing connections are opened. Without a
     * network every connection is closed. Failures are only logged.
     */
    public void onNetworkChanged(NetworkState networkState) {
        try {
            log.info("[Network] network change " + networkState);
            this.networkState = networkState;
            if (networkState.connected) {
                closeConnections(slavers, Connection.networkChangeError);
                slavers = new CopyOnWriteArrayList<Connection>();
                if (masterConnection != null && masterConnection.connected) {
                    taskExecutor.execute(new BackupConnectTask(null, 100));
                }
                ensureConnections();
                return;
            }
            closeAll(Connection.networkChangeError);
        } catch (Throwable th) {
            log.logError("[Network] change error", th);
        }
    }

    /**
     * Closing runs on the executor with the list as passed; an empty list schedules nothing.
     */
    private void closeConnections(
            List<com.selrovel.protocol.connection.Connection> connections,
            IOException cause) {
        if (connections.isEmpty()) {
            return;
        }
        taskExecutor.execute(new FailConnectionsTask(this, "close", connections, cause));
    }

    /**
     * Completes a request locally with the given status, the way a reply would: removes it from
     * pendingRequests and inFlightRequests, cancels its timeout, logs it without counting traffic
     * and delivers the built response through LWP or the callback. Exceptions, including from the
     * callback, are logged and swallowed.
     */
    public void failRequest(com.selrovel.protocol.core.LwpRequest lwpRequest, Constants.Status status) {
        try {
            String id = lwpRequest.getId();
            pendingRequests.remove(id);
            inFlightRequests.remove(lwpRequest);
            Task task = lwpRequest.attr(TASK_TIMEOUT).get();
            if (task != null) {
                taskExecutor.cancel(task);
            }
            com.selrovel.protocol.core.CoreResponse build = CoreResponse.builder(lwpRequest, status).build();
            lwpRequest.setEndTime(SystemClock.elapsedRealtime());
            logAccess(lwpRequest, build, null);
            if (lwpRequest.getBool(REMOTE)) {
                LWP.deliverResponse(build);
            } else if (lwpRequest.getCallback() != null) {
                lwpRequest.getCallback().onResult(build);
            }
            // A finished slaver request may leave the slaver queue empty, so the idle timer is
            // started.
            if (lwpRequest.isSet(SLAVER)) {
                startIdleTimer();
            }
        } catch (Exception e) {
            log.logError("[Request] local response error ", e);
        }
    }

    /**
     * The master is closed directly, the slavers through a close task.
     */
    public void closeAll(IOException cause) {
        closeConnection(masterConnection, cause);
        closeConnections(slavers, cause);
    }

    /**
     * Schedules the close on the executor instead of closing on the calling thread.
     */
    void scheduleClose(
            com.selrovel.protocol.connection.Connection connection,
            IOException cause) {
        taskExecutor.execute(new FailConnectionTask(this, "close", connection, cause));
    }

    /**
     * Handles the close of a managed connection, branching on whether it was the master, the
     * backup or a slaver, then reports any unexpected cause.
     */
    @Override
    public void onClosed(com.selrovel.protocol.connection.Connection connection, Throwable disconnectResult) {
        if (connection == masterConnection) {
            state = ConnectionState.DISCONNECTED;
            // The session is marked not refreshable, so the next master handshake goes through
            // ConnectionAuthTask instead of the session shortcut in onHandshakeDone.
            masterQueue.markUnavailable();
            if (sessionState != null) {
                sessionState.setRefreshable(false);
            }
            // retryPending runs before resetMaster: if it requeues the running token or
            // device-push request, resetMaster then removes it from masterQueue again.
            retryPending(connection);
            resetMaster();
            log.logError("[Connection] master disconnect " + connection.describe(), disconnectResult);
            notifyDisconnected(disconnectResult);
            // ABANDON_NETWORK_FAILED requests are dropped from pendingRequests and their timeouts
            // cancelled; their callbacks are not called. The loop walks a snapshot of the
            // copy-on-write list, so removing inside it does not disturb the loop.
            for (com.selrovel.protocol.core.LwpRequest lwpRequest : inFlightRequests) {
                String id = lwpRequest.getId();
                inFlightRequests.remove(lwpRequest);
                pendingRequests.remove(id);
                Task task = lwpRequest.attr(TASK_TIMEOUT).get();
                if (task != null) {
                    taskExecutor.cancel(task);
                }
            }
        } else if (connection == backupConnection) {
            // A backup that closes, including an old master closed after promotion in onConnected,
            // has its unanswered work requeued and the slot cleared.
            retryPending(connection);
            backupConnection = null;
        } else {
            log.logError("[Connection] slaver disconnect " + connection.describe(), disconnectResult);
            slavers.remove(connection);
            // With no slavers left the slaver queue is marked unavailable; a new slaver is opened
            // only if work remains and the master is writable.
            if (slavers.isEmpty()) {
                slaverQueue.markUnavailable();
            }
            retryPending(connection);
            if (!slaverQueue.isEmpty()) {
                if (masterConnection != null && masterConnection.writable) {
                    log.info("[onDisconnected] master authed, begin to slaver connection");
                    initConnection(ProtocolConfig.ioMode, ConnectionType.SLAVER);
                } else {
                    log.info("[onDisconnected] master not auth, ignore slaver connection");
                }
            }
        }
        // Idle-timeout closes are expected and not reported.
        if (disconnectResult != null && disconnectResult != Connection.idleTimeoutError) {
            LwpLogReporter.reportException("Disconnect", connection != null ? connection.getUri() : null, disconnectResult);
        }
    }

    /**
     * Marks the connection writable and opens the matching queue. The master becomes AUTHED, may
     * open a slaver for waiting work and notifies listeners; a backup is promoted to master; any
     * other master-type connection only opens the master queue. Every path records the route and
     * cancels the connect timeout.
     */
    public void onConnected(com.selrovel.protocol.connection.Connection connection) {
        connection.pipeline.finish(true);
        connection.writable = true;
        if (connection == masterConnection) {
            state = ConnectionState.AUTHED;
            sessionState.setRefreshable(true);
            masterQueue.markAvailable();
            log.warn("[Connection] master connected" + connection.describe());
            if (!slaverQueue.isEmpty()) {
                log.info("[onConnected] master connected, begin to slave connection");
                initConnection(ProtocolConfig.ioMode, ConnectionType.SLAVER);
            }
            notifyConnected();
        } else if (connection == backupConnection) {
            // the backup connection becomes master; the old master is kept as backup and closed
            com.selrovel.protocol.connection.Connection oldMaster;
            if (masterConnection != null) {
                oldMaster = masterConnection;
                masterConnection = connection;
                backupConnection = oldMaster;
                log.debug("[Connection] close old master " + oldMaster.describe());
                log.debug("[Connection] new backup " + backupConnection.describe());
                log.debug("[Connection] new master " + masterConnection.describe());
                // Closing the old master with dieError reaches the backup branch of onClosed,
                // since it now sits in backupConnection, which requeues its unanswered work and
                // clears the slot.
                oldMaster.closeWithError(Connection.dieError);
            } else {
                masterConnection = connection;
                backupConnection = null;
            }
            sessionState.setRefreshable(true);
            masterQueue.markAvailable();
            log.warn("[Connection] new master connected" + masterConnection.describe());
        } else if (connection.attr(CONNECT_TYPE).get() == ConnectionType.MASTER) {
            masterQueue.markAvailable();
        } else {
            slaverQueue.markAvailable();
            log.warn("[Connection] slaver connected" + connection.describe());
        }
        hostSelector.updateRoute(connection.getUri());
        Task task = connection.attr(TASK_TIMEOUT).get();
        if (task != null) {
            taskExecutor.cancel(task);
        }
    }

    /**
     * Logs one access line for a finished request. The total size sums request and response header
     * and body, so 10 + 20 request bytes and 5 + 100 response bytes give 135; the duration is end
     * time minus start time. Traffic goes to listeners only when a list is passed, and failRequest
     * passes null.
     */
    public void logAccess(
            com.selrovel.protocol.core.LwpRequest lwpRequest,
            com.selrovel.protocol.core.CoreResponse response,
            List<com.selrovel.protocol.android.ConnectionStatusListener> listeners) {
        int requestHeaderSize = lwpRequest.getInt(HEADER_SIZE);
        int requestBodySize = lwpRequest.getInt(BODY_SIZE);
        int responseHeaderSize = response.getInt(HEADER_SIZE);
        int responseBodySize = response.getInt(BODY_SIZE);
        long endTime = lwpRequest.getEndTime() - lwpRequest.getStartTime();
        LogFacade.logRateLimited(lwpRequest.getUri(), endTime, requestHeaderSize + requestBodySize + responseHeaderSize + responseBodySize, response.status().code);
        com.selrovel.protocol.connection.Connection connection = lwpRequest.attr(SEND_BY).get();
        String localId = connection != null ? connection.getLocalId() : "-";
        log.info(String.format("[Access] %s %s %s %s %s %s (%s %s %s %s)", localId, lwpRequest.getUri(), lwpRequest.getId(), response.getUri(), endTime, Integer.valueOf(requestHeaderSize + requestBodySize + responseHeaderSize + responseBodySize), requestHeaderSize, requestBodySize, responseHeaderSize, responseBodySize));
        if (listeners == null) {
            return;
        }
        for (ConnectionStatusListener statsListener : listeners) {
            statsListener.onTraffic(requestHeaderSize + requestBodySize, responseHeaderSize + responseBodySize, lwpRequest.getUri());
        }
    }

    /**
     * Marks the connection connected, resets the network's attempt counter and logs a session,
     * refreshing the network state from the device when it is unknown or not connected.
     */
    @Override
    public void onHandshakeDone(com.selrovel.protocol.connection.Connection connection) {
        connection.connected = true;
        String networkName = null;
        String networkLabel = null;
        NetworkState network = this.networkState;
        if (network != null) {
            String label = network.type.label;
            networkName = network.name;
            network.resetCounter();
            networkLabel = label;
        }
        log.info("[Connection] network connected " + connection.describe());
        if (networkLabel == null || !this.networkState.connected) {
            this.networkState = DeviceInfo.getNetworkState((Context) null);
            NetworkState refreshed = this.networkState;
            networkLabel = refreshed.type.label;
            networkName = refreshed.name;
        }
        LogFacade.logSession(System.currentTimeMillis(), networkLabel, networkName, connConfig.getVhost(), ProtocolConfig.userAgent);
        // Only a master that is not the backup moves to CONNECTED and notifies listeners. With a
        // refreshable session it sends a non-retryable ping to /! and treats the connection as
        // authenticated at once; every other connection, backup included, goes through
        // ConnectionAuthTask.
        if (connection.attr(CONNECT_TYPE).get() == ConnectionType.MASTER && connection != backupConnection) {
            state = ConnectionState.CONNECTED;
            notifyNetworkConnected();
            if (sessionState.isRefreshable()) {
                log.info("[Connection] network connected and authed");
                // The ping timeout is reconnectDelayMillis narrowed to int.
                LwpRequest ping = LwpRequest.create("/!", RetryCounter.create(), (int) ProtocolConfig.reconnectDelayMillis);
                ping.attr(RETRY).set(false);
                ping.setCallback(new PingListener(this));
                sendRequest(ping);
                onConnected(connection);
                return;
            }
        }
        authConnection(connection, null);
    }

    private void notifyFailed(Throwable failed) {
        taskExecutor.execute(new NotifyTask(ConnectionEvent.FAILED, failed));
    }

    @Override
    public void onReconnectNeeded() {
        ensureConnections();
    }

    /**
     * A pong is matched by id like any other reply.
     */
    @Override
    public void onPong(com.selrovel.protocol.connection.Connection connection, Message pong) {
        onMessage(connection, pong);
    }

    public void addListener(ConnectionStatusListener listener) {
        listeners.add(listener);
    }

    private void notifyDisconnected(Throwable disconnectResult) {
        taskExecutor.execute(new NotifyTask(ConnectionEvent.DISCONNECTED, disconnectResult));
    }

    @Override
    public void handle(String command, Applier<String> callback) {
    }

    /**
     * Decides how a connection authenticates from the current tokens and session. Without an auth
     * token it asks the config for one or, on an eligible master, sends a device-push init; with a
     * token it skips writable or unconnected connections, reuses a refreshable master session, or
     * sends a token request.
     */
    class ConnectionAuthTask extends Task {
        final ConnectionManager outer = ConnectionManager.this;
        com.selrovel.protocol.connection.Connection connection;
        com.selrovel.protocol.android.ResultListener<CoreResponse> callback;


        ConnectionAuthTask(
                com.selrovel.protocol.connection.Connection processor,
                com.selrovel.protocol.android.ResultListener<CoreResponse> callback) {
            super("conn-auth");
            this.connection = processor;
            this.callback = callback;
        }

        @Override
        public void run() {
            log.info("[Connection] auth task run");
            boolean isMaster;
            if (connection.attr(CONNECT_TYPE).get() == ConnectionType.MASTER) {
                isMaster = true;
            } else {
                isMaster = false;
            }
            if (StringUtils.isEmpty(authToken)) {
                log.info("[Connection] last auth token is null");
                // With device push off, only a new auth token is requested and nothing is sent;
                // with it on, device push applies only to a connected, unwritable master with no
                // refreshable session.
                if (!connConfig.isDevicePushEnabled()) {
                    log.info("[connection] device push is closed");
                    connConfig.requestAuthToken();
                } else if (connection.connected && !connection.writable && !sessionState.isRefreshable() && isMaster) {
                    // An existing device-push request is only logged; the code below still
                    // replaces it.
                    if (devicePushRequest != null) {
                        log.info("[connection] device push already initial");
                    }
                    // Without a device token one is requested from the config and nothing is sent
                    // yet.
                    if (StringUtils.isEmpty(deviceToken)) {
                        log.info("[Connection] last device auth token is null");
                        connConfig.requestDeviceToken();
                    } else {
                        log.info("[connection] device push init");
                        LwpRequest initRequest = LwpRequest.of("/reg/init");
                        initRequest.attr(RETRY).set(false);
                        applyHeaders(initRequest);
                        initRequest.header("dtoken", deviceToken);
                        initRequest.setCallback(new AuthResponseHandler(this));
                        devicePushRequest = initRequest;
                        initRequest.setStartTime(SystemClock.elapsedRealtime());
                        // Registered in pendingRequests and given a RequestTimeoutTask before the
                        // write, so the reply or timeout can complete it; the RequestTimeoutTask
                        // constructor stores itself under TASK_TIMEOUT for later cancellation.
                        pendingRequests.put(initRequest.getId(), initRequest);
                        taskExecutor.execute(new RequestTimeoutTask(initRequest));
                        taskExecutor.execute(new AuthRequestTask(initRequest, connection));
                    }
                }
            } else if (connection.writable) {
                log.info("[Connection] authed");
            } else if (!connection.connected) {
                log.info("[Connection] not connected");
            } else if (isMaster && sessionState.isRefreshable() && connection != backupConnection) {
                // A refreshable session on the current master, not the backup, needs no token
                // request and is marked connected directly.
                log.info("[Connection] session authed");
                onConnected(connection);
            } else if (!isMaster || authRequest == null) {
                // Slavers always get their own token request; a master gets one only when none is
                // already running. Slaver requests carry subscribe=false.
                log.info("[Connection] start auth");
                LwpRequest tokenRequest = LwpRequest.of(connConfig.getAuthUri());
                tokenRequest.header("token", authToken);
                if (isMaster) {
                    authRequest = tokenRequest;
                } else {
                    tokenRequest.header("subscribe", "false");
                }
                applyHeaders(tokenRequest);
                tokenRequest.setCallback(new TokenResponseHandler(this, isMaster));
                tokenRequest.setStartTime(SystemClock.elapsedRealtime());
                // The pipeline's register timer is started before the request is written.
                connection.pipeline.registerTimer.start();
                pendingRequests.put(tokenRequest.getId(), tokenRequest);
                taskExecutor.execute(new RequestTimeoutTask(tokenRequest));
                taskExecutor.execute(new AuthRequestTask(tokenRequest, connection));
            } else {
                log.info("[Connection] connection already authing");
            }
        }
    }

    /**
     * Every retryDelayMillis, checks the slavers while slaver work is queued. Each run re-submits
     * itself; it ends when startIdleTimer stops and cancels it.
     */
    class PingTimer extends Task {

        protected PingTimer(String name) {
            super(name, ProtocolConfig.retryDelayMillis);
        }

        @Override
        public void run() {
            if (slaverQueue.isEmpty()) {
                log.info("[Connection] slaver waiting empty, timer terminate");
            } else {
                log.info("[Connection] slaver ping timer, " + slavers.size() + " slavers");
                for (com.selrovel.protocol.connection.Connection connection : slavers) {
                    // A slaver that has received nothing for more than 11000 ms (11 s) is closed
                    // with PingTimeOutException; the others are pinged if idle.
                    if (SystemClock.elapsedRealtime() - connection.lastReceiveTime > 11000) {
                        closeConnection(connection, new Connection.PingTimeOutException());
                    } else {
                        connection.pingIfIdle();
                    }
                }
            }
            taskExecutor.execute(this);
        }
    }

    /**
     * After keepAliveMillis with the slaver queue empty, closes all slavers and starts a new list.
     * If work is waiting it returns without rescheduling, and the idleTimer field stays set, so
     * startIdleTimer starts no new timer until sendRequest clears it.
     */
    class IdleTimer extends Task {

        protected IdleTimer(String name) {
            super(name, ProtocolConfig.keepAliveMillis);
        }

        @Override
        public void run() {
            if (!slaverQueue.isEmpty()) {
                log.info("[Connection] time up but slave waiting not empty");
                return;
            }
            log.info("[Connection] slavers idle time up");
            closeConnections(slavers, Connection.idleTimeoutError);
            slavers = new CopyOnWriteArrayList<com.selrovel.protocol.connection.Connection>();
        }
    }

    /**
     * Fails a request with REQUEST_TIMEOUT after the request's own timeout; the constructor stores
     * the task under TASK_TIMEOUT so a reply or failure can cancel it.
     */
    class RequestTimeoutTask extends Task {
        com.selrovel.protocol.core.LwpRequest request;

        RequestTimeoutTask(com.selrovel.protocol.core.LwpRequest request) {
            super("timeout-" + request.getId(), request.getTimeout());
            this.request = request;
            request.attr(TASK_TIMEOUT).set(this);
        }

        @Override
        public void run() {
            String id = request.getId();
            // If the id is already gone, a reply or failure completed the request first and
            // nothing is done.
            LwpRequest pending = pendingRequests.remove(id);
            inFlightRequests.remove(request);
            if (pending == null) {
                return;
            }
            // Finding the request still in a queue means it was never sent.
            if (masterQueue.remove(request) || slaverQueue.remove(request)) {
                log.warn(String.format("[Request] not send and timeout %s %s", request.getUri(), request.getId()));
            }
            // Cleared before failRequest so failRequest does not try to cancel this running task.
            request.attr(TASK_TIMEOUT).set(null);
            failRequest(request, Constants.Status.REQUEST_TIMEOUT);
        }
    }

    /**
     * Writes an auth request straight onto one connection, bypassing the shared queues and the
     * auth check in takeMasterMessage.
     */
    class AuthRequestTask extends Task {
        com.selrovel.protocol.core.LwpRequest request;
        Connection connection;
        AtomicInteger retryCount;

        AuthRequestTask(com.selrovel.protocol.core.LwpRequest rpcToken, com.selrovel.protocol.connection.Connection connection) {
            super("auth-request");
            this.request = rpcToken;
            this.connection = connection;
            this.retryCount = new AtomicInteger(0);
        }

        @Override
        public void run() {
            try {
                log.info("[Auth] auth task running " + connection);
                retryCount.incrementAndGet();
                connection.queueRequest(request);
                onRequestSent(request, connection);
                connection.sendPendingRequest();
                wakeup();
            } catch (Exception e) {
                // A LaterException is retried after setting the inherited delay to 20; the counter
                // rises at the start of each run, so the eleventh failing attempt (count 11 > 10)
                // fails the request with NETWORK_BROKEN. Any other exception fails it at once.
                if (e instanceof Connection.LaterException) {
                    log.logError("[Connection] auth LaterException, retry " + retryCount.get() + " times", e);
                    if (retryCount.get() > 10) {
                        failRequest(request, Constants.Status.NETWORK_BROKEN);
                        return;
                    }
                    delay = 20;
                    taskExecutor.execute(this);
                    return;
                }
                log.error("[Connection] auth exception, just close connection");
                failRequest(request, Constants.Status.NETWORK_BROKEN);
            }
        }
    }

    /**
     * Tries a backup master after its delay. request is null when started from onNetworkChanged;
     * otherwise the task stops if the request is no longer pending.
     */
    class BackupConnectTask extends Task {
        final ConnectionManager outer = ConnectionManager.this;

        com.selrovel.protocol.core.LwpRequest request;

        BackupConnectTask(com.selrovel.protocol.core.LwpRequest request, int timeout) {
            super("backup", timeout);
            this.request = request;
        }

        @Override
        public void run() {
            if (request != null && !pendingRequests.containsKey(request.getId())) {
                return;
            }
            // No backup is made without a writable master and a refreshable session, or when one
            // already exists; the request then just gets its normal timeout.
            if (masterConnection == null || !masterConnection.writable || backupConnection != null || !sessionState.isRefreshable()) {
                if (request != null) {
                    taskExecutor.execute(new RequestTimeoutTask(request));
                }
                return;
            }
            log.info("[Connection] backup timer run");
            // The backup shares sessionState and the MASTER type; its /! ping goes through
            // sendRequest and BackupResponseHandler receives the reply.
            backupConnection = ioPoller.createConnection(ConnectionManager.this, ConnectionManager.this, sessionState, true);
            backupConnection.attr(CONNECT_TYPE).set(ConnectionType.MASTER);
            LwpRequest ping = LwpRequest.create("/!", RetryCounter.create(), (int) ProtocolConfig.reconnectDelayMillis);
            ping.attr(RETRY).set(false);
            ping.setCallback(new BackupResponseHandler(this));
            sendRequest(ping);
            if (request != null) {
                taskExecutor.execute(new RequestTimeoutTask(request));
            }
        }
    }

    /**
     * Delivers one ConnectionEvent to every listener; NETWORKCONNECTED reaches only
     * NetworkListener implementations, and the cause, possibly null, is wrapped in a new
     * Exception.
     */
    class NotifyTask extends Task {
        Throwable cause;
        ConnectionEvent event;

        NotifyTask(ConnectionEvent event, Throwable cause) {
            super("notify");
            this.cause = cause;
            this.event = event;
        }

        @Override
        public void run() {
            for (ConnectionStatusListener listener : listeners) {
                switch (event){
                    case CONNECTED:
                        listener.onConnected();
                        continue;
                    case NETWORKCONNECTED:
                        if (listener instanceof ConnectionStatusListener.NetworkListener) {
                            listener.onNetworkConnected();
                            break;
                        }
                        continue;
                    case FAILED:
                        listener.onConnectFailed(new Exception(cause));
                        continue;
                    case UNAVAILABLE:
                        listener.onUnavailable();
                        continue;
                    case DISCONNECTED:
                        listener.onDisconnected(new Exception(cause));
                        continue;
                }
            }
        }
    }
}

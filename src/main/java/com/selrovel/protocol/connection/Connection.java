/*
 * Base class for one client connection that carries request and response messages over a socket,
 * either as raw packets or, for the lws scheme, wrapped in wtls frames. open parses the URI into
 * an address and a transport type, prepares the wtls session for lws, and calls the subclass
 * connect, which ends in handshake. Outgoing traffic goes through a single pending-request slot:
 * queueRequest fills it, and sendPendingRequest encodes, writes and clears it. Incoming bytes
 * enter onBytesReceived and are decoded into messages for the state handler. One lock serializes
 * all socket writes, and closeWithError ends the connection once.
 */
package com.selrovel.protocol.connection;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

import com.alibaba.wukong.auth.AuthFrame;
import com.alibaba.wukong.auth.ControlFrame;
import com.alibaba.wukong.auth.DataFrame;
import com.alibaba.wukong.auth.FrameWriter;
import com.alibaba.wukong.auth.SessionToken;
import com.alibaba.wukong.auth.WtlsSession;
import com.selrovel.protocol.ExtrasProvider;
import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.attribute.DefaultAttributeMap;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.Header;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.util.StringUtils;
import com.selrovel.protocol.util.WtlsUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("all")
@TargetApi(Build.VERSION_CODES.FROYO)
public abstract class Connection extends DefaultAttributeMap {

    Logger logger = LoggerProvider.getSdkLogger();
    /**
     * Shared zero-length marker stored in responseCache for each request id that has been sent;
     * the value carries no payload.
     */
    final byte[] emptyBytes = new byte[0];

    public static enum IoMode {
        NIO, BIO, EXTERNAL;
    }

    public static enum TransportType {
        TCP , TLS, LWS;

        /**
         * Matching is exact and case-sensitive against literals, so a null or unknown scheme, or
         * "LWS", falls back to TCP.
         */
        public static TransportType fromScheme(final String scheme){
            if ("lws".equals(scheme)) {
                return LWS;
            } else if("tls".equals(scheme)) {
                return TLS;
            } else {
                return TCP;
            }
        }
    }

    /**
     * Supplies requests to the write loop and learns whether each one was queued or failed; the
     * write loop calls pollRequest with -1 as the timeout.
     */
    public interface ConnectionListener {
        Message pollRequest(Connection connection, long timeoutMillis);

        void onRequestSent(Message request, Connection connection);

        void onRequestFailed(Connection connection, Message request);

        void onReconnectNeeded();

        void wakeup();
    }

    /**
     * Receives this connection's events: onMessage for every decoded or locally built message,
     * and, from closeWithError, onClosed once connected is set or onError before that.
     */
    public interface ConnectionStateHandler {
        void onConnected(Connection connection);

        void onMessage(Connection connection, Message m);

        void onError(Connection connection, Throwable thr);

        void onClosed(Connection connection, Throwable thr);

        void onHandshakeDone(Connection connection);

        void onPong(Connection connection, Message m);
    }

    public static class NotYetConnectedException extends IOException {
        public NotYetConnectedException() {
            super("NotYetConnectedException");
        }
    }

    public static class ResetCloseException extends IOException {
        public ResetCloseException() {
            super("ResetCloseException");
        }
    }

    public static class DestroyCloseException extends IOException {
        public DestroyCloseException() {
            super("DestroyCloseException");
        }
    }

    public static class NetworkChangeCloseException extends IOException {
        public NetworkChangeCloseException() {
            super("NetworkChangeCloseException");
        }
    }

    public static class LaterException extends IOException {
        public LaterException() {
            super("LaterException");
        }
    }

    public static class ConnectionException extends IOException {
        public ConnectionException() {
            super();
        }

        public ConnectionException(String msg) {
            super(msg);
        }
    }

    public static class DieException extends IOException {
        public DieException() {
            super("DieException");
        }
    }

    public static class PingTimeOutException extends IOException {
        public PingTimeOutException() {
            super("PingTimeOutException");
        }
    }

    public static class ConnectException extends IOException {
        public ConnectException() {
            super("ConnectException");
        }
    }

    public static class IdleTimeOutException extends IOException {
        public IdleTimeOutException() {
            super("IdleTimeOutException");
        }
    }

    public static class TokenExpiredException extends IOException {
        public TokenExpiredException() {
            super("TokenExpiredException");
        }
    }

    /**
     * Shared, preallocated instances that are thrown and passed around instead of new exceptions,
     * so callers can compare them by identity.
     */
    public static final NotYetConnectedException notConnectedError = new NotYetConnectedException();
    public static final ResetCloseException resetCloseError = new ResetCloseException();
    public static final DestroyCloseException destroyCloseError = new DestroyCloseException();
    public static final NetworkChangeCloseException networkChangeError = new NetworkChangeCloseException();
    public static final LaterException laterError = new LaterException();
    public static final ConnectionException connectionError = new ConnectionException();
    public static final DieException dieError = new DieException();
    public static final ConnectException connectError = new ConnectException();
    public static final IdleTimeOutException idleTimeoutError = new IdleTimeOutException();
    public static final TokenExpiredException tokenExpiredError = new TokenExpiredException();
    static {
        // Clears the stack trace of the reused instances so they don't all carry the one captured
        // when this class was initialized.
        final StackTraceElement[] emptyStack = new StackTraceElement[0];
        notConnectedError.setStackTrace(emptyStack);
        resetCloseError.setStackTrace(emptyStack);
        networkChangeError.setStackTrace(emptyStack);
        laterError.setStackTrace(emptyStack);
        connectionError.setStackTrace(emptyStack);
        dieError.setStackTrace(emptyStack);
        destroyCloseError.setStackTrace(emptyStack);
        idleTimeoutError.setStackTrace(emptyStack);
    }

    /*package*/ PacketCodec frameDecoder;
    /*package*/ ConnectionSession sessionStore;
    /*package*/ ConnectionManager connectionFactory;
    /*package*/ InetSocketAddress address;
    /*package*/ WtlsSession wtlsSession;
    /*package*/ URI uri;
    /*package*/ String id;

    /**
     * Checked by queueRequest, which refuses requests while it is false, and by closeWithError,
     * which uses it to choose onClosed over onError.
     */
    public volatile boolean connected = false;
    /**
     * Set by closeWithError and by a failed open. Once it is true, closeWithError returns at once
     * and the write loop stops.
     */
    public volatile boolean closed = false;
    public volatile boolean writable = false;

    /*package*/ IoMode ioMode;
    /*package*/ TransportType transportType;
    public ConnectionStateHandler eventHandler;
    /**
     * Timestamps in SystemClock.elapsedRealtime milliseconds. lastReceiveTime is refreshed on
     * every received chunk and drives pingIfIdle.
     */
    public long lastSendTime = 0;
    public long lastReceiveTime = 0;
    /**
     * True when the auth frame sent in handshake carried a session ticket.
     */
    public volatile boolean reusedSession = false;

    public ConnectionTimings pipeline;
    /*package*/ Map<Integer, String> portMap;
    private Map<String, Integer> hostMap;
    /**
     * Serializes every socket write so request frames, pings, pongs and control frames never
     * interleave on the wire.
     */
    private ReentrantLock lock = new ReentrantLock();
    /*package*/ Message pendingRequest = null;
    /**
     * Keyed by request id. A sent LwpRequest or control request gets the emptyBytes marker here.
     */
    final Map<String, byte[]> responseCache = new ConcurrentHashMap<String, byte[]>();
    /*package*/ final Object pendingLock = new Object();
    /*package*/ ExtrasProvider headerProvider;

    /**
     * Set to true when an LwpRequest is sent and the extras check is done. consumeCacheRefresh
     * resets it so that the next LwpRequest carries the extras again.
     */
    AtomicBoolean cacheRefreshFlag = new AtomicBoolean(false);
    /**
     * Accumulates raw non-lws bytes across reads. compact keeps an incomplete packet at the front
     * until the rest arrives.
     */
    final ByteBuffer readBuffer = ByteBuffer.allocate(8192);
    /**
     * Reused output list for wtls decoding, cleared on each call to onBytesReceived.
     */
    List<byte[]> pendingFrames = new ArrayList<byte[]>();

    protected Connection(IoMode ioMode, ConnectionStateHandler eventHandler,
                         ConnectionManager<? extends Connection> connectionFactory,
                         ExtrasProvider headerProvider,
                         ConnectionSession sessionStore,
                         Map<Integer, String> portMap, Map<String, Integer> hostMap) {
        this.id = generateId();
        this.ioMode = ioMode;
        this.eventHandler = eventHandler;
        this.frameDecoder = new PacketCodec(150, 1000, 1);
        this.pipeline = new ConnectionTimings();
        this.connectionFactory = connectionFactory;
        this.headerProvider = headerProvider;
        this.sessionStore = sessionStore;
        // The total timer starts at construction, so it spans open, connect and handshake.
        this.pipeline.totalTimer.start();
        this.portMap = portMap;
        this.hostMap = hostMap;
    }


    /**
     * Sends ping lws frame and no need to wait for ping response.
     */
    private boolean sendHeartbeatPing() throws IOException {
        // Only a pending request marked HEART_BEAT, on an lws connection whose wtls session
        // version is above zero, turns into a ping frame. That request is then dropped without a
        // responseCache entry. A false return sends the caller down the normal path.
        Message pending = this.pendingRequest;
        if (pending != null && pending.getBool(ConnectionKeys.HEART_BEAT) &&
                transportType == TransportType.LWS && this.wtlsSession.version > 0) {
            logger.info("[Wtls] lws heartbeat ping");
            writeLocked(FrameWriter.toBuffer(this.wtlsSession.pingFrame()));
            this.pendingRequest = null;
            return true;
        } else {
            return false;
        }
    }

    static void storeResponse(Connection connection, LwpRequest request) {
        // Records the same empty marker that sendPendingRequest stores after a write.
        connection.responseCache.put(request.getId(), connection.emptyBytes);
    }

    static void sendPong(Connection connection, DataFrame frame) throws IOException {
        // Writes the frame as given, under the write lock, with no further wtls encoding.
        connection.writeLocked(FrameWriter.toBuffer(frame));
    }

    final Message createOkResponse() {
        // Plain 200 response with header ("0", 0), built locally without any network traffic.
        return new CoreResponse(200, new Header("0", 0));
    }

    /**
     * Hashes 16 random bytes into a name-based UUID and keeps its high 64 bits as hex.
     * Long.toHexString drops leading zeros, so the id has up to 16 characters.
     */
    private String generateId() {
        Random r = new Random();
        byte[] idbytes = new byte[16];
        r.nextBytes(idbytes);
        UUID uuid = UUID.nameUUIDFromBytes(idbytes);
        return Long.toHexString(uuid.getMostSignificantBits());
    }

    /**
     * Connects with the remote endpoint, and handshake with it if necessary.
     *
     * @throws IOException if the connection fails
     */
    protected abstract void connect() throws IOException;

    /**
     * Configures the socket and, for lws transport, sends the wtls handshake;
     * other transports are reported as connected right away.
     *
     * @throws ConnectionException if the wtls handshake fails
     */
    protected void handshake() throws ConnectionException, SocketException {
        // Socket options are applied before any bytes go out. For lws, the auth frame is written
        // here and onHandshakeDone is not called; other transports report it at once. Any failure
        // in the lws branch surfaces as the shared connectionError, and the cause is only logged.
        configureSocket(getSocket());

        this.pipeline.socketTimer.start();

        if (transportType == TransportType.LWS) {
            try {
                AuthFrame wtlsAuth = this.wtlsSession.authFrame();
                this.reusedSession = wtlsAuth.getSessionTicket() != null;
                this.pipeline.setReconnecting(this.reusedSession);

                this.pipeline.wtlsTimer.start();

                logger.warn("[Handshake] " + id + " with reuse " + reusedSession);
                writeLocked(FrameWriter.toBuffer(wtlsAuth));
            } catch (Exception e) {
                logger.logError("[Wtls] " + id + " handshake error", e);
                throw connectionError;
            }
        } else {
            eventHandler.onHandshakeDone(this);
        }

    }

    /**
     * Returns true only if the flag was set, clearing it in the same atomic step, so of two
     * concurrent callers at most one sees true.
     */
    public boolean consumeCacheRefresh() {
        logger.info("[CACHE-HEADER] " + id + " refresh");
        return this.cacheRefreshFlag.compareAndSet(true, false);
    }

    /**
     * Order matters. A heartbeat ping goes first, then commands listed in hostMap go out as
     * control frames, and only after that is the request encoded and written. An empty slot means
     * there is nothing to do.
     */
    public void sendPendingRequest() throws IOException {
        Message request = this.pendingRequest;
        if (request == null) {
            return;
        }
        if (sendHeartbeatPing()) {
            return;
        }
        if (this.hostMap != null) {
            if (request instanceof LwpRequest) {
                final LwpRequest lwpRequest = (LwpRequest) request;
                final String command = lwpRequest.getCommand();
                if (hostMap.containsKey(command)) {
                    // sendLwsControl clears the slot only on success. On failure it returns false,
                    // this method still returns, and the request stays pending.
                    sendLwsControl(lwpRequest, hostMap.get(command));
                    return;
                }
            }
        }
        Map<String, String> headers = (null == headerProvider ? null : headerProvider.getExtras());

        boolean isLwp = request instanceof LwpRequest;
        // Extras are attached to one LwpRequest per refresh cycle. For example, with extras {a=1,
        // b=2} and a request that already has a, only b=2 is added, and cache-header lists both
        // keys separated by a space, in the map's key order.
        if (isLwp && this.cacheRefreshFlag.compareAndSet(false, true)) {
            if (null != headers && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    if (!request.contains(key)) {
                        request.set(key, entry.getValue());
                    }
                }
                request.set("cache-header", StringUtils.join(headers.keySet().iterator(), ' '));
                logger.info("[CACHE-HEADER] " + id + " request " + request.getCommand());
            }
        }
        // For lws, writeWtls splits the encoded packet into wtls data frames; otherwise it is
        // written as is.
        ByteBuffer buf = frameDecoder.encode(request);
        writeWtls(buf, null);
        this.logMessage(request);
        if (isLwp) {
            this.responseCache.put(request.getId(), this.emptyBytes);
        }
        // The slot is cleared only after a successful write. If encode or write throws, the
        // request stays in the slot.
        this.pendingRequest = null;
    }

    /**
     * Example: with data received 3000 ms ago the ping is skipped, and at 6000 ms it is sent.
     * Write errors are logged, not thrown.
     */
    public void pingIfIdle() {
        if (SystemClock.elapsedRealtime() - this.lastReceiveTime < 5000L) {
            // skip the ping if data was received within the last 5s
            logger.info("[Connection] ping checked, last received less than 5s");
            return;
        }

        try {
            logger.info("[Connection] need to ping " + this.describe());
            writeLocked(FrameWriter.toBuffer(this.wtlsSession.pingFrame()));
        } catch (IOException e) {
            logger.logError("[Connection] ping exception", e);
        }
    }

    /**
     * Produces, for example, "[id local >>> remote]" once a socket exists and "[id
     * NotYetConnected]" before that. The id part is omitted when id is null.
     */
    public String describe() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (this.id != null) {
            builder.append(this.id).append(" ");
        }

        Socket socket = this.getSocket();
        if (socket != null) {
            builder.append(socket.getLocalSocketAddress());
            builder.append(" >>> ");
            builder.append(socket.getRemoteSocketAddress());
        } else {
            builder.append("NotYetConnected");
        }

        builder.append("]");
        return builder.toString();
    }

    public URI getUri() {
        return this.uri;
    }

    public String getLocalId() {
        return this.id;
    }

    /**
     * Every write path goes through here, so two threads never enter the subclass write at once.
     */
    private void writeLocked(ByteBuffer data) throws IOException {
        try {
            lock.lock();
            this.write(data);
        } finally {
            lock.unlock();
        }
    }

    public Message getPendingRequest() {
        return this.pendingRequest;
    }

    public Map<String, byte[]> getResponseCache() {
        return this.responseCache;
    }

    /**
     * Opens the connection.
     */
    public void open(URI uri, String ua) {
        // Never throws: any failure, in URI handling or in connect, marks the connection closed
        // and goes to onError. A URI without a port gives -1, which InetSocketAddress rejects, so
        // that case also ends in onError.
        try {
            this.uri = uri;
            String host = uri.getHost();
            int port = uri.getPort();
            this.address = new InetSocketAddress(host, port);
            this.transportType = TransportType.fromScheme(uri.getScheme());
            if (this.transportType == TransportType.LWS) {
                // The sni query value selects the wtls label, and the agent becomes ua + "/a" +
                // the configured user agent. For example, "?sni=x" gives label "x", and a query
                // with no sni gives "default".
                String label = extractSni(uri.getQuery());
                String agent = ua;
                agent += "/a" + ProtocolConfig.userAgent;

                String nonce = null;

                this.wtlsSession = new WtlsSession(label, WtlsUtils.hash(label), agent, nonce);
                logger.info("[Wtls] " + this.id + " lws handshake ua " + agent);

                String prevLabel = (sessionStore != null ? sessionStore.getLabel() : null);
                // A stored token is reused only if the store's label is unset or equals the new
                // label. For example, with store label "x" and new label "y", no token is set and
                // the label stays "x".
                if ((prevLabel == null || prevLabel.equals(label)) && sessionStore != null) {
                    // reuse the token kept in the session store
                    SessionToken session = sessionStore.getToken();
                    this.wtlsSession.setToken(session);
                    sessionStore.setLabel(label);

                    if (session != null && session.getId() != null) {
                        String sid = WtlsUtils.mask(session.getId());
                        logger.info("[Wtls] " + this.id + " lws handshake sid " + sid);
                    }
                }
            }

            this.pipeline.socketTimer.start();

            connect(); // connect to the remote endpoint
        } catch (Throwable e) {
            this.closed = true;
            logger.logError("[Connection] " + this.id + " connect error", e);
            eventHandler.onError(this, e);
        }
    }

    /**
     * Fills the slot only when connected and empty; otherwise it throws a shared instance. It
     * throws notConnectedError before connect and laterError while another request waits; the
     * write loop answers laterError by flushing the slot and retrying.
     */
    public void queueRequest(Message m) throws LaterException, NotYetConnectedException {
        if (!this.connected) {
            throw notConnectedError;
        } else {
            synchronized (this.pendingLock) {
                if (this.pendingRequest == null) {
                    this.pendingRequest = m;
                } else {
                    throw laterError;
                }
            }
        }
    }

    private void logMessage(Message m) {
        // Builds a debug dump: the connection description, the command, then one key:value line
        // per header value.
        StringBuilder builder = new StringBuilder(this.describe());
        builder.append("\n");
        if (m instanceof LwpRequest) {
            builder.append("LWP ");
            builder.append(((LwpRequest) m).getCommand());
        } else {
            builder.append(m.getCommand());
        }
        builder.append("\n");

        Map<String, List<String>> headers = m.getHeaders();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                builder.append(entry.getKey());
                builder.append(":");
                builder.append(value);
                builder.append("\n");
            }
        }
        builder.append("\n");

        logger.debug(builder.toString());
    }

    protected void onBytesReceived(ByteBuffer buf) {
        // Updated before decoding, so pingIfIdle counts this traffic even if decoding throws.
        this.lastReceiveTime = SystemClock.elapsedRealtime();
        if (this.transportType == TransportType.LWS) {
            // The wtls session fills pendingFrames with payload frames, and each one is given to
            // the packet decoder in its own wrapped buffer.
            this.pendingFrames.clear();
            this.wtlsSession.decode(buf, this.pendingFrames, new WtlsAuthCallback(this));

            for (byte[] frame : this.pendingFrames) {
                ByteBuffer wrapped = ByteBuffer.wrap(frame);
                List<Message> messages = this.frameDecoder.decode(wrapped);
                for (Message m : messages) {
                    this.logMessage(m);
                    eventHandler.onMessage(this, m);
                }
            }
        } else {
            // put, flip, decode, compact: bytes the decoder leaves unread move to the start of the
            // buffer and are joined with the next chunk.
            readBuffer.put(buf);
            readBuffer.flip();

            List<Message> messages = frameDecoder.decode(readBuffer);
            for (Message m : messages) {
                this.logMessage(m);
                eventHandler.onMessage(this, m);
            }
            readBuffer.compact();
        }
    }

    public void closeWithError(Exception why) {
        // Runs its body once; later calls return at once. Unregistering comes before closed is
        // set. Socket close errors are logged, not thrown, so the handler is still told.
        if (this.closed) {
            return;
        }
        this.connectionFactory.unregister(this);
        this.closed = true;

        try {
            logger.logError("[Connection] " + this.id + " close connection", why);

            closeSocket();
        } catch (Throwable e) {
            logger.logError("[Connection] " + this.id + " close error" + e.getMessage(), e);
        }

        // Once connected, the handler receives onClosed; before that it receives onError, so
        // failures before connected look like connect errors.
        if (this.connected) {
            if (why instanceof ResetCloseException) {
                // a reset drops the pending request
                this.pendingRequest = null;
            }
            eventHandler.onClosed(this, why);
        } else {
            eventHandler.onError(this, why);
        }
    }

    /**
     * Closes the current socket.
     *
     * @throws IOException if closing fails
     */
    protected abstract void closeSocket() throws IOException;

    private void configureSocket(Socket socket) throws SocketException {
        // Blocking reads time out after backgroundIdleMillis with SocketTimeoutException. Close
        // lingers up to 4 seconds to flush unsent data, Nagle is off so small frames leave at
        // once, and both socket buffers ask for 64 KiB.
        socket.setSoTimeout(ProtocolConfig.backgroundIdleMillis);
        socket.setSoLinger(true, 4);
        socket.setReuseAddress(false);
        socket.setKeepAlive(false);
        socket.setTcpNoDelay(true);
        socket.setReceiveBufferSize(65536);
        socket.setSendBufferSize(65536);
    }

    /**
     * Extract sni string from the given query string. Return default value if query string is null or not including sni.
     *
     * @param query query string
     * @return sni
     */
    private String extractSni(String query) {
        // Takes the first pair starting with sni=, with no URL decoding. For example,
        // "a=1&sni=foo" gives "foo", "sni=" gives an empty label, and a null or empty query gives
        // "default".
        if (query != null && query.length() > 0) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                if (pair.startsWith("sni=")) {
                    return pair.substring(4);
                }
            }
        }

        return "default";
    }

    private void writeWtls(ByteBuffer data, LwpRequest.Listener listener) throws IOException {
        if (this.transportType != TransportType.LWS) {
            // no need to envelop in wtls frames
            writeLocked(data);
        } else {
            // encode is given the whole backing array, so data must span it. Each frame written
            // updates lastSendTime and reports progress (0, len) to a non-null listener.
            int len = data.remaining();
            List<DataFrame> frames = new ArrayList<DataFrame>();
            this.wtlsSession.encode(data.array(), frames);
            for (DataFrame f : frames) {
                ByteBuffer buffer = FrameWriter.toBuffer(f);
                writeLocked(buffer);
                this.lastSendTime = SystemClock.elapsedRealtime();
                this.notifyProgress(listener, 0, len);
            }
        }
    }

    void notifyProgress(LwpRequest.Listener listener, final int bytesWritten, final int totalSize) {
        if (null == listener) {
            return;
        }
        listener.onProgress(bytesWritten, totalSize);
    }

    /**
     * Sends the request payload in a wtls control frame and answers it locally with an OK response.
     */
    private boolean sendLwsControl(LwpRequest lwpRequest, int control) {
        // sendPendingRequest has already checked the slot, so this null check only guards against
        // a concurrent clear. Any failure is logged and reported as false.
        try {
            Message pending = this.pendingRequest;
            if (pending == null) {
                logger.warn("[Wtls] " + this.id + " lwsControl local buffer error");
                return false;
            }
            logger.info("[Wtls] " + this.id + " lwsControl");
            byte[] payload = lwpRequest.getPayload();
            ControlFrame frame = new ControlFrame(this.wtlsSession.getKey(), this.wtlsSession.version);
            // The payload is prefixed with one byte holding the low 8 bits of control; for
            // example, control 300 is sent as 44 (0x2C).
            ByteBuffer buffer = ByteBuffer.allocate(payload.length + 1);
            buffer.put((byte) (control & 0xff));
            buffer.put(payload);
            buffer.flip();
            frame.setPayload(buffer.array());

            ByteBuffer data = FrameWriter.toBuffer(frame);
            writeLocked(data);
            this.logMessage(pending);

            this.responseCache.put(pending.getId(), this.emptyBytes);
            this.lastSendTime = SystemClock.elapsedRealtime();
            this.pendingRequest = null;

            // The server's answer is not awaited. An OK response built from the request, carrying
            // its meta, is delivered through onMessage as if it had been received.
            Message response = CoreResponse.of(lwpRequest, Constants.Status.OK).build();
            response.attach(lwpRequest.getMeta());
            this.logMessage(response);
            eventHandler.onMessage(this, response);
            return true;
        } catch (Throwable e) {
            logger.logError("[wtls] " + this.id + " lws control extra error", e);
            return false;
        }
    }

    /**
     * Gets the socket of the connection.
     * @return current socket.
     */
    protected abstract Socket getSocket();

    /**
     * Writes the given byte buffer to the underlying io.
     *
     * @param buffer content to be sent.
     */
    protected abstract void write(ByteBuffer buffer) throws IOException;

}

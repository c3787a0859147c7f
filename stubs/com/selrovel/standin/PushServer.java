// Stand-in for the push / IM long-connection server (the "lwp" server the route lookup names).
// It listens on 127.0.0.1 only and speaks the framing of com.selrovel.protocol.core: it answers
// the token auth (tokens it was told to accept), heartbeats ("/!"), log and file uploads (kept in
// memory), records every request and push reply, and pushes the messages a test hands it.
// On "lws" connections it also runs the session layer: it grants a session to the client's auth
// frame (resuming one whose ticket it issued to an authed client), answers pings, and carries the
// messages in data frames.
package com.selrovel.standin;

import com.alibaba.wukong.auth.DataFrame;
import com.alibaba.wukong.auth.FrameWriter;

import com.selrovel.protocol.connection.PacketCodec;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.upload.UploadClient;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A daemon thread accepts connections and starts one daemon reader thread per Client. The first
 * bytes read decide, once per connection, whether it carries raw codec bytes or type-and-length
 * session frames; data-frame payloads then reach the same onBytes path. Decoded requests are
 * recorded and handed to answer, which checks the auth uri first and then refuses everything but
 * heartbeats from clients not yet authed, while decoded responses are only recorded. A session
 * ticket can be resumed only after its client has passed token auth, which marks it true in the
 * shared map. Tests read this state through the accessors and wait on it with await, which polls
 * every 20 ms.
 */
public class PushServer {
    /** The uri the clients authenticate on. */
    public final String authUri;
    private final ServerSocket serverSocket;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private final List<LwpRequest> requests = new CopyOnWriteArrayList<LwpRequest>();
    private final List<CoreResponse> replies = new CopyOnWriteArrayList<CoreResponse>();
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** Session ids (hex) granted on lws connections, and whether their client authed. */
    private final Map<String, Boolean> sessions = Collections.synchronizedMap(new LinkedHashMap<String, Boolean>());
    private final Random random = new Random();
    private volatile int accepted;
    private volatile boolean closed;
    private volatile java.util.function.Predicate<String> tokenCheck = t -> false;

    public PushServer(String authUri) throws IOException {
        this.authUri = authUri;
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread acceptor = new Thread(new Runnable() {
            @Override public void run() {
                acceptLoop();
            }
        }, "push-stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** tcp://127.0.0.1:port, the route a client should use. */
    public URI uri() {
        return URI.create("tcp://127.0.0.1:" + serverSocket.getLocalPort());
    }

    public void acceptToken(String token) {
        tokens.add(token);
    }

    /** Also accepts the tokens this check passes (the backend's live sessions). */
    public void acceptTokens(java.util.function.Predicate<String> check) {
        tokenCheck = check;
    }

    public int acceptedConnections() {
        return accepted;
    }

    /** Clients whose token auth succeeded and that are still connected. */
    public int authedClients() {
        int n = 0;
        for (Client c : clients) {
            if (c.authed && !c.socket.isClosed()) {
                n++;
            }
        }
        return n;
    }

    public List<LwpRequest> requests() {
        return new ArrayList<LwpRequest>(requests);
    }

    public List<CoreResponse> replies() {
        return new ArrayList<CoreResponse>(replies);
    }

    /** Sessions granted to lws clients so far. */
    public int sessionCount() {
        return sessions.size();
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    /** Sends a push to every authed client; returns how many it reached. */
    public int push(String uri, Map<String, String> headers, byte[] body) throws IOException {
        int sent = 0;
        for (Client c : clients) {
            if (!c.authed || c.socket.isClosed()) {
                continue;
            }
            LwpRequest push = LwpRequest.create(uri);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    push.set(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                push.setBody(body);
            }
            c.send(push);
            sent++;
        }
        return sent;
    }

    /** Closes every client socket, as a dropped network would. */
    public void dropConnections() {
        for (Client c : clients) {
            c.close();
        }
    }

    /** Waits until the condition holds or the time is up; returns the last value. */
    public static boolean await(long timeoutMillis, Condition condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        while (!condition.holds()) {
            if (System.nanoTime() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    public interface Condition {
        boolean holds();
    }

    public void close() {
        closed = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        dropConnections();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                final Client client = new Client(serverSocket.accept());
                accepted++;
                clients.add(client);
                Thread reader = new Thread(new Runnable() {
                    @Override public void run() {
                        client.readLoop();
                    }
                }, "push-stand-in-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    CoreResponse answer(Client client, LwpRequest request) {
        String uri = request.getUri();
        if (authUri.equals(uri)) {
            String token = request.header("token");
            if (token != null && (tokens.contains(token) || tokenCheck.test(token))) {
                client.authed = true;
                if (client.session != null) {
                    sessions.put(client.session, true);
                }
                return CoreResponse.of(request, Constants.Status.OK)
                        .header("reg-uid", String.valueOf(Math.abs(token.hashCode())))
                        .header("real-ip", client.socket.getInetAddress().getHostAddress())
                        .build();
            }
            return CoreResponse.of(request, Constants.Status.UNAUTHORIZED).build();
        }
        if (!client.authed && !"/!".equals(uri)) {
            return CoreResponse.of(request, Constants.Status.UNAUTHORIZED).build();
        }
        if ("/!".equals(uri)) {
            return CoreResponse.of(request, Constants.Status.OK).build();
        }
        if (UploadClient.UPLOAD_URI.equals(uri)) {
            String name = request.header("file-name");
            if (name == null || request.getBody() == null) {
                return CoreResponse.of(request, Constants.Status.BAD_REQUEST).build();
            }
            files.put(name, request.getBody());
            return CoreResponse.of(request, Constants.Status.OK).header("up-uri", "/files/" + name).build();
        }
        // other commands (log file info, stats, app requests) are kept as sent
        return CoreResponse.of(request, Constants.Status.OK).build();
    }

    final class Client {
        final Socket socket;
        final PacketCodec codec = new PacketCodec(150, 1000, 1);
        volatile boolean authed;
        /** Null until the first bytes show whether this is an lws connection. */
        Boolean lws;
        String session;

        Client(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            byte[] buffer = new byte[4096];
            ByteBuffer frames = ByteBuffer.allocate(256 * 1024);
            try {
                InputStream in = socket.getInputStream();
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (lws == null) {
                        lws = buffer[0] == DataFrame.AUTH;
                    }
                    if (!lws) {
                        onBytes(ByteBuffer.wrap(buffer, 0, len));
                        continue;
                    }
                    frames.put(buffer, 0, len);
                    frames.flip();
                    while (frames.remaining() >= 5) {
                        frames.mark();
                        byte type = frames.get();
                        int n = frames.getInt();
                        if (frames.remaining() < n) {
                            frames.reset();
                            break;
                        }
                        byte[] payload = new byte[n];
                        frames.get(payload);
                        onFrame(type, payload);
                    }
                    frames.compact();
                }
            } catch (IOException ignored) {
                // the client went away
            } finally {
                close();
            }
        }

        void onBytes(ByteBuffer bytes) throws IOException {
            for (Message m : codec.decode(bytes)) {
                if (m instanceof LwpRequest) {
                    requests.add((LwpRequest) m);
                    send(answer(this, (LwpRequest) m));
                } else {
                    replies.add((CoreResponse) m);
                }
            }
        }

        /** Session frames: auth (label, hash, agent, ticket), data, ping. */
        void onFrame(byte type, byte[] payload) throws IOException {
            if (type == DataFrame.AUTH) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
                in.readUTF();
                in.skipBytes(in.readUnsignedShort());
                in.readUTF();
                byte[] ticket = new byte[in.readUnsignedShort()];
                in.readFully(ticket);
                String resumed = hex(ticket);
                if (ticket.length > 0 && Boolean.TRUE.equals(sessions.get(resumed))) {
                    session = resumed;
                    authed = true;
                } else {
                    byte[] id = new byte[8];
                    random.nextBytes(id);
                    session = hex(id);
                    sessions.put(session, false);
                    ticket = id;
                }
                byte[] ok = new byte[1 + ticket.length];
                ok[0] = 1;
                System.arraycopy(ticket, 0, ok, 1, ticket.length);
                writeFrame(new DataFrame(DataFrame.AUTH_OK, ok));
            } else if (type == DataFrame.DATA) {
                onBytes(ByteBuffer.wrap(payload));
            } else if (type == DataFrame.PING) {
                writeFrame(new DataFrame(DataFrame.PONG, null));
            }
        }

        synchronized void writeFrame(DataFrame frame) throws IOException {
            ByteBuffer data = FrameWriter.toBuffer(frame);
            OutputStream out = socket.getOutputStream();
            out.write(data.array(), data.position(), data.remaining());
            out.flush();
        }

        synchronized void send(Message message) throws IOException {
            ByteBuffer data = codec.encode(message);
            if (Boolean.TRUE.equals(lws)) {
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                writeFrame(new DataFrame(DataFrame.DATA, bytes));
                return;
            }
            OutputStream out = socket.getOutputStream();
            out.write(data.array(), data.position(), data.remaining());
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

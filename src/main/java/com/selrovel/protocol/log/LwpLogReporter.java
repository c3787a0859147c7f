/*
 * Sends diagnostic reports and log files to a collector. sendReport turns a code, URI and message
 * into JSON and queues a task that frames it with buildPacket and sends it as one UDP datagram to
 * host:port. Identical messages repeated inside a time window are dropped through the shared
 * lastMessage and lastSendTime. The upload methods go through LWP requests or UploadClient instead
 * and report back through UploadCallback.
 */
package com.selrovel.protocol.log;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.build.BuildInfo;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.network.NetworkState;
import com.selrovel.protocol.task.TaskExecutor;
import com.selrovel.protocol.upload.UploadClient;
import com.selrovel.protocol.upload.UploadRequest;
import com.selrovel.protocol.util.DeviceInfo;
import com.selrovel.protocol.util.IoUtils;
import com.selrovel.protocol.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LwpLogReporter {

    /**
     * Read once when the class loads; if LoggerProvider.init runs later, this field keeps the
     * logger returned at load time.
     */
    static Logger logger = LoggerProvider.getSdkLogger();

    /**
     * Nothing is reported until setSendQueue supplies this executor; sendReport returns early
     * while it is null.
     */
    private static TaskExecutor sendQueue;

    static long lastSendTime = 0;

    static String lastMessage = null;

    /**
     * Filled by resolveHost on its first successful lookup and reused for every later datagram.
     */
    static InetAddress cachedAddress;

    static final byte[] header = "LWP /lwpsdk\n".getBytes();

    static final byte[] zipFlag = "zip:true\n".getBytes();

    /**
     * Frames a report as the header line, a "zip:true" line when compressed, a "len:N" line, a
     * blank line, then the payload; a 30-byte body gives the header, "len:30", a blank line and
     * the 30 raw bytes.
     */
    private static byte[] buildPacket(byte[] body) throws IOException {
        byte[] bytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        // Bodies over 50 bytes are compressed with IoUtils.zip, and the length line then carries
        // the compressed size rather than the original one.
        if (body.length > 50) {
            bytes = IoUtils.zip(body);
            out.write(zipFlag);
        }else{
            bytes = body;
        }
        out.write(String.format("len:%s\n\n", bytes.length).getBytes());
        out.write(bytes);
        return out.toByteArray();
    }

    /**
     * Built once from BuildInfo and sent as the message field by uploadFileInfo.
     */
    private static String buildInfo = "commit=" + BuildInfo.getCommit() + " time=" + BuildInfo.getBuildTime();
    private static String uidKey = "uid";
    private static String versionKey = "version";
    private static String fileNameKey = "fileName";
    private static String messageKey = "message";
    private static String codeKey = "code";
    private static String charsetName = "utf-8";
    private static String tfsKeyName = "tfsKey";
    private static String statPath = "/r/LwpLog/stat";
    private static String fileInfoPath = "/r/LwpLog/fileInfo";

    /**
     * Public and mutable, but resolveHost reads host only until a lookup succeeds, so later
     * changes do not affect sends; port is read for every packet.
     */
    public static String host = "collector.example";
    public static int port = 5000;

    public static void setSendQueue(TaskExecutor taskExecutor) {
        sendQueue = taskExecutor;
    }

    public static void reportException(String code, URI uri, Throwable exception) {
        sendReport(code, uri, StringUtils.getStackTraceAsString(exception));
    }

    /**
     * Returns without sending when no queue is set, the message is null or the local user id is
     * empty.
     */
    public static void sendReport(String code, URI uri, String message) {
        if (sendQueue == null || message == null) {
            return;
        }
        String uid = DeviceInfo.getLocalUser();
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        // the same message is not sent again within two minutes
        if (lastSendTime > 0 && SystemClock.elapsedRealtime() - lastSendTime < 120000 && message.equals(lastMessage)) {
            logger.infoFormatted("[UDP] cancel send %s %s", code, message);
            return;
        }
        // Updated before the task runs, so a repeat inside the window is dropped even if the first
        // datagram later fails.
        lastMessage = message;
        lastSendTime = SystemClock.elapsedRealtime();
        Map<String, String> map = new HashMap<String, String>();
        map.put(codeKey, code);
        map.put(uidKey, uid);
        map.put(messageKey, message);
        map.put(versionKey, ProtocolConfig.userAgent);
        map.put("vhost", ProtocolConfig.appSecret);
        map.put("ua", ProtocolConfig.platform);
        if (uri != null) {
            map.put("uri", uri.toString());
        }
        NetworkState networkState = DeviceInfo.getNetworkState((Context) null);
        map.put("net", networkState.name);
        String s = new JSONObject(map).toString();
        // Only builds and queues the payload; the network work happens on the executor's thread.
        sendQueue.execute(new UdpSendTask(s.getBytes()));
    }

    static class UdpSendTask extends TaskExecutor.Task {
        byte[] body;
        UdpSendTask(byte[] body) {
            super("udp");
            this.body = body;
        }
        @Override
        public void run() {
            // With no resolvable address the report is dropped; the lookup error was already
            // logged in resolveHost.
            InetAddress address = resolveHost();
            if (address == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Tags this thread's socket traffic so TrafficStats can attribute it; the call
                // needs API level 14 or later.
                TrafficStats.setThreadStatsTag(0xA0000001);
            }
            DatagramSocket socket = null;
            try {
                byte[] buf = buildPacket(this.body);
                socket = new DatagramSocket();
                socket.setSoTimeout(1000);
                DatagramPacket packet = new DatagramPacket(buf, buf.length, address, port);
                socket.send(packet);
            } catch (Exception e) {
                logger.logError("[UDP] send error", e);
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        }

    }

    /**
     * A failed lookup leaves cachedAddress null, so the next call tries again.
     */
    static InetAddress resolveHost() {
        if (cachedAddress == null) {
            try {
                cachedAddress = InetAddress.getByName(host);
            } catch (Throwable e) {
                logger.logError("[UDP] InetAddress.getByName error", e);
            }
        }
        return cachedAddress;
    }

    /**
     * 上传性能日志到服务器。
     *
     * @param file       性能日志文件
     * @param useAnyNet  为 false 时仅在 WIFI 下上传
     * @param callback   UploadCallback
     */
    public static void uploadPerfLog(File file, boolean useAnyNet, final UploadCallback callback) {
        try {
            LwpRequest request = LwpRequest.create(statPath);
            if (!useAnyNet) {
                request.attr(ConnectionKeys.WIFI_ONLY).set(true);
            }
            long length = file.length();
            // The limit is 512 * 1000 = 512000 bytes; a 600000-byte file gets onFailure and
            // nothing is sent.
            if (length > 512 * 1000) {
                logger.info("[Log] perf log file too large, " + length + " bytes");
                callback.onFailure();
                return;
            }
            FileInputStream in = new FileInputStream(file);
            // The whole file goes into one array sized from its length, which the limit above
            // keeps within int range.
            byte[] buffer = new byte[(int) length];
            in.read(buffer);
            in.close();
            request.setPayload(buffer);
            LWP.send(request, new PerfUploadCallback(callback));
        } catch (Exception e) {
            logger.logError("[Log] upload error", e);
        }
    }

    public static interface UploadCallback {
        public void onSuccess();
        public void onFailure();
    }

    /**
     * Sends file metadata (name, user agent, build info and tfsKey) as UTF-8 JSON to the fileInfo
     * path, wrapping the caller's callback in LogUploadCallback.
     */
    static void uploadFileInfo(File file, String tfsKey, UploadCallback callback) {
        try {
            LwpRequest request = LwpRequest.create(fileInfoPath);
            Map<String, String> map = new HashMap<String, String>();
            map.put(fileNameKey, file.getName());
            map.put(versionKey, ProtocolConfig.userAgent);
            map.put(messageKey, buildInfo);
            map.put(tfsKeyName, tfsKey);
            String json = new JSONObject(map).toString();
            request.setPayload(json.getBytes(charsetName));
            LWP.send(request, new LogUploadCallback(callback));
        } catch (Exception e) {
            logger.logError("[Log] upload error", e);
        }
    }

    /**
     * Uploads through UploadClient as a private, resumable request; UploadListener gets the file
     * and callback, and !useAnyNet is passed as the last flag, the same negation uploadPerfLog
     * uses for WIFI_ONLY.
     */
    public static void uploadFile(File file, boolean useAnyNet, UploadCallback callback) {
        UploadRequest request = new UploadRequest();
        request.setFilePath(file.getPath());
        request.setPublic(false);
        request.setResumable(true);
        UploadClient.upload(false, request, new UploadListener(file, callback), !useAnyNet);
    }


}

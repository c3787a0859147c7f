// Stand-in for the DNAKE v700 intercom SDK's `talk` class (a native SIP/video stack that no
// registry serves). It keeps the call state the app reads (mStatus, mSipHost, talk_mode,
// queryResult), carries audio between the app and the door station through two sample queues,
// renders the door camera's frame into the surface the app hands over, and reports what happens
// on the line as the native stack does: by calling the app's dmsg_event.event(url, xml) with the
// same event urls ("/ui/sip/register", "/ui/talk/start", "/ui/sip/ringing", "/ui/talk/play",
// "/ui/talk/stop"). The door station's side (a call coming in, the door answering or hanging up)
// is driven by a test or the start command through doorCalls / doorAnswers / doorHangsUp.
package com.dnake.v700;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Method;
import java.util.ArrayDeque;

public class talk {

    public static final int sIdle = 0;
    public static final int sRinging = 1;
    public static final int sRingback = 2;
    public static final int sTalking = 3;

    /** Where the native stack delivers its events (the app's handler, looked up by name). */
    private static final String EVENT_CLASS = "com.dorsario.lock.talk.v700.dmsg_event";

    public static int mStatus = sIdle;
    public static String mSipHost;
    public static int talk_mode;
    public static int drawCount;
    /** Microphone chunks the phone sent to the door station during calls (atx). */
    public static int micChunks;
    /** The door station plays what it takes as it comes: it keeps at most this many microphone chunks (about 1 s), dropping the oldest. */
    public static final int DOOR_QUEUE = 16;
    public static int sipResult;
    public static QueryResult queryResult;

    public static class QueryResult {
        public Sip sip = new Sip();
        public Device d600 = new Device();

        public static class Sip {
            public String url;
            public int mode;
        }

        public static class Device {
            public String name;
            public String ip;
        }
    }

    private static boolean started;
    private static String sipUser;
    private static String sipPassword;
    private static String sipServer;
    private static String remoteIp;
    private static SurfaceView surface;
    private static final Rect rect = new Rect();
    private static final ArrayDeque<short[]> fromDoor = new ArrayDeque<>();
    private static final ArrayDeque<short[]> toDoor = new ArrayDeque<>();

    public static synchronized void init() {
        started = true;
        if (queryResult == null) {
            queryResult = new QueryResult();
        }
    }

    public static synchronized void exit() {
        stop();
        started = false;
    }

    /** Stores the SIP account and registers it with the server, reporting the outcome. */
    public static void setConfig(Context context, String user, String password, String server) {
        synchronized (talk.class) {
            sipUser = user;
            sipPassword = password;
            sipServer = server;
        }
        boolean ok = started && server != null && server.length() > 0;
        send("/ui/sip/register", "<params><register>" + (ok ? 1 : 0) + "</register></params>");
    }

    /** Requests from the app: "/talk/start" answers the ringing call. */
    public static String request(String url, String params) {
        if ("/talk/start".equals(url)) {
            synchronized (talk.class) {
                if (mStatus == sIdle) {
                    return null;
                }
                mStatus = sTalking;
            }
            send("/ui/talk/play", "<params><ip>" + remoteIp + "</ip></params>");
            return "<params><resultCode>200</resultCode></params>";
        }
        return null;
    }

    /** Hangs up on the app's side; the door station sees the line drop. */
    public static synchronized void stop() {
        mStatus = sIdle;
        remoteIp = null;
        fromDoor.clear();
        toDoor.clear();
    }

    /** Audio received from the door station, 16-bit PCM at 8 kHz; 0 when nothing is waiting. */
    public static int arx(short[] buffer, int length) {
        synchronized (talk.class) {
            short[] chunk = fromDoor.poll();
            if (chunk == null || mStatus != sTalking) {
                return 0;
            }
            int n = Math.min(length, chunk.length);
            System.arraycopy(chunk, 0, buffer, 0, n);
            return n;
        }
    }

    /** Audio sent to the door station (the phone's microphone). */
    public static int atx(short[] buffer, int length) {
        synchronized (talk.class) {
            if (mStatus != sTalking) {
                return 0;
            }
            short[] chunk = new short[length];
            System.arraycopy(buffer, 0, chunk, 0, length);
            if (toDoor.size() == DOOR_QUEUE) {
                toDoor.poll();
            }
            toDoor.add(chunk);
            micChunks++;
            return length;
        }
    }

    public static synchronized void setRect(int left, int top, int width, int height) {
        rect.set(left, top, left + width, top + height);
    }

    public static void setSurfaceView(SurfaceView view) {
        synchronized (talk.class) {
            surface = view;
        }
        drawFrame();
    }

    public static synchronized void stopSurfaceView() {
        surface = null;
    }

    /** The door camera's current picture, at the size given by setRect. */
    public static synchronized Bitmap getCurrentFrame() {
        int w = Math.max(rect.width(), 1);
        int h = Math.max(rect.height(), 1);
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(mStatus == sIdle ? Color.BLACK : Color.DKGRAY);
        return frame;
    }

    private static void drawFrame() {
        SurfaceView view;
        synchronized (talk.class) {
            view = surface;
            if (view == null || mStatus == sIdle) {
                return;
            }
            drawCount++;
        }
        SurfaceHolder holder = view.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(getCurrentFrame(), 0, 0, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    // ---- the door station's side ----

    /** The door station at host (its SIP name) and ip calls the phone. */
    public static void doorCalls(String host, String ip) {
        synchronized (talk.class) {
            if (!started || mStatus != sIdle) {
                return;
            }
            remoteIp = ip;
        }
        send("/ui/talk/start", "<params><host>" + host + "</host><ip>" + ip + "</ip></params>");
        drawFrame();
    }

    /** The door station rings back on a call the phone placed; it shows as ringback. */
    public static void doorRings() {
        send("/ui/sip/ringing", "<params></params>");
    }

    /** The door station speaks: these samples reach the phone through arx. */
    public static synchronized void doorSpeaks(short[] samples) {
        fromDoor.add(samples.clone());
    }

    /** What the phone's microphone sent to the door station, in order; null when nothing more. */
    public static synchronized short[] doorHears() {
        return toDoor.poll();
    }

    /** The door station hangs up. */
    public static void doorHangsUp() {
        String ip;
        synchronized (talk.class) {
            if (mStatus == sIdle) {
                return;
            }
            ip = remoteIp;
            mStatus = sIdle;
            fromDoor.clear();
            toDoor.clear();
        }
        send("/ui/talk/stop", "<params><ip>" + ip + "</ip></params>");
    }

    private static String send(String url, String xml) {
        try {
            Method event = Class.forName(EVENT_CLASS).getMethod("event", String.class, String.class);
            return (String) event.invoke(null, url, xml);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no intercom event handler " + EVENT_CLASS, e);
        }
    }
}

// Small working replacement for AigeStudio's MultiThreadDownloader (cn.aigestudio.downloader),
// which no registry the build reaches serves: the members the app calls. Each URL downloads on a
// thread of its own, in one piece, into the given folder under the URL's last path segment;
// dlStop ends it and reports onStop with the bytes done so far.
package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.util.Log;

import cn.aigestudio.downloader.interfaces.IDListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DLManager {
    public static final int ERROR_NOT_NETWORK = 0;
    public static final int ERROR_CREATE_FILE = 101;
    public static final int ERROR_INVALID_URL = 102;
    public static final int ERROR_SERVER = 103;

    private static DLManager instance;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private boolean debug;

    private DLManager(Context context) {
    }

    public static synchronized DLManager getInstance(Context context) {
        if (instance == null) instance = new DLManager(context.getApplicationContext());
        return instance;
    }

    public DLManager setDebugEnable(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Starts downloading url into dirPath; a URL already downloading is not started again. */
    public void dlStart(String url, String dirPath, IDListener listener) {
        if (url == null || tasks.containsKey(url)) return;
        Task task = new Task(url, dirPath, listener);
        tasks.put(url, task);
        task.start();
    }

    /** Stops the download of url, if one runs. */
    public void dlStop(String url) {
        Task task = url == null ? null : tasks.get(url);
        if (task != null) task.stopped = true;
    }

    private final class Task extends Thread {
        final String url;
        final String dirPath;
        final IDListener listener;
        volatile boolean stopped;

        Task(String url, String dirPath, IDListener listener) {
            this.url = url;
            this.dirPath = dirPath;
            this.listener = listener;
        }

        @Override
        public void run() {
            int done = 0;
            try {
                if (listener != null) listener.onPrepare();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    fail(ERROR_SERVER, "HTTP " + connection.getResponseCode());
                    return;
                }
                String name = url.substring(url.lastIndexOf('/') + 1);
                int query = name.indexOf('?');
                if (query >= 0) name = name.substring(0, query);
                File dir = new File(dirPath);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    fail(ERROR_CREATE_FILE, "Cannot create " + dirPath);
                    return;
                }
                File file = new File(dir, name);
                if (listener != null) listener.onStart(name, url, connection.getContentLength());
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (stopped) {
                            if (listener != null) listener.onStop(done);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        if (listener != null) listener.onProgress(done);
                    }
                }
                if (listener != null) listener.onFinish(file);
            } catch (IOException | IllegalArgumentException e) {
                if (debug) Log.w("DLManager", url, e);
                fail(e instanceof IllegalArgumentException ? ERROR_INVALID_URL : ERROR_NOT_NETWORK, String.valueOf(e.getMessage()));
            } finally {
                tasks.remove(url);
            }
        }

        private void fail(int status, String message) {
            if (listener != null) listener.onError(status, message);
        }
    }
}

package com.dorsario.baselib.network;

import com.dorsario.lock.network.ServerHosts;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * The shared OkHttp client the app's requests start from. Callers clone it before adding their
 * own interceptors or timeouts, so the shared instance keeps its settings.
 */
public final class HttpClientFactory {
    private static OkHttpClient sClient;

    private HttpClientFactory() {
    }

    public static synchronized OkHttpClient getDefaultClient() {
        if (sClient == null) {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            client.setWriteTimeout(30, TimeUnit.SECONDS);
            client.interceptors().add(new ServerHosts.RewriteInterceptor());
            sClient = client;
        }
        return sClient;
    }

    public static OkHttpClient getClient() {
        return getDefaultClient();
    }

    public static OkHttpClient getOkHttpClient() {
        return getDefaultClient();
    }

    /**
     * Fetches url into target when subscribed and emits target. A response other than 2xx is an
     * error and leaves no file behind.
     */
    public static Observable<File> download(String url, File target) {
        return Observable.fromCallable(() -> {
            Response response = getDefaultClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File part = new File(target.getPath() + ".part");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                part.delete();
                throw e;
            }
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("cannot write " + target);
            }
            return target;
        });
    }

    /**
     * Like {@link #download} but emits the saved file's path.
     */
    public static Observable<String> downloadFile(String url, File target) {
        return download(url, target).map(File::getAbsolutePath);
    }
}

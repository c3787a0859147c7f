/*
 * Wraps one HttpURLConnection per instance for form-encoded POSTs to a URL produced by
 * ServerHosts.resolve, and also offers a static file download. The constructor installs
 * process-wide SSL defaults and opens the connection with 15 s connect and 10 s read timeouts.
 * post then sets the method, writes the encoded body and returns the response or error body as a
 * string. An instance serves a single request, because post works on the connection opened in the
 * constructor.
 */
package com.dorsario.lock.library.util;

import android.content.Context;
import android.util.Log;

import com.dorsario.lock.bluetooth.LockManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUtils {

  public HttpUtils(String url) throws IOException {
    // Each construction replaces the SSL socket factory and hostname verifier for all
    // HttpsURLConnections in the process, not just this one.
    configureSsl();
    // The value passed in is resolved through ServerHosts; the debug log prints the unresolved
    // value.
    final URL url_ = new URL(com.dorsario.lock.network.ServerHosts.resolve(url));
    connection = (HttpURLConnection) url_.openConnection();
    connection.setReadTimeout(10000);
    connection.setConnectTimeout(15000);
    connection.setDoInput(true);
    connection.setDoOutput(true);
    connection.setUseCaches(false);
    if (LockManager.isDebugEnabled()) Log.d("HttpUtils", "http url: " + url);
  }

  /**
   * Joins URL-encoded pairs with "&": {"UpgradeType":"1"} gives "UpgradeType=1". Pair order
   * follows the map's iteration order.
   */
  private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
    final StringBuilder result = new StringBuilder();
    boolean first = true;
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (first)
        first = false;
      else
        result.append("&");

      result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
      result.append("=");
      result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
    }
    return result.toString();
  }

  public static void downloadFile(URI url, File dest) throws IOException {
    // Parent folders are created first so that the FileOutputStream can open dest.
    dest.getParentFile().mkdirs();
    downloadToFile(url, dest);
  }

  /**
   * Streams the URL body to dest in 10 KB chunks, checking for a thread interrupt between reads.
   * An interrupt is raised as an IOException, so callers handle it like any other download
   * failure, and the partial file stays on disk.
   */
  private static void downloadToFile(URI source, File dest) throws IOException {
    InputStream input = null;
    BufferedOutputStream output = null;

    try {
      URL url = source.toURL();
      output = new BufferedOutputStream(new FileOutputStream(dest));
      input = url.openConnection().getInputStream();

      byte[] buffer = new byte[10240];
      int byteCount = 0;
      while ((byteCount = input.read(buffer)) != -1) {
        if (Thread.currentThread().isInterrupted()) {
          System.out.print("interrupted");
          throw new IOException("Download was interrupted.");
        }

        output.write(buffer, 0, byteCount);
      }
    } finally {
      // Both streams are closed in finally, whether the copy finishes or fails.
      if (input != null) input.close();
      if (output != null) output.close();
    }
  }

  private final HttpURLConnection connection;

  // Install an SSL context using the platform's default trust managers and hostname checks
  public void configureSsl() {
    try {
      SSLContext sc = SSLContext.getInstance("SSL");
      sc.init(null, null, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

      // Failures in this block are ignored, leaving the previous process-wide defaults in place.
      HttpsURLConnection.setDefaultHostnameVerifier(new DelegatingHostnameVerifier(this));
    } catch (Exception e) {
    }
  }


  /**
   * Setting the method and header must happen before getOutputStream, which connects; after that
   * the connection can no longer be configured.
   */
  public String post(Context context, Map<String, String> pars) throws IOException {
    connection.setRequestMethod("POST");
    connection.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded");

    OutputStream os = connection.getOutputStream();
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
    writer.write(buildQuery(pars));
    writer.flush();
    writer.close();
    os.close();
    int responseCode = connection.getResponseCode();

    InputStream in;
    // Codes of 400 and above are read from the error stream, so server error bodies are returned
    // as text instead of being thrown as IOException.
    if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
      in = connection.getInputStream();
    } else {
      in = connection.getErrorStream();
    }
    return readStream(in);
  }

  /**
   * Reads one character at a time, decoded with the platform default charset, until end of stream.
   * It returns the whole body as one string and logs it when debugging is enabled.
   */
  public String readStream(InputStream in) throws IOException {
    StringWriter writer = new StringWriter(1024);
    BufferedReader r = new BufferedReader(new InputStreamReader(in));
    for (int i = r.read(); i != -1; i = r.read()) {
      writer.write(i);
    }
    String result = writer.toString();
    if (LockManager.isDebugEnabled()) Log.d("HttpUtils", "http result: " + result);
    return result;
  }
}

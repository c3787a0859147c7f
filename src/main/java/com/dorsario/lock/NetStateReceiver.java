/*
 * Reacts to each connectivity broadcast in two independent parts. When a network is available, it
 * posts continueLogout to its own background handler thread. That method resends a logout saved in
 * preferences as a colon-separated token and clears it once the response succeeds. In the same
 * case it reconnects the IM client if a user is logged in and it is not connected. Separately, on
 * every broadcast a Wi-Fi network type resumes the saved town map download into the public
 * Downloads folder, and any other type value stops it.
 */
package com.dorsario.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dorsario.lock.library.util.NetworkUtils;

import cn.aigestudio.downloader.bizs.DLManager;

import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.immessage.ImManager;
import com.dorsario.lock.network.service.ApiClient;

import rx.android.schedulers.AndroidSchedulers;

public class NetStateReceiver extends BroadcastReceiver {

  private final Handler mHandler;
  private final Context context;
  /**
   * Each instance starts its own HandlerThread; continueLogout runs on that thread's looper, not
   * on the thread delivering broadcasts.
   */
  public NetStateReceiver(Context context) {
    this.context = context;
    HandlerThread thread = new HandlerThread("NetStateReceiver");
    thread.start();
    this.mHandler = new Handler(thread.getLooper());
  }

  /**
   * Creates and registers a new receiver on each call, so two calls mean every connectivity
   * broadcast is handled twice, with two handler threads.
   */
  public static void register(Context context) {
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    NetStateReceiver receiver = new NetStateReceiver(context);
    context.registerReceiver(receiver, filter);
  }

  private void resumeDownloads() {
    startDownload();
  }

  private void pauseDownloads() {
    cancelDownload();
  }

  // Retries a pending logout once the network is available again.
  void continueLogout() {
    String token = AppPreferences.getLogoutToken(context);
    if (!TextUtils.isEmpty(token)) {
      log("continueLogout");
      // The saved token must contain at least one ':'; arr[0] and arr[1] become the two arguments
      // of the logout request.
      String arr[] = token.split(":");
      ApiClient.getInstance().getHomeApi()
          .logout(arr[0], arr[1])
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(response -> {
            // The token is cleared only on a successful response. A failed response or an error
            // leaves it stored, so the next broadcast with a network sends the logout again.
            if (response.isSuccess()) {
              AppPreferences.setLogoutToken(context, "");
            }
          }, error -> {
          });
    }
  }

  void startDownload() {
    String url = AppPreferences.getTownMapUrl(context);
    if (!TextUtils.isEmpty(url)) {
      DLManager.getInstance(context)
          .dlStart(url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), null);
    }
  }

  void cancelDownload() {
    String url = AppPreferences.getTownMapUrl(context);
    if (!TextUtils.isEmpty(url)) {
      DLManager.getInstance(context)
          .dlStop(url);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    log(intent.getAction());
    boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
    int networkType = NetworkUtils.getNetworkType(context);
    log("networkAvailable: " + networkAvailable);
    if (networkAvailable) {
      // Posted rather than called directly, so the preference read and request setup happen on the
      // handler thread.
      mHandler.post(this::continueLogout);
      if (SessionHelper.isLoggedIn(context)) {
        if (!ImManager.getInstance().isConnected()) {
          ImManager.getInstance().connect();
        }
      }
    }
    // This check runs whether or not a network is available; only TYPE_WIFI resumes the download,
    // and every other value returned by getNetworkType pauses it.
    if (networkType == ConnectivityManager.TYPE_WIFI) {
      resumeDownloads();
    } else {
      pauseDownloads();
    }
  }

  void log(final String log) {
  }
}

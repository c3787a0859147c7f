/*
 * Runs a single open attempt for one key and hands the outcome to an OpenDoorListener on the main
 * thread. open() checks the key's auth type, time window, network and login, may ask the server to
 * verify the key, and then issues a LockManager command with this object as the callback.
 * LockManager callbacks and local check failures all become Handler messages (what 0 for a result,
 * what 1 for a failure), so handleMessage is the only place the listener is called. Call
 * setListener before open, and release when done so pending requests and connections are dropped.
 */
package com.dorsario.lock.key.opendoor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.rx.AppSchedulers;
import com.dorsario.lock.library.util.NetworkUtils;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DoorOpener implements ResultCallback, Handler.Callback {

  /**
   * Application context, so the opener never holds on to an activity.
   */
  private final Context mContext;
  private final KeyBean mKeyBean;
  private final LockManager lockManager;
  /**
   * Bound to the main looper with this object as its callback; it moves LockManager callbacks onto
   * the main thread.
   */
  private final Handler mHandler;
  private OpenDoorListener mListener;
  /**
   * Pending key-verification request; non-null and still subscribed means a verification is in
   * flight, which isOpening reports.
   */
  private Subscription subscription;
  private long startOpenTime;

  public DoorOpener(Context context, KeyBean keyBean) {
    mContext = context.getApplicationContext();
    mKeyBean = keyBean;
    lockManager = LockManager.getInstance(mContext);
    mHandler = new Handler(Looper.getMainLooper(), this);
  }

  @Override public void onLockResult(OpenResult result) {
    // what 0 carries the result in obj; handleMessage passes it to onResult.
    Message.obtain(mHandler, 0, result).sendToTarget();
  }

  @Override public void onError(int errorCode) {
    String message = OpenResult.getErrorMessage(mContext, errorCode);

    // what 1 with arg1 as the error code and arg2 -1, so handleMessage uses the ready message in
    // obj instead of a string resource.
    Message.obtain(mHandler, 1, errorCode, -1, message).sendToTarget();
  }

  public void release() {
    // Unsubscribing keeps a pending verification from starting a lock command; with the listener
    // cleared, later handler messages are dropped.
    unsubscribeRequest();
    cancelPendingLock();
    mListener = null;
  }

  /**
   * Terminus keys go by mac through clearKey, other keys by cipher through encryptKey.
   */
  private void openByTerminusKey(KeyBean key) {
    if (key.isTerminusKey) {
      lockManager.clearKey(key.mac, this);
    } else {
      lockManager.encryptKey(key.cipher, this);
    }
  }

  /**
   * Used for terminus keys: type 10 goes through openByTerminusKey, other types through
   * addRemoteKey with the user's phone; startOpenTime records when the command was issued, in
   * milliseconds.
   */
  private void openByMacOrType(KeyBean key) {
    if (key.type == 10) {
      openByTerminusKey(key);
    } else {
      lockManager.addRemoteKey(key.mac, getUserPhone(), 0, null, this);
    }

    startOpenTime = System.currentTimeMillis();
  }

  /**
   * Non-terminus counterpart: type 10 as above, other types through toggleKey with the cipher and
   * phone.
   */
  private void openByCipherOrType(KeyBean key) {
    if (key.type == 10) {
      openByTerminusKey(key);
    } else {
      lockManager.toggleKey(key.cipher, getUserPhone(), this);
    }

    startOpenTime = System.currentTimeMillis();
  }

  /**
   * Empty string when no user is logged in, so lock commands still receive a phone value.
   */
  private String getUserPhone() {
    DBUser user = SessionHelper.getCurrentUser(mContext);

    return user != null ? user.getPhone() : "";
  }

  public void setListener(OpenDoorListener listener) {
    this.mListener = listener;
  }

  private void unsubscribeRequest() {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  @Override public boolean handleMessage(Message msg) {
    // Returning false lets the Handler fall back to its own handleMessage, so messages arriving
    // after release reach no listener.
    if (mListener == null) {
      return false;
    }

    switch (msg.what) {
      case 0:
        mListener.onResult((OpenResult) msg.obj);
        break;
      case 1:
        String message;

        // arg2 > 0 marks a string resource id posted by open(), formatted with the key's name;
        // otherwise obj holds the finished message. Example: a key not yet valid posts arg2 =
        // key_error_not_in_time, shown with the key name.
        if (msg.arg2 > 0) {
          message = mContext.getString(msg.arg2, mKeyBean.name);
        } else {
          message = (String) msg.obj;
        }

        mListener.onFailure(msg.arg1, message);
        break;
    }

    return true;
  }

  public void open() {
    if (mKeyBean.isTerminusKey) {
      openByMacOrType(mKeyBean);
    } else {
      // Time-limited keys (authType 2 with type above 90 or equal to 13) are checked locally in
      // epoch seconds; a non-positive endTime means no end. Example: startTime 1000 with now 900
      // fails as not in time; endTime 800 with now 900 fails as overdue.
      if (mKeyBean.authType == 2 &&
          (mKeyBean.type > 90 ||
              mKeyBean.type == 13)) {
        long currentTS = System.currentTimeMillis() / 1000;

        // A key without a valid start time is deleted from the local database before the failure
        // is reported.
        if (mKeyBean.startTime <= 0) {
          //时间参数有问题的钥匙删除掉
          LockDatabase.getInstance().deleteKey(mKeyBean.id);

          if (mListener != null) {
            mHandler.post(new NoOpRunnable(this));
          }

          Message.obtain(mHandler, 1, -1, R.string.key_error_not_in_time).sendToTarget();
          return;
        } else if (mKeyBean.startTime > 0 && mKeyBean.startTime > currentTS) {
          Message.obtain(mHandler, 1, -1, R.string.key_error_not_in_time).sendToTarget();
          return;
        } else if (mKeyBean.endTime > 0 && mKeyBean.endTime < currentTS) {
          Message.obtain(mHandler, 1, -1, R.string.key_error_overdue).sendToTarget();
          return;
        } else {
          openByCipherOrType(mKeyBean);
        }

        return;
      }

      // authType 0 keys need the server to confirm the key first, so network and login are checked
      // before verifyKey is sent.
      if (mKeyBean.authType == 0) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
          Message.obtain(mHandler, 1, -1, R.string.network_error).sendToTarget();
          return;
        } else if (!SessionHelper.isLoggedIn(mContext)) {
          Message.obtain(mHandler, 1, -1, R.string.lock_failure).sendToTarget();
          return;
        } else {
          Observable<ApiResponse<Map<String, Object>>> observable = ApiClient.getInstance().getNoticeApi().verifyKey(mKeyBean.id, SessionHelper.getCurrentPhone(mContext));

          // Any earlier verification is cancelled so only the latest request can trigger a lock
          // command.
          unsubscribeRequest();
          subscription = observable
              .subscribeOn(AppSchedulers.getComputeScheduler())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(result -> {
                if (result.isSuccess()) {
                  openByCipherOrType(mKeyBean);
                } else {
                  // Server errors -3 and -8 both show the overdue message; other errors show the
                  // server's own text (arg2 -1 selects obj), and a request failure shows the
                  // network error.
                  if (-3 == result.errorCode) {
                    Message.obtain(mHandler, 1, -1, R.string.key_error_overdue).sendToTarget();
                  } else if (-8 == result.errorCode) {
                    Message.obtain(mHandler, 1, -1, R.string.key_error_overdue).sendToTarget();
                  } else {
                    Message.obtain(mHandler, 1, -1, -1, result.message).sendToTarget();
                  }
                }
              }, throwable -> Message.obtain(mHandler, 1, -1, R.string.network_error).sendToTarget());

          return;
        }
      }

      // Remaining keys open directly with no local or server checks.
      openByCipherOrType(mKeyBean);
    }
  }

  /**
   * Opening while a verification request is pending or LockManager reports a connection to the
   * key's mac.
   */
  public boolean isOpening() {
    if (mKeyBean == null) {
      return false;
    }

    return (subscription != null && !subscription.isUnsubscribed()) || lockManager.isConnected(mKeyBean.mac);
  }

  /**
   * Sends the lock command directly, skipping the auth-type, time and server checks done in
   * open().
   */
  public void sendOpenRequest() {
    if (mKeyBean.isTerminusKey) {
      LockManager.getInstance(mContext).addRemoteKey(mKeyBean.mac, getUserPhone(), 0, null, this);
    } else {
      LockManager.getInstance(mContext).toggleKey(mKeyBean.cipher, getUserPhone(), this);
    }
  }

  /**
   * Cancels any LockManager connection to this key's mac.
   */
  public void cancelPendingLock() {
    lockManager.cancelConnection(mKeyBean.mac);
  }
}

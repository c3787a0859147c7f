/*
 * Keeps the user's lock keys and villages in sync with the server and picks the keys usable right
 * now from recent Bluetooth scans. init loads keys and villages when the user is logged in and the
 * stored interface version is below 3 or a key refresh is flagged, then subscribes to login,
 * RetryCounter and PendingCount events that start the same loads. Each load stores its
 * Subscription under the triggering event class, so a request that arrives while the same kind of
 * load is still running is dropped. Village loads find newly added villages and post their names
 * through the weak handler two seconds later.
 */
package com.dorsario.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.event.BusEvent;
import app.event.EventBus;
import app.rx.AppSchedulers;
import app.shared.base.util.AppUtils;
import app.lib.core.handler.WeakHandler;

import cn.jpush.android.api.JPushInterface;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.event.PendingCount;
import com.dorsario.lock.key.event.RetryCounter;
import com.dorsario.lock.key.event.StringListState;
import com.dorsario.lock.key.event.VillageSelection;
import com.dorsario.lock.key.opendoor.BootstrapScanHelper;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.library.scan.ScanDevice;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.pass.manager.PassManager;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;

public class UserKeyInfoManager implements WeakHandler.HandlerCallback {
  private static UserKeyInfoManager instance;
  /**
   * Running request per triggering event class; isSubscribed removes entries that have already
   * unsubscribed, so a finished load never blocks a new one.
   */
  private final Map<Class<? extends BusEvent>, Subscription> subscriptions = new HashMap<>();
  /**
   * Set by the login event, reported in the next StringListState and then reset by handleMessage.
   */
  private volatile boolean loggedIn = false;
  /**
   * Set at the end of init and cleared by handleMessage; while it is true, village loads snapshot
   * the stored villages first and report only the ones that are new.
   */
  private volatile boolean initialized = false;
  private List<VillageBean> previousVillages = new ArrayList<>();
  private List<VillageBean> villages = new ArrayList<>();
  /**
   * Set by every village load whatever its outcome; the success path writes the village JSON to
   * preferences only while it is true.
   */
  private volatile boolean villagesUpdated = false;
  private Context mContext;
  private final SubscribeHelper eventBus = new SubscribeHelper();
  private Handler mHandler = new WeakHandler(this);

  public static Map<String, KeyBean> getEffectiveKeys(Context context) {
    return filterEffectiveKeys(context, getAllKeys().values());
  }

  /**
   * A finished subscription is removed here, so the next call for the same class returns false
   * without a lookup.
   */
  private boolean isSubscribed(Class<? extends BusEvent> cls) {
    Subscription subscription = subscriptions.get(cls);
    if (subscription != null) {
      if (subscription.isUnsubscribed()) {
        subscriptions.remove(cls);
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds an id-to-key map from the database; if two keys share an id, the one read later
   * replaces the earlier one.
   */
  public static Map<String, KeyBean> getAllKeys() {
    final Map<String, KeyBean> keyMap = new HashMap<>();
    LockDatabase.getInstance().release();
    List<KeyBean> keyBeans = LockDatabase.getInstance().getKeys();
    for (KeyBean keyBean : keyBeans) {
      keyMap.put(keyBean.id, keyBean);
    }
    return keyMap;
  }

  /**
   * Keeps only keys whose lock MAC was seen in a scan within the last 15 seconds and passes
   * Utils.isKnownMacPrefix. The RSSI is turned into a positive distance value: -60 becomes 196 and
   * then 60. Keys of type 95 or 9 count only when that value is below 90, and then every key in
   * the same positive group is added too, with the same rssi. Keys of other types count at any
   * strength. The rssi field of the passed key objects is overwritten.
   */
  public static Map<String, KeyBean> filterEffectiveKeys(Context context,
      Collection<KeyBean> keyBeans) {
    Map<String, KeyBean> result = new HashMap<>();
    BluetoothScanner scanner = BluetoothScanner.getInstance(context);

    List<ScanDevice> devices = scanner.getDevices();

    Log.d("UserKeyInfoManager", "getEffectiveKeys: " + devices.size());
    for (ScanDevice device : devices) {
      String address = device.getAddress();
      if (!Utils.isKnownMacPrefix(context, address)) {
        Log.d("UserKeyInfoManager", "is not TerminusDevice: " + device.toString());
        continue;
      }
      if (System.currentTimeMillis() - device.getTimestamp() > 15 * 1000) {
        Log.d("UserKeyInfoManager", "getTimestamp > 15s: " + device.toString());
        continue;
      }

      Set<KeyBean> keys = findKeysByMac(address, keyBeans);
      if (keys.size() > 0) {
        for (KeyBean keyBean : keys) {
          int rssi = device.getRssi();
          if (rssi < 0) {
            rssi = 256 + (rssi);
          }
          rssi = 256 - rssi;
          keyBean.rssi = rssi;
          if (keyBean.type == 95 || keyBean.type == 9) {
            if (keyBean.rssi < 90) {
              result.put(keyBean.id, keyBean);
              if (keyBean.groupId > 0) {
                for (KeyBean k : keyBeans) {
                  if (k.groupId == keyBean.groupId) {
                    k.rssi = keyBean.rssi;
                    result.put(k.id, k);
                  }
                }
              }
            }
          } else {
            result.put(keyBean.id, keyBean);
          }
        }
      }
    }
    return result;
  }

  /**
   * Utility method to get keys according to the given mac.
   */
  static Set<KeyBean> findKeysByMac(String mac, Collection<KeyBean> keyBeans) {
    Set<KeyBean> result = new HashSet<>();
    for (KeyBean keyBean : keyBeans) {
      if (TextUtils.equals(mac, keyBean.mac)) {
        result.add(keyBean);
      }
    }

    return result;
  }

  /**
   * 从当前所有小区中去除前一次已有的小区
   *
   * @param currentAllVillages 当前所有小区
   * @param previousAllVillages 前一次保存的所有小区
   * @return 除去已经存在的小区结果；当前小区为空时返回 null
   */
  private List<VillageBean> subtractVillages(List<VillageBean> currentAllVillages,
      List<VillageBean> previousAllVillages) {
    if (currentAllVillages == null || currentAllVillages.size() == 0) return null;

    if (previousAllVillages == null || previousAllVillages.size() == 0)
      return currentAllVillages;

    List<VillageBean> result = new ArrayList<>();

    for (VillageBean bean : currentAllVillages) {
      boolean exist = false;
      for (VillageBean villageBean : previousAllVillages) {
        if (bean.id.equals(villageBean.id)) {
          exist = true;
          break;
        }
      }

      if (!exist) {
        result.add(bean);
      }
    }
    return result;
  }

  private UserKeyInfoManager() {
  }

  /**
   * Lazily creates the single shared instance, checking again under the class lock so that two
   * threads racing here do not each create one.
   */
  public static UserKeyInfoManager getInstance() {
    if (instance == null) {
      synchronized (UserKeyInfoManager.class) {
        if (instance == null) {
          instance = new UserKeyInfoManager();
        }
      }
    }

    return instance;
  }

  /**
   * Runs once per login-event class while a previous call is still active, and only when the push
   * service has issued a registration id; the token check resubscribes while fewer than three
   * attempts have been made and the error is a socket timeout.
   */
  private void registerPush(LoginBeanHolder holder) {
    if (isSubscribed(holder.getClass()))
      return;
    String rid = JPushInterface.getRegistrationID(mContext);
    if (!TextUtils.isEmpty(rid)) {
      Subscription subscription = ApiClient.getInstance()
          .getHomeApi()
          .checkToken(AppPreferences.getAccessToken(mContext), rid)
          .retry((integer, throwable) -> {
            return integer < 3 && throwable instanceof SocketTimeoutException;
          })
          .subscribeOn(AppSchedulers.getComputeScheduler())
          .subscribe(pushDeviceResponseResult -> {
            pushDeviceResponseResult.isSuccess();
          }, throwable -> {
          });
      subscriptions.put(holder.getClass(), subscription);
    }
  }

  /**
   * Linear search over the villages from the last successful load; an empty id or no match gives
   * null.
   */
  public VillageBean getVillageById(String villageId) {
    if (TextUtils.isEmpty(villageId)) {
      return null;
    }
    if (villages == null && villages.isEmpty()) {
      return null;
    }
    for (VillageBean bean : villages) {
      if (villageId.equals(bean.id)) {
        return bean;
      }
    }
    return null;
  }

  /**
   * Messages 1 and 2 carry a list of village names; the flags are sent with the names and then
   * cleared, so each login or startup is reported only once.
   */
  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1 || msg.what == 2) {
      ArrayList<String> names = (ArrayList<String>) msg.obj;
      Log.i("UserKeyInfoManager", "size = " + names.size());
      EventBus.getDefault().post(new StringListState(names, loggedIn, initialized));
      loggedIn = false;
      initialized = false;
    }
  }

  /**
   * Raising the app version only clears villagesUpdated. The startup load runs only for a
   * logged-in user whose stored interface version is below 3 or whose key refresh flag is set; a
   * successful village load sets the version to 3, and a failed one sets the refresh flag.
   */
  void init(Context context) {
    this.mContext = context;
    int versionCodeNow = AppUtils.getAppVersionCode(context);
    int versionCodeOld = AppPreferences.getVersionCode(context, 0);
    if (versionCodeNow > versionCodeOld) {
      villagesUpdated = false;
    }
    if (SessionHelper.isLoggedIn(context)
        && (3 > AppPreferences.getNetworkInterfaceVersion(
        context) || AppPreferences.isKeyRefresh(mContext))) {
      loadKeys(new RetryCounter());
      loadVillages(new PendingCount());
    }
    // Each login reloads keys and villages, registers for push and tells PassManager; it runs on
    // the compute scheduler.
    eventBus.subscribe(LoginBeanHolder.class, holder -> {
      loggedIn = true;
      loadKeys(new RetryCounter());
      loadVillages(new PendingCount());
      registerPush(holder);

      PassManager.onLogin();
    }, AppSchedulers.getComputeScheduler());
    BootstrapScanHelper.getInstance(mContext).start();
    // Posting a RetryCounter or PendingCount on the bus reruns the matching load unless one of
    // that kind is still active.
    eventBus.subscribe(RetryCounter.class, counter -> loadKeys(counter),
        AppSchedulers.getComputeScheduler());
    eventBus.subscribe(PendingCount.class, pendingCount -> loadVillages(pendingCount),
        AppSchedulers.getComputeScheduler());
    // From this point on, village loads report only villages that were not stored before; the call
    // below is dropped if the startup load is still running.
    initialized = true;
    if (SessionHelper.isLoggedIn(mContext)) {
      loadVillages(new PendingCount());
    }
  }

  /**
   * Fetches the public authorisations; on success the current villages are snapshotted if
   * initialized, the new list is saved, and villages is reloaded from the database. The map step
   * then picks the names to announce: only the difference if initialized, otherwise all returned
   * villages. Example: stored {A}, fetched {A,B} gives the name of B, sent as message 1 after 2000
   * ms. A null list, including an empty current list while initialized, skips the message.
   */
  private void loadVillages(PendingCount pendingCount) {
    if (isSubscribed(pendingCount.getClass())) {
      return;
    }
    Observable<ApiResponse<List<VillageBean>>> observable = ApiClient.getInstance()
        .getNoticeApi()
        .listPublicAuths("0")
        .flatMap(result -> {
          if (result.isSuccess()) {
            if (initialized) {
              previousVillages = LockDatabase.getInstance().getVillages(false);
            }
            LockDatabase.getInstance()
                .saveVillages(result.data);
            villages = LockDatabase.getInstance().getVillages(false);
          }
          return Observable.just(result);
        }).map(listResult -> {
          List<VillageBean> result = listResult.data;
          villagesUpdated = true;
          List<String> names = new ArrayList<>();
          List<VillageBean> markVillages = result;
          if (initialized) {
            markVillages = subtractVillages(villages, previousVillages);
          }

          if (markVillages != null) {

            for (VillageBean bean : markVillages) {
              names.add(bean.name);
            }

            Message msg = Message.obtain(mHandler, 1, names);
            mHandler.sendMessageDelayed(msg, 2000);
          }

          return listResult;
        });

    // On success it posts the selection and a timeout-state result that carries the pending count,
    // marks interface version 3 so the next init skips the startup load, and clears the refresh
    // flag. On failure it posts a cancelled-state result and sets the refresh flag so the next
    // init loads again.
    Subscription subscription = eventBus.executeBkgTask(observable, listResult -> {
          EventBus.getDefault().post(new VillageSelection(listResult.data, false));

          KeyOperationResult operationResult =
              new KeyOperationResult(UserKeyInfoManager.class.getName(),
                  KeyOperationResult.STATE_TIMEOUT);
          operationResult.count = pendingCount.count;
          EventBus.getDefault().post(operationResult);

          AppPreferences.setNetworkInterfaceVersion(mContext, 3);
          List<VillageBean> villageBeans = listResult.data;
          if (villageBeans != null) {
            villageBeans.size();
          }
          if (villagesUpdated) {
            AppPreferences.setKeyTextList(mContext,
                GsonHolder.getDefault().toJson(villageBeans));
          }

          AppPreferences.setKeyRefresh(false, mContext);
        },
        throwable -> {
          KeyOperationResult operationResult =
              new KeyOperationResult(UserKeyInfoManager.class.getName(),
                  KeyOperationResult.STATE_CANCELLED);
          operationResult.throwable = throwable;
          EventBus.getDefault().post(operationResult);
          AppPreferences.setKeyRefresh(true, mContext);
        });
    // Stored under PendingCount so isSubscribed drops overlapping village loads.
    subscriptions.put(pendingCount.getClass(), subscription);
  }

  /**
   * Fetches the private authorisations and saves them only on success; listeners get a done-state
   * result, or a failed-state result with the throwable, and duplicates are dropped through the
   * subscription map.
   */
  private void loadKeys(RetryCounter retryCounter) {
    if (isSubscribed(retryCounter.getClass()))
      return;
    Observable<ApiResponse<List<LockAuth>>> observable = ApiClient.getInstance()
        .getNoticeApi()
        .listPrivateAuths("0")
        .flatMap(result -> {
          if (result.isSuccess()) {
            LockDatabase.getInstance().saveAuthList(result.data);
          }

          return Observable.just(result);
        });

    Subscription subscription = eventBus.executeBkgTask(observable, result -> {
          EventBus.getDefault().post(
              new KeyOperationResult(UserKeyInfoManager.class.getName(),
                  KeyOperationResult.STATE_DONE));
        },
        throwable -> {
          KeyOperationResult operationResult =
              new KeyOperationResult(UserKeyInfoManager.class.getName(),
                  KeyOperationResult.STATE_FAILED);
          operationResult.throwable = throwable;
          EventBus.getDefault().post(operationResult);
        });
    subscriptions.put(retryCounter.getClass(), subscription);
  }
}

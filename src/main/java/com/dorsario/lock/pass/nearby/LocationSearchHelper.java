/*
 * Keeps a list, grouped by key category, of remote-capable keys that lie within range of the
 * device's last known location, and refreshes it on a background loop. The constructor restores
 * the last location from the cache or from preferences, requests a new fix and starts
 * SearchThread. Once the thread has subscribed to bus events, each pass reloads keys from the
 * database when keysChanged is set and computes distance entries into validKeys. It then groups
 * those entries into sections and reports added, updated and removed sections to proxyListener.
 * stop ends the loop, after which the subscriptions are released; clearData empties the state and
 * reports each section's removal on a compute scheduler.
 */
package com.dorsario.lock.pass.nearby;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.event.EventBus;
import app.event.IntEvent;
import com.dorsario.lock.library.util.NetworkUtils;
import app.rx.AppSchedulers;
import app.rx.RxFactory;

import com.baidu.mapapi.model.LatLng;
import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.LocationEvent;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.library.scan.ScanDevice;
import com.dorsario.lock.network.event.UserSessionEventType;
import com.dorsario.lock.pass.manager.PassManager;
import com.dorsario.lock.pass.domain.FlagHolder;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.SearchOpenLogBean;
import com.dorsario.lock.pass.domain.SectionWrapKeys;
import com.dorsario.lock.pass.domain.WraperKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 根据定位检索附近支持远程开门的钥匙
 * 比较当前位置和钥匙最后开门的位置，距离内的钥匙按分类显示
 */
public class LocationSearchHelper extends SearchHelper{

  /**
   * Application context, so the helper can outlive the caller's component; used for permission,
   * network and preference lookups.
   */
  private final Context mContext;
  /**
   * Altitude of the last fix, taken from the optional third field of the preference string or from
   * onLocationEvent, and passed to the weighted distance estimate.
   */
  private double altitude;
  /**
   * Non-null and still subscribed while clearData's work is pending; repeated clearData calls are
   * ignored during that time.
   */
  Subscription searchSub;

  /**
   * Both flags start true so that the first loop pass loads keys from the database; the stored
   * location is restored only when scanning is permitted.
   */
  public LocationSearchHelper(Context context){
    this.mContext=context.getApplicationContext();
    keysChanged.set(true);
    isRunning.set(true);
    if(OpenDoorPermissions.canScan(mContext)){
      Query<String> lastSearchKeyLocation=new Query<>(CacheManager.getDefault(),TerminusLocation.class.getName());
      String locStr=lastSearchKeyLocation.get();
      // The cached string must split into exactly two parts, e.g. "30.5,114.3" gives
      // LatLng(30.5,114.3); a three-part "30.5,114.3,20" fails this check and falls through to
      // preferences.
      if(!TextUtils.isEmpty(locStr) && locStr.split(",").length==2){
        String[] LatLngStrs=locStr.split(",");
        lastLocation=new LatLng(Double.parseDouble(LatLngStrs[0]),Double.parseDouble(LatLngStrs[1]));
      }
      // A missing location or one at (0,0) is treated as having no fix, so the preference value
      // written by onLocationEvent is tried instead.
      if(lastLocation==null || (lastLocation!=null && (lastLocation.latitude==0&&lastLocation.longitude==0))){
        String strLocation= AppPreferences.getLastSearchKeyLocation(mContext);
        // Preferences hold "lat,lon,alt"; altitude is read only when a third field is present.
        if(!TextUtils.isEmpty(strLocation) && strLocation.contains(",")){
          String[] LatLngStrs=strLocation.split(",");
          Log.e("LocationSearch","LocationSearchDeviceHelper: "+LatLngStrs[0]+"-"+LatLngStrs[1]);
          double lat = Double.valueOf(LatLngStrs[0]);
          double lon = Double.valueOf(LatLngStrs[1]);
          if(LatLngStrs.length>2){
            altitude=Double.valueOf(LatLngStrs[2]);
          }
          lastLocation=new LatLng(lat,lon);
        }
      }
    }

    // The fix arrives later as a LocationEvent, which onLocationEvent handles once the search
    // thread has subscribed.
    requestLocation();
    new SearchThread().start();
  }

  /**
   * Returns the bean's own remote-support flag unchanged.
   */
  private boolean supportsRemote(KeyBean bean){
    if(bean.isSupportRemote()){
      return true;
    }
    return false;
  }

  private class SearchThread extends Thread {
    @Override
    public void run() {
      Log.i("LocationSearch", "SearchThread  run");
      mRssiHelper = new PassManager();
      subscribeEvents();
      // The counter paces two periodic tasks: with count 1, 11, 21 the check log is written, and
      // at count 5, 10, 15 the sections are also pruned.
      int count = 0;
      while (isRunning.get()) {
        count++;
        try {
          if ((count - 1) % 10 == 0) {
            Log.v("LocationSearch", "loop check!!!");
          }
          System.currentTimeMillis();
          // getAndSet clears the flag atomically, so a KeyOperationResult that arrives during the
          // reload sets it again and forces another reload on the next pass.
          if (keysChanged.getAndSet(false)) {
            refreshKeysFromDb();
            pruneSections();
          }
          // With no keys only pruning runs, which removes every section whose keys are no longer
          // in the database.
          if (dbKeys.size() > 0) {
            // Order per pass: compute entries, add new sections, report updates, drop empty
            // sections, drop over-distance keys, with short pauses between listener notifications.
            updateScanResults();
            rebuildSections();
            Thread.sleep(50);
            notifyChangedSections();
            Thread.sleep(50);
            removeEmptySections();
            Thread.sleep(50);
            removeOverDistance();
            if (count % 5 == 0) {
              pruneSections();
            }
          } else {
            pruneSections();
          }
          Thread.sleep(200);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        lock();
      }
      // Reached once isRunning is false, through stop or clearData; the event subscriptions are
      // released on this thread.
      unsubscribe();
      Log.i("LocationSearch", "SearchThread  finish");
    }
  }

  private Subscription locationSub;
  private Subscription locationEventSub;
  private Subscription networkSub;
  private Subscription settingSub;
  private Subscription flagSub;

  /**
   * Called on the search thread before its first pass; every subscription is stored so that
   * unsubscribe can release it.
   */
  private void subscribeEvents() {
    // Any key operation result marks the database key list as stale.
    locationSub= EventBus.getDefault().observe(KeyOperationResult.class).subscribe(new Action1<KeyOperationResult>() {
      @Override
      public void call(KeyOperationResult keyOperationResult) {
        keysChanged.set(true);
      }
    });
    locationEventSub = EventBus.getDefault().observe(LocationEvent.class).subscribe(new Action1<LocationEvent>() {
      @Override
      public void call(LocationEvent locationEvent) {
        onLocationEvent(locationEvent);
      }
    });

    flagSub = EventBus.getDefault().observe(FlagHolder.class).subscribe(new Action1<FlagHolder>() {
      @Override
      public void call(FlagHolder flagHolder) {
        // isActive takes the holder's value; only when it was previously false is resumeCondition
        // signalled, holding lock as Condition requires.
        if (!isActive.getAndSet(flagHolder.value)) {
          lock.lock();
          try {
            resumeCondition.signal();
          }catch (Exception e){
            e.printStackTrace();
          }finally {
            lock.unlock();
          }
        }
      }
    });
    networkSub = EventBus.getDefault().observe(UserSessionEventType.class).subscribe(new Action1<UserSessionEventType>() {
      @Override
      public void call(UserSessionEventType event) {
        // A user session event triggers a new location request when a network is available.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
          requestLocation();
        }
      }
    });

    settingSub=EventBus.getDefault().observe(IntEvent.class).subscribe(new Action1<IntEvent>() {
      @Override
      public void call(IntEvent intEvent) {
        // Event 0 requests a location; every other value records the current time as the
        // scan-enter-background time.
        if(intEvent.event==0){
          requestLocation();
        }else {
          //重置时间
          AppPreferences.setScanEnterBgTime(mContext,System.currentTimeMillis());
        }

      }
    });

  }

  /**
   * Every non-null location replaces lastLocation, even a zero one, but only a fix with both
   * coordinates non-zero is saved with its altitude as "lat,lon,alt". A type 2 request that
   * reports STATUS_FAILED is retried through requestLocation.
   */
  private void onLocationEvent(LocationEvent event) {
    if (event != null) {
      int type = event.getRequestType();
      TerminusLocation location = event.getLocation();
      if(location!=null){
        lastLocation = new LatLng(location.getLat(), location.getLon());
        if (lastLocation.latitude != 0 && lastLocation.longitude != 0) {
          altitude=location.getAlt();
          AppPreferences.setLastSearchKeyLocation(mContext, lastLocation.latitude + "," + lastLocation.longitude+","+altitude);
        }
      }
      if (type == 1) {
        if (location != null && location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {
        }
      } else if (type == 2 && location != null && location.getStatus() != TerminusLocation.LocationStatus.STATUS_SUCCESS) {
        if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_FAILED) {
          requestLocation();
        }
      }
    }
  }

  /**
   *
   * 有网络、有有效定位且钥匙支持远程开门时，判断是否在远程范围内
   *
   * 有上次开门的位置则用它和本地的位置计算距离，并记录上次打开时间
   *
   * 其余情况标记为超出距离
   *
   */
  private void updateScanResults() {
    // Network and permission state are read once per pass and applied to all keys.
    boolean isNetWorkEnable=NetworkUtils.isNetworkAvailable(mContext);
    boolean canScan=OpenDoorPermissions.canScan(mContext);

    for (KeyBean bean : dbKeys) {
      // The same key string (mac for terminus keys, cipher otherwise) indexes validKeys here, in
      // removeKey and in pruneSections.
      String primaryKey = bean.isTerminusKey ? bean.mac : bean.cipher;
      if(isNetWorkEnable){
        // Only non-terminus remote keys can get a distance entry; every other key is flagged
        // through removeKey.
        if(supportsRemote(bean) && !bean.isTerminusKey){
          SearchOpenLogBean openLog=LockDatabase.getInstance().getOpenLog(primaryKey);
          ScanDevice lastDevice=null;
          //有有效定位用有效的算
          if(canScan && lastLocation!=null && (lastLocation.longitude!=0 && lastLocation.longitude!=0)){
            // Checks the key against the remote range from PassManager; its distance is used when
            // the open log has no usable location.
            ProximityUtils.DistanceResult result=bean.isRemoteLimit(lastLocation,mRssiHelper.getRemoteRange());
            if(result.result){
              LatLng lastOpenLocation=null;
              if(openLog!=null && openLog.lat!=0 && openLog.lon!=0){
                lastOpenLocation=new LatLng(openLog.lat,openLog.lon);
              }
              if(lastOpenLocation==null){
                lastDevice=new ScanDevice(bean.name,bean.mac, (int) result.distance,System.currentTimeMillis());
              }else {
                // When the last open has non-zero coordinates, the distance becomes a weighted
                // estimate between that point with its altitude and the current point with the
                // current altitude.
                result=ProximityUtils.estimateWeightedDistance(lastOpenLocation,openLog.altitude,lastLocation,altitude);
                // The distance is truncated to int and stored in ScanDevice's rssi slot, which is
                // read back through getRssi below.
                lastDevice=new ScanDevice(bean.name,bean.mac, (int) result.distance,System.currentTimeMillis());
              }
              // Last open time comes from the open log, or 0 when there is none.
              lastDevice.setLastTime(openLog==null?0:openLog.time);
            }
          }
          if(lastDevice!=null){
            // An existing entry is replaced by a fresh wrapper that keeps the earlier device
            // timestamp and is not marked as newly added.
            if (validKeys.containsKey(primaryKey)) {
              WraperKey wb = validKeys.get(primaryKey);
              ScanDevice od = wb.getScanDevice();
              WraperKey nwb = new WraperKey(bean);
              ScanDevice device = new ScanDevice(lastDevice.getName(), lastDevice.getAddress(), lastDevice.getRssi(), od.getTimestamp());
              device.setLastTime(lastDevice.getLastTime());
              nwb.updateScanDevice(device);
              validKeys.put(primaryKey, nwb);
            } else {
              // Marked new so that it counts as a new key when rebuildSections puts it into a
              // section.
              WraperKey newKey = new WraperKey(bean);
              newKey.setNewAdd(true);
              validKeys.put(primaryKey, newKey);
              newKey.updateScanDevice(lastDevice);
            }
          }else {
            // No device means out of range, no permission or no usable fix; the existing entry is
            // flagged, and keys never added are left untouched.
            removeKey(primaryKey);
          }
        }else {
          removeKey(primaryKey);
        }
      }else {
        removeKey(primaryKey);
      }
    }

  }


  /**
   * Only flags an existing entry as over distance; the actual removal happens later in
   * removeOverDistance.
   */
  private void removeKey(String primaryKey){
    if (validKeys.containsKey(primaryKey)) {
      WraperKey wb = validKeys.get(primaryKey);
      wb.setOverDistance(true);
      validKeys.put(primaryKey, wb);
    }
  }

  /**
   * Drops flagged wrappers from both their section and validKeys, then reports each changed
   * section once, 10 ms apart. A section left empty stays in the map until pruneSections removes
   * it.
   */
  private void removeOverDistance(){
    List<SectionWrapKeys> removedSection = new ArrayList<>();
    for (SectionWrapKeys section :sections.values()) {
      boolean b_changed = false;
      Iterator<WraperKey> iterator = section.getWraperKeys().iterator();
      while (iterator.hasNext()) {
        WraperKey wrapedKey = iterator.next();
        if (wrapedKey.isOverDistance()) {
          b_changed = true;
          Log.w("LocationSearch", "removeTimeoutInvalidItem: " + wrapedKey.getName()+" over distance ");
          validKeys.remove(wrapedKey.getPrimaryKey());
          iterator.remove();
        }
      }
      if (b_changed) {
        removedSection.add(section);
      }
    }

    for (SectionWrapKeys s : removedSection) {
      proxyListener.onSectionUpdated(s);
      try {
        Thread.sleep(10);
      }catch (InterruptedException e){
        e.printStackTrace();
      }
    }
  }

  /**
   * Removes wrappers whose KeyBean is no longer in dbKeys, matched with contains, then removes
   * emptied sections without an onCategoryRemoved call. Finally it reports every remaining section
   * as updated, not only the changed ones.
   */
  private void pruneSections() {

    Iterator<Map.Entry<KeyCategory, SectionWrapKeys>> iterator = sections.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<KeyCategory, SectionWrapKeys> entry = iterator.next();
      SectionWrapKeys section = entry.getValue();
      List<WraperKey> wraperKeys = section.getWraperKeys();
      //节搜keybean是否还存在，不存在remove
      Iterator<WraperKey> ikeys = wraperKeys.iterator();
      while (ikeys.hasNext()) {
        WraperKey wb = ikeys.next();
        KeyBean keyBean = wb.getKey();
        if (!dbKeys.contains(keyBean)) {
          String primaryKey = keyBean.isTerminusKey ? keyBean.mac : keyBean.cipher;
          validKeys.remove(primaryKey);
          ikeys.remove();
          Log.i("LocationSearch", "checkOrderAndRemovedSection: remove db not exit key: " + primaryKey);
        }
      }
      // 如果section里没keybean，则remove节
      if (wraperKeys.size() == 0) {
        iterator.remove();
        Log.i("LocationSearch", "checkOrderAndRemovedSection: remove db not exit KeyCategory: " + entry.getKey().name());
      }
    }
    for (SectionWrapKeys changed : sections.values()) {
      proxyListener.onSectionUpdated(changed);
    }
  }

  private void refreshKeysFromDb(){
    // Cleared first so that keys deleted from the database disappear from dbKeys.
    dbKeys.clear();
    List<KeyBean> keys = LockDatabase.getInstance().getKeys();
    Log.i("LocationSearch", "updateKeysFromDb size: " + keys.size());
    dbKeys.addAll(keys);
  }

  /**
   * Puts each validKeys entry into the section for its category, creating sections on demand. A
   * new section holding keys is announced once through onSectionAdded and then marked as no longer
   * new, with 200 ms between announcements.
   */
  private void rebuildSections(){
    for (WraperKey wb : validKeys.values()) {
      KeyCategory category = wb.getCategory();
      SectionWrapKeys section;
      if (sections.containsKey(category)) {
        section = sections.get(category);
      } else {
        section = new SectionWrapKeys(category);
        sections.put(category, section);
      }
      section.updateWrapKey(wb);
    }
    for (SectionWrapKeys section : sections.values()) {
      if (section.isNewAdd() && section.getWraperKeys().size() > 0) {
        proxyListener.onSectionAdded(section);
        section.setNotNewAdd();
        try {
          Thread.sleep(200);
        }catch (InterruptedException e){
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Sections already announced that gained keys are reported as updated; new sections were already
   * reported by rebuildSections.
   */
  private void notifyChangedSections(){

    for (SectionWrapKeys section : sections.values()) {
      if (!section.isNewAdd() && section.isHasNewKeys()) {
        proxyListener.onSectionUpdated(section);
        section.setNoNewKeys();
      }
    }
  }

  /**
   * A section counts as empty when none of its wrappers remain in validKeys, or when
   * sectionOverDistance is true. Its wrappers are removed from validKeys, the section is removed
   * through the values iterator, which also removes it from the map, and then each category is
   * reported 30 ms apart.
   */
  private void removeEmptySections(){
    List<KeyCategory> removedSections = new ArrayList<>();
    Collection<SectionWrapKeys> sectionWrapKeysCollection = sections.values();
    Iterator<SectionWrapKeys> iterator = sectionWrapKeysCollection.iterator();
    while (iterator.hasNext()) {
      SectionWrapKeys section = iterator.next();
      boolean empty = true;
      for (WraperKey wb : section.getWraperKeys()) {
        if (validKeys.containsKey(wb.getPrimaryKey())) {
          empty = false;
          break;
        }
      }
      if (empty||section.sectionOverDistance()) {
        Iterator<WraperKey> iterator1 = section.getWraperKeys().iterator();
        while (iterator1.hasNext()){
          WraperKey keys=iterator1.next();
          validKeys.remove(keys.getPrimaryKey());
          iterator1.remove();
        }
        iterator.remove();
        removedSections.add(section.getCategory());
      }
    }
    for (KeyCategory s : removedSections) {
      proxyListener.onCategoryRemoved(s);
      try {
        Thread.sleep(30);
      }catch (InterruptedException e){
        e.printStackTrace();
      }
    }
  }

  /**
   * Each subscription is null-checked because the thread may end before subscribeEvents has set
   * all of them.
   */
  private void unsubscribe(){
    if(locationSub!=null && !locationSub.isUnsubscribed()){
      locationSub.unsubscribe();
    }
    if(locationEventSub!=null && !locationEventSub.isUnsubscribed()){
      locationEventSub.unsubscribe();
    }
    if(networkSub!=null && !networkSub.isUnsubscribed()){
      networkSub.unsubscribe();
    }
    if(settingSub!=null && !settingSub.isUnsubscribed()){
      settingSub.unsubscribe();
    }
    if(flagSub!=null && !flagSub.isUnsubscribed()){
      flagSub.unsubscribe();
    }
  }

  /**
   * Clearing isRunning ends the loop after its current pass; it then calls the inherited signal().
   */
  @Override public void stop() {
    isRunning.set(false);
    signal();
  }

  @Override
  public void clearData(final ClearCallback callback) {
    if(searchSub==null || searchSub.isUnsubscribed()) {
      isRunning.set(false);
      dbKeys.clear();
      validKeys.clear();
      searchSub = RxFactory.<Boolean>fromCallable(() -> {
          Map<KeyCategory, SectionWrapKeys> sections = LocationSearchHelper.this.getSections();
          if (sections != null) {
            Iterator<SectionWrapKeys> ss = sections.values().iterator();
            while (ss.hasNext()) {
              SectionWrapKeys cs = ss.next();
              LocationSearchHelper.this.sections.remove(cs.getCategory());
              proxyListener.onCategoryRemoved(cs.getCategory());
              try {
                Thread.sleep(100);
              } catch (InterruptedException e) {
              }
            }
          }
          LocationSearchHelper.this.sections.clear();
          for (SectionWrapKeys changed : sections.values()) {
      proxyListener.onSectionUpdated(changed);
    }
          return true;
      }).subscribeOn(AppSchedulers.getComputeScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
        @Override
        public void call(Boolean aBoolean) {
          stop();
          callback.onSuccess();
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable e) {
          callback.onSuccess();
        }
      });
    }else {
      return;
    }
  }

  /**
   * Requests with type 1; failed type 2 results also come back through here from onLocationEvent.
   */
  private void requestLocation() {
    LocationProvider.getInstance().requestLocation(1);
  }
}

/*
 * Runs a background polling loop that matches the keys stored in the database against the
 * Bluetooth devices the scanner currently sees. It groups the matches into sections by category
 * and reports section changes through proxyListener. The constructor starts SearchThread, which
 * subscribes to key-change and flag events and then loops: it reloads dbKeys when keysChanged is
 * set, rebuilds validKeys from the scan results, adds and updates sections, drops timed-out
 * sections and keys, and prunes keys that left the database. dbKeys, validKeys, sections and the
 * flags are shared by this thread, the event callbacks and clearData. Between passes the thread
 * waits in lock(); stop() clears isRunning and signals so the thread can exit and unsubscribe.
 */
package com.dorsario.lock.pass.nearby;

import android.content.Context;
import android.util.Log;

import app.event.EventBus;
import app.rx.AppSchedulers;
import app.rx.RxFactory;

import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.library.scan.ScanDevice;
import com.dorsario.lock.pass.manager.PassManager;
import com.dorsario.lock.pass.domain.FlagHolder;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.SectionWrapKeys;
import com.dorsario.lock.pass.domain.WraperKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BluetoothSearchHelper extends SearchHelper {
    private static final String TAG = "BTSearchDeviceHelper";

    private final BluetoothScanner scanner;
    private final Context mContext;
    private Subscription eventSubscription;
    private Subscription flagSubscription;

    public BluetoothSearchHelper(Context context) {
        mContext = context.getApplicationContext();
        scanner = BluetoothScanner.getInstance(context);
        // isRunning must be true before the thread starts, or its loop would end at once.
        // keysChanged starts true so the first pass loads keys from the database.
        isRunning.set(true);
        keysChanged.set(true);
        new SearchThread().start();
    }

    private void subscribeEvents() {
        // Any key operation result only marks the keys as stale; the reload itself happens on the
        // search thread at the start of its next pass.
        eventSubscription = EventBus.getDefault().observe(KeyOperationResult.class).subscribe(keyOperationResult -> {
            keysChanged.set(true);
        });
        flagSubscription = EventBus.getDefault().observe(FlagHolder.class).subscribe(flag -> {
            // The flag value becomes isActive. If the helper was inactive, the thread may be
            // parked on resumeCondition in lock(), so one waiter is woken to re-check the flag.
            boolean pre = isActive.getAndSet(flag.value);
            if (!pre) {
                lock.lock();
                try {
                    resumeCondition.signal();
                } catch (Exception c) {
                    c.printStackTrace();
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    private class SearchThread extends Thread {

        @Override
        public void run() {
            Log.i(TAG, "SearchThread  run");
            // Subscribing here means the event subscriptions live exactly as long as the loop,
            // because unsubscribe() runs after the loop ends.
            subscribeEvents();
            int count = 0;
            while (isRunning.get()) {
                try {
                    if (count % 10 == 0) {
                        Log.v(TAG, "loop check!!!");
                    }

                    count++;
                    long now = System.currentTimeMillis();
                    // getAndSet(false) consumes the flag atomically, so an event that arrives
                    // during the reload sets it again and causes one more reload on the next pass.
                    if (keysChanged.getAndSet(false)) {
                        loadKeysFromDb();
                        //update sections
                        removeInvalidKeys();
                    }
                    // With no database keys, only pruning runs, which removes every section
                    // because none of its keys is still in dbKeys.
                    if (dbKeys.size() > 0) {
                        filterValidKeys();
                        addNewSections();

                        // With keys present, a pass sleeps at least 4 × 50 + 200 = 400 ms, plus
                        // any pauses the listener notifications add.
                        Thread.sleep(50);
                        notifyUpdatedSections();

                        Thread.sleep(50);
                        removeTimeoutSections();

                        Thread.sleep(50);
                        removeTimeoutKeys();

                        Thread.sleep(50);
                        // count was already incremented, so this extra prune runs on passes 5, 10,
                        // 15 and so on.
                        if (count % 5 == 0) {
                            removeInvalidKeys();
                        }
                    } else {
                        removeInvalidKeys();
                    }
                    Log.d(TAG, "loop cost time: " + (System.currentTimeMillis() - now));
                    Thread.sleep(200);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Blocks here while the helper is inactive, or while it is running with no
                // listener attached.
                lock();
            }
            unsubscribe();
            Log.i(TAG, "SearchThread  finish");
        }

    }

    /**
     * A section is removed when none of its keys is still in validKeys, or when sectionTimeout()
     * reports true. Its keys leave validKeys too, and the removal notices are sent after the
     * iteration, 30 ms apart.
     */
    private void removeTimeoutSections() {
        List<KeyCategory> hasRemoved = new ArrayList<>();
        for (Iterator<SectionWrapKeys> si =
             sections.values().iterator(); si.hasNext(); ) {
            final SectionWrapKeys next = si.next();
            boolean remove = true;
            for (WraperKey key : next.getWraperKeys()) {
                // One key still in validKeys is enough to keep the section.
                if (null != validKeys.get(key.getPrimaryKey())) {
                    remove = false;
                    break;
                }
            }
            if (remove || next.sectionTimeout()) {
                if (DEBUG) {
                    long now = System.currentTimeMillis();
                    for (WraperKey key : next.getWraperKeys()) {
                        ScanDevice sd = key.getScanDevice();
                        long spend = now - sd.getTimestamp();
                        Log.w(TAG, "removeTimeoutInvalidSection: " + sd.getName() + " remove: " + remove + " timeout " + spend);
                    }
                }
                for (Iterator<WraperKey> ki =
                     next.getWraperKeys().iterator(); ki.hasNext(); ) {
                    final WraperKey key = ki.next();
                    validKeys.remove(key.getPrimaryKey());
                    ki.remove();
                }
                si.remove();
                hasRemoved.add(next.getCategory());
            }
        }
        for (final KeyCategory category : hasRemoved) {
            proxyListener.onCategoryRemoved(category);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only sections that were already announced and have since gained keys are sent as updates.
     * Clearing the flag afterwards means each batch of new keys is reported once; sections not yet
     * announced are left to addNewSections.
     */
    private void notifyUpdatedSections() {
        for (SectionWrapKeys section : sections.values()) {
            if (!section.isNewAdd() && section.isHasNewKeys()) {
                proxyListener.onSectionUpdated(section);
                section.setNoNewKeys();
            }
        }
    }

    /**
     * Places every valid key into the section for its category, creating the section the first
     * time that category appears.
     */
    private void addNewSections() {
        for (Iterator<WraperKey> iterator =
             validKeys.values().iterator(); iterator.hasNext(); ) {
            final WraperKey wraperKey = iterator.next();
            final KeyCategory category = wraperKey.getCategory();
            SectionWrapKeys section;
            if (sections.containsKey(category)) {
                section = sections.get(category);
            } else {
                section = new SectionWrapKeys(category);
                sections.put(category, section);
            }
            section.updateWrapKey(wraperKey);
        }
        // Announces new sections that hold at least one key and marks them as announced, pausing
        // 200 ms after each announcement.
        for (SectionWrapKeys section : sections.values()) {
            if (section.isNewAdd() && section.getWraperKeys().size() > 0) {
                proxyListener.onSectionAdded(section);
                section.setNotNewAdd();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops every key whose KeyBean is no longer in dbKeys, both from its section and from
     * validKeys. Sections left empty are removed. onDataCleared is posted on every call, even when
     * nothing was removed.
     */
    private void removeInvalidKeys() {
        final Iterator<Map.Entry<KeyCategory, SectionWrapKeys>> iterator = sections.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<KeyCategory, SectionWrapKeys> next = iterator.next();
            final List<WraperKey> keys = next.getValue().getWraperKeys();
            for (Iterator<WraperKey> ki =
                 keys.iterator(); ki.hasNext(); ) {
                KeyBean keyBean = ki.next().getKey();
                if (!dbKeys.contains(keyBean)) {
                    // Rebuilds the same id that filterValidKeys uses for validKeys: the mac for
                    // terminus keys, the cipher otherwise.
                    String id = keyBean.isTerminusKey ? keyBean.mac : keyBean.cipher;
                    validKeys.remove(id);
                    ki.remove();
                    Log.i(TAG, "checkOrderAndRemovedSection: remove db not exit key: " + id);
                }
            }
            if (keys.size() == 0) {
                iterator.remove();
                Log.i(TAG, "checkOrderAndRemovedSection: remove db not exit KeyCategory: " + next.getKey().name());
            }
        }
        proxyListener.onDataCleared();
    }

    /**
     * A key's age is the time since its device's timestamp. It is removed past 15000 ms, or from
     * 3000 ms on for type 0 keys. For example, at 4000 ms a type 0 key goes, while a type 1 key
     * stays until its age passes 15000 ms.
     */
    private void removeTimeoutKeys() {
        List<SectionWrapKeys> updatedSections = new ArrayList<>();
        long current = System.currentTimeMillis();
        for (SectionWrapKeys section : sections.values()) {
            boolean updated = false;
            for (Iterator<WraperKey> ki =
                 section.getWraperKeys().iterator(); ki.hasNext(); ) {
                final WraperKey key = ki.next();
                ScanDevice sd = key.getScanDevice();
                long spend = current - sd.getTimestamp();
                if (spend > 15000L || (spend >= 3000L && key.getKey().type == 0)) {
                    Log.w(TAG, "removeTimeoutInvalidItem: " + sd.getName() + " timeout " + spend);
                    ki.remove();
                    validKeys.remove(key.getPrimaryKey());
                    updated = true;
                }
            }
            if (updated) {
                updatedSections.add(section);
            }
        }
        // The updates for the changed sections are sent after the iteration, 10 ms apart.
        for (SectionWrapKeys section : updatedSections) {
            proxyListener.onSectionUpdated(section);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the whole contents of dbKeys with the current list of keys from the database.
     */
    private void loadKeysFromDb() {
        dbKeys.clear();
        List<KeyBean> keys = LockDatabase.getInstance().getKeys();
        Log.i(TAG, "updateKeysFromDb size: " + keys.size());
        dbKeys.addAll(keys);
    }

    /**
     * Indexes the scanned devices by address, then looks up each database key's device by the
     * key's mac. A key that matches goes into validKeys under its id, marked as newly added.
     */
    private void filterValidKeys() {
        // The PassManager is created on the first pass. isKeyRemoteLimited in SearchHelper also
        // reads it.
        if (mRssiHelper == null) {
            mRssiHelper = new PassManager();
        }
        List<ScanDevice> scanDevices = scanner.getDevices();
        Map<String, ScanDevice> map = new HashMap<>(scanDevices.size());
        for (ScanDevice sd : scanDevices) {
            map.put(sd.getAddress(), sd);
        }
        long now = System.currentTimeMillis();
        for (KeyBean key : dbKeys) {
            String macAddress = key.mac;
            String keyID;
            if (key.isTerminusKey) {
                keyID = macAddress;
            } else {
                keyID = key.cipher;
            }
            ScanDevice realDevice = map.get(macAddress);
            boolean available = null != realDevice;
            if (available) {
                boolean rssiChecked = mRssiHelper.checkRssi(macAddress, key.type, realDevice.getRssi());
                // When the RSSI check fails, a key that is already valid is replaced with a copy
                // carrying the fresh device data but the old timestamp. Its age therefore keeps
                // growing and the timeout steps can still drop it. A key that is not yet valid is
                // skipped.
                if (!rssiChecked) {
                    if (validKeys.containsKey(keyID)) {
                        WraperKey oldWraperKey = validKeys.get(keyID);
                        final ScanDevice oldScanDevice = oldWraperKey.getScanDevice();
                        WraperKey newWraperKey = new WraperKey(key);
                        ScanDevice newScanDevice = new ScanDevice(realDevice.getName(), realDevice.getAddress(), realDevice.getRssi(), oldScanDevice.getTimestamp());
                        newWraperKey.updateScanDevice(newScanDevice);
                        validKeys.put(keyID, newWraperKey);
                        Log.d(TAG, "filterValidKeys: " + realDevice.getName() + " rssi unavailable not update timestamp");
                    }
                    continue;
                }
                // For example, a device last seen 16000 ms ago is removed from the scanner and its
                // key skipped. A type 0 key seen 3500 ms ago is not re-added, and any entry it
                // already has stays until removeTimeoutKeys drops it.
                long spend = now - realDevice.getTimestamp();
                if (spend >= 15000L) {
                    Log.i(TAG, "filterValidKeys timeout: " + realDevice.getName() + " " + spend);
                    BluetoothScanner.getInstance(mContext).removeDevice(realDevice.getAddress());
                    continue;
                } else if (spend >= 3000L && key.type == 0) {
                    available = false;
                }
            }
            if (available) {
                WraperKey wraperKey = new WraperKey(key);
                wraperKey.setNewAdd(true);
                validKeys.put(keyID, wraperKey);
                wraperKey.updateScanDevice(realDevice);
            }
        }
        Log.i(TAG, "filterValidKeys keys: " + validKeys.size() + ", " + validKeys.keySet());
    }

    @Override
    public void stop() {
        isRunning.set(false);
        // Wakes the thread if it is waiting on condition in lock(), so it can see that isRunning
        // is false.
        signal();
    }

    private void unsubscribe() {
        if (null != eventSubscription && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
        if (null != flagSubscription && !flagSubscription.isUnsubscribed()) {
            flagSubscription.unsubscribe();
        }
    }

    /**
     * While a clear is in progress this subscription is live, and clearData returns at once
     * without calling the callback.
     */
    Subscription clearSubscription;

    @Override
    public void clearData(ClearCallback callback) {
        if (null != clearSubscription && !clearSubscription.isUnsubscribed()) {
            return;
        }
        // The search thread leaves its loop after the pass it is currently in.
        isRunning.set(false);
        dbKeys.clear();
        validKeys.clear();
        // On a compute thread, each section's devices are removed from the scanner and its removal
        // is posted, 100 ms apart. Then all sections are dropped and onDataCleared is posted.
        clearSubscription = RxFactory.fromCallable(() -> {
            Map<KeyCategory, SectionWrapKeys> sections = getSections();
            if (null != sections) {
                for (SectionWrapKeys section : sections.values()) {
                    validKeys.clear();
                    for (WraperKey key : section.getWraperKeys()) {
                        String mac = key.getKeyMacAddress();
                        Log.i(TAG, "clearDataAndPage remove: " + key.getName() + " Mac:" + mac);
                        BluetoothScanner.getInstance(mContext).removeDevice(mac);
                    }
                    proxyListener.onCategoryRemoved(section.getCategory());
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    this.sections.remove(section.getCategory());
                }
            }
            this.sections.clear();
            proxyListener.onDataCleared();
            return true;
        }).subscribeOn(AppSchedulers.getComputeScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    stop();
                    callback.onSuccess();
                }, e -> callback.onSuccess());


    }
}

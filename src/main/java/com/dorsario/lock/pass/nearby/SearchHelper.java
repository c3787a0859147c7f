/*
 * Base class for the search helpers: it holds their shared state and the gate the search thread
 * passes between passes. Subclasses fill dbKeys, validKeys and sections and report changes through
 * proxyListener. proxyListener deep-copies each section and posts a task to the main-thread
 * Handler; the task reads the current listener when it runs. One lock guards two conditions:
 * resumeCondition waits for the helper to become active, and condition waits for a listener to be
 * attached. getSections and getNearbyKeys return copies, while getKeyMap returns the live map.
 */
package com.dorsario.lock.pass.nearby;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.pass.manager.PassManager;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.SectionWrapKeys;
import com.dorsario.lock.pass.domain.WraperKey;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class SearchHelper {

    public void clearListener() {
        lock.lock();
        try {
            // With listener null, lock() parks the search thread after its next pass, and tasks
            // already posted find no listener and do nothing.
            listener = null;
        } catch (Exception c) {
            c.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public void setListener(SearchListener listener) {
        lock.lock();
        try {
            // Every section is reset before the listener is attached. The signal then wakes one
            // thread waiting in lock() so it re-checks for a listener.
            reset();
            this.listener = listener;
            condition.signal();
        } catch (Exception c) {
            c.printStackTrace();
        } finally {
            lock.unlock();
        }

    }

    private void reset() {
        for (SectionWrapKeys sectionWrapKeys : sections.values()) {
            sectionWrapKeys.reset();
        }
    }

    public SearchListener listener;

    public abstract void clearData(ClearCallback callback);

    /**
     * Subclass events go through this proxy, so listener callbacks are posted to the main thread's
     * Handler.
     */
    protected SearchListener proxyListener = new MainThreadListener();
    /**
     * Never assigned in the shown code, so it keeps its default of false; it gates the extra
     * timeout logging.
     */
    protected static boolean DEBUG;

    class MainThreadListener implements SearchListener {
        // owning helper, read by the task classes posted to the main thread
        final SearchHelper searchHelper = SearchHelper.this;

        @Override
        public void onDataCleared() {
            mHandler.post(() -> {
                SearchListener current = listener;
                if (null != current) {
                    current.onDataCleared();
                }
            });
        }

        @Override
        public void onCategoryRemoved(final KeyCategory removingCategory) {
            mHandler.post(new CategoryRemoveTask(this, removingCategory));
        }

        @Override
        public void onSectionAdded(SectionWrapKeys sectionKeys) {
            // The copy is taken on the calling thread, so the main thread receives a snapshot that
            // later changes to the section cannot alter.
            final SectionWrapKeys copyOf = sectionKeys.deepCopy();
            mHandler.post(new SectionAddTask(this, copyOf));
        }

        @Override
        public void onSectionUpdated(SectionWrapKeys sectionKeys) {
            final SectionWrapKeys copyOf = sectionKeys.deepCopy();
            mHandler.post(new SectionUpdateTask(this, copyOf));
        }

    }

    /**
     * The result holds only sections that have at least one key, each deep-copied.
     */
    public Map<KeyCategory, SectionWrapKeys> getSections() {
        Map<KeyCategory, SectionWrapKeys> sections = new HashMap<>();
        for (Map.Entry<KeyCategory, SectionWrapKeys> en : this.sections.entrySet()) {
            if (en.getValue().getWraperKeys().size() > 0) {
                sections.put(en.getKey(), en.getValue().deepCopy());
            }
        }
        return sections;
    }

    public abstract void stop();

    /**
     * First waits on resumeCondition while the helper is inactive. Then it waits on condition
     * while the helper is running with no listener, clearing validKeys each round so matches do
     * not pile up while nobody listens.
     */
    protected void lock() {
        while (!isActive.get()) {
            lock.lock();
            try {
                Log.i("SearchHelper", "enterTab loop await!!!");
                resumeCondition.await();
                Log.i("SearchHelper", "enterTab loop signal!!!");
            } catch (Exception c) {
                c.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
        while (isRunning.get() && null == listener) {
            lock.lock();
            try {
                validKeys.clear();
                // Re-checked under the lock, so a setListener or stop whose signal came before the
                // lock was taken is not missed; continue jumps to the loop test after the finally
                // unlocks.
                if (!isRunning.get() || null != listener) {
                    continue;
                }
                Log.i("SearchHelper", "loop await waiting count: " + count.incrementAndGet());
                condition.await();
                Log.i("SearchHelper", "loop signal waiting count: " + count.decrementAndGet());
            } catch (Exception c) {
                c.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    PassManager mRssiHelper;
    public final AtomicInteger count = new AtomicInteger(0);
    public LatLng lastLocation;

    public boolean isKeyRemoteLimited(KeyBean key) {
        // With no location, or a location of exactly (0, 0), the cached "lat,lng" text is parsed;
        // "31.2,121.5" would give LatLng(31.2, 121.5). Text that does not split into exactly two
        // parts leaves lastLocation as it was, possibly null.
        if (null == lastLocation || (null != lastLocation && lastLocation.latitude == 0 && lastLocation.longitude == 0)) {
            String locText = new Query<String>(CacheManager.getDefault(), TerminusLocation.class.getName()).get();
            if (!TextUtils.isEmpty(locText) && locText.split(",").length == 2) {
                String[] locs = locText.split(",");
                lastLocation = new LatLng(Double.parseDouble(locs[0]), Double.parseDouble(locs[1]));
            }
        }
        return key.isRemoteLimit(lastLocation, mRssiHelper.getLimitConfig()).result;
    }

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final AtomicBoolean keysChanged = new AtomicBoolean(false);
    protected final AtomicBoolean isRunning = new AtomicBoolean(false);
    protected final List<KeyBean> dbKeys = new CopyOnWriteArrayList<>();
    protected final Map<String, WraperKey> validKeys = new ConcurrentHashMap<>();
    protected final Map<KeyCategory, SectionWrapKeys> sections = new ConcurrentHashMap<>();
    protected final Lock lock = new ReentrantLock();
    protected final Condition condition = lock.newCondition();

    protected AtomicBoolean isActive = new AtomicBoolean(true);
    protected final Condition resumeCondition = lock.newCondition();

    /**
     * Wakes one thread waiting on condition in lock(); stop() calls it.
     */
    protected void signal() {
        lock.lock();
        try {
            condition.signal();
        } catch (Exception c) {
            c.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public interface ClearCallback {

        void onSuccess();
    }

    /** The keys found nearby in the latest pass. */
    public List<WraperKey> getNearbyKeys() {
        // A snapshot of the values; later changes to validKeys are not reflected in it.
        return new ArrayList<>(validKeys.values());
    }

    public Map<String, WraperKey> getKeyMap() {
        return validKeys;
    }

}

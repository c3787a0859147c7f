/*
 * Gives each key a lock that one thread at a time may hold, and the holding thread may take it
 * again. Each locking thread puts its own one-permit semaphore in the shared map and then waits on
 * the semaphore it replaced, so waiters on a key form a chain. A per-thread map keeps each held
 * key's semaphore and hold count, and unlock must run on the thread that locked. A null key or
 * array is ignored.
 */
package com.alibaba.doraemon.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;

public class KeyLock<K> {
    private final ConcurrentMap<K, Semaphore> map = new ConcurrentHashMap<K, Semaphore>();
    private final ThreadLocal<Map<K, LockInfo>> local = new ThreadLocal<Map<K, LockInfo>>() {
        @Override
        protected Map<K, LockInfo> initialValue() {
            return new HashMap<K, LockInfo>();
        }
    };

    public void lock(K key) {
        if (key == null) {
            return;
        }

        LockInfo info = local.get().get(key);
        if (info == null) {
            Semaphore current = new Semaphore(1);
            current.acquireUninterruptibly();
            // The new semaphore is installed before waiting on the previous one. If A holds S1 and
            // B installs S2, B blocks on S1 until A unlocks. A third thread blocks on S2, so
            // waiters go through in the order their put calls took effect.
            Semaphore previous = map.put(key, current);
            if (previous != null) {
                previous.acquireUninterruptibly();
            }

            local.get().put(key, new LockInfo(current));
        } else {
            info.lockCount++;
        }
    }

    public void unlock(K key) {
        if (key == null) {
            return;
        }

        LockInfo info = local.get().get(key);
        if (info != null) {
            info.lockCount--;
            if (info.lockCount == 0) {
                info.current.release();

                // The entry is removed only if it is still this thread's semaphore. If a waiter
                // has replaced it, its mapping stays so that later threads chain behind it.
                map.remove(key, info.current);
                local.get().remove(key);
            }
        }
    }

    public void unlock(K[] keys) {
        if (keys == null) {
            return;
        }

        for (K k : keys)
            unlock(k);
    }

    public void lock(K[] keys) {
        if (keys == null) {
            return;
        }

        for (K k : keys)
            lock(k);
    }

    static class LockInfo {
        private final Semaphore current;
        private int            lockCount;

        private LockInfo(Semaphore current) {
            this.current = current;
            this.lockCount = 1;
        }
    }
}

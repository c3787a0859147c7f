package com.selrovel.protocol.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The outgoing messages of one connection type. poll blocks while the queue is empty or
 * unavailable (no authed connection), until a message, notifyWaiters or the timeout; a negative
 * timeout waits without limit.
 */
public class MessageQueue {
    private final LinkedList<Message> messages = new LinkedList<Message>();
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();
    private volatile boolean available;
    private long wakeups;
    private Set<String> openUris = Collections.emptySet();
    private String vhost;

    /** Uris that may go out before auth; the auth uris themselves bypass the queue. */
    public void configure(Set<String> uris) {
        Set<String> copy = new HashSet<String>();
        if (uris != null) {
            copy.addAll(uris);
        }
        openUris = copy;
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }

    public String getVhost() {
        return vhost;
    }

    public void offer(Message message) {
        lock.lock();
        try {
            messages.add(message);
            changed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /** A reply to a pushed request goes out like any other message. */
    public void dispatchResponse(CoreResponse response) {
        offer(response);
    }

    public Message poll(long timeoutMillis) {
        lock.lock();
        try {
            long seen = wakeups;
            long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
            while (messages.isEmpty() || (!available && !hasOpenMessage())) {
                if (seen != wakeups) {
                    return null;
                }
                if (timeoutMillis < 0) {
                    changed.await();
                } else {
                    long left = deadline - System.nanoTime();
                    if (left <= 0) {
                        return null;
                    }
                    changed.awaitNanos(left);
                }
            }
            if (!available) {
                for (Message m : messages) {
                    if (!requiresAuth(m)) {
                        messages.remove(m);
                        return m;
                    }
                }
            }
            return messages.poll();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            lock.unlock();
        }
    }

    private boolean hasOpenMessage() {
        for (Message m : messages) {
            if (!requiresAuth(m)) {
                return true;
            }
        }
        return false;
    }

    /** Responses and the configured open uris need no auth. */
    public boolean requiresAuth(Message message) {
        return message instanceof LwpRequest && !openUris.contains(message.getUri());
    }

    public boolean remove(Message message) {
        lock.lock();
        try {
            return messages.remove(message);
        } finally {
            lock.unlock();
        }
    }

    public boolean isEmpty() {
        lock.lock();
        try {
            return messages.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        lock.lock();
        try {
            messages.clear();
        } finally {
            lock.unlock();
        }
    }

    public void markAvailable() {
        lock.lock();
        try {
            available = true;
            changed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public void markUnavailable() {
        available = false;
    }

    /** Wakes every waiting poll; those that find nothing to take return null. */
    public void notifyWaiters() {
        lock.lock();
        try {
            wakeups++;
            changed.signalAll();
        } finally {
            lock.unlock();
        }
    }
}

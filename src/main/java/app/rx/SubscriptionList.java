/*
 * Groups Subscriptions so they are unsubscribed together. State is guarded by the object's
 * monitor, with a volatile flag for checks without the lock. add stores live members and prunes
 * dead ones; clear unsubscribes and drops the current members but keeps the list usable.
 * unsubscribe does the same and marks the list dead, after which add unsubscribes whatever it is
 * given. Members are unsubscribed outside the lock.
 */
package app.rx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Represents a group of {@code Subscription}s that are unsubscribed together.
 */
public final class SubscriptionList implements Subscription {
    /** Lazily initialized and cleared when the (first) unsubscribe() is called. */
    private Set<Subscription> subscriptions;

    /**
     * Once true it stays true; read before taking the monitor to skip locking on the common path.
     */
    private volatile boolean unsubscribed;

    /**
     * Unsubscribes every member even if some throw, then rethrows what was collected: a single
     * error is propagated on its own, several are combined into a CompositeException.
     */
    private static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }

    public SubscriptionList() {

    }

    /**
     * Runs on every add, so dead entries do not pile up in the set.
     */
    public void removeUnsubscribed() {
        if (unsubscribed) {
            return;
        }

        synchronized (this) {
            if (unsubscribed || subscriptions == null || subscriptions.size() == 0) {
                return;
            }

            // Collected first and removed afterwards, because removing from a HashSet while
            // iterating it throws ConcurrentModificationException.
            Collection<Subscription> des = new HashSet<>(subscriptions.size());

            for (Subscription subscription : subscriptions) {
                if (subscription.isUnsubscribed()) {
                    des.add(subscription);
                }
            }

            subscriptions.removeAll(des);
        }
    }

    public void add(final Subscription s) {
        // A subscription that is already unsubscribed is ignored, not stored.
        if (s.isUnsubscribed()) {
            return;
        }

        removeUnsubscribed();

        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<>(4);
                    }
                    // Members live in a HashSet, so adding the same subscription twice keeps one
                    // entry.
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // Reached only after the list is unsubscribed; the late member is unsubscribed at once so
        // it does not stay live.
        s.unsubscribe();
    }

    public void clear() {
        if (unsubscribed) {
            return;
        }

        Set<Subscription> dispose;

        synchronized (this) {
            if (unsubscribed || subscriptions == null) {
                return;
            }
            // The set is swapped out under the lock and unsubscribed after the lock is released,
            // so a concurrent add starts a fresh set.
            dispose = subscriptions;
            subscriptions = null;
        }

        unsubscribeAll(dispose);
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        if (unsubscribed) {
            return;
        }

        Set<Subscription> dispose;

        synchronized (this) {
            if (unsubscribed) {
                return;
            }

            unsubscribed = true;
            dispose = subscriptions;
            subscriptions = null;
        }

        unsubscribeAll(dispose);
    }
}

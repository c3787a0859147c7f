/*
 * Turns a CancellableCall into an Observable. Each subscription clones the source, runs the clone
 * synchronously, emits its single result and completes. Unsubscribing cancels only that
 * subscriber's clone.
 */
package app.rx;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.subscriptions.Subscriptions;

class CallOnSubscribe<T> implements Observable.OnSubscribe<T> {

    final CancellableCall<T> source;

    public CallOnSubscribe(CancellableCall<T> source) {
        this.source = source;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        // The source itself is never executed, so the same Observable can be subscribed to again.
        final CancellableCall<T> copy = source.clone();

        // Registered before the unsubscribed check; adding to a subscriber that is already
        // unsubscribed unsubscribes the action at once, which cancels the copy.
        subscriber.add(Subscriptions.create(() -> copy.cancel()));

        if (subscriber.isUnsubscribed()) {
            return;
        }

        try {
            T response = copy.execute();

            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(response);
            }

        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);

            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }

            return;
        }

        if (!subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
        }
    }

}

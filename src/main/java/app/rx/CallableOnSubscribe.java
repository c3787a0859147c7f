/*
 * Runs a ThrowingSupplier once per subscriber, on the subscribing thread. It emits the value and
 * completes, or sends the thrown exception as onError.
 */
package app.rx;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

final class CallableOnSubscribe implements Observable.OnSubscribe {

    final ThrowingSupplier callable;

    CallableOnSubscribe(ThrowingSupplier callable) {
        this.callable = callable;
    }

    @Override
    public void call(Object o) {
        call((Subscriber) o);
    }

    public void call(Subscriber subscriber) {
        if(subscriber.isUnsubscribed()) {
            return;
        }
        try {
            // Checked exceptions from the supplier land in the catch below; a null result is still
            // emitted through onNext.
            Object value = callable.call();

            if(!subscriber.isUnsubscribed()) {
                subscriber.onNext(value);
            }
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            if(!subscriber.isUnsubscribed()) {
                subscriber.onError(ex);
            }
            return;
        }

        if(!subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
        }
    }
}

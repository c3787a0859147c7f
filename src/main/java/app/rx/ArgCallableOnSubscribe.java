/*
 * Runs an ArgCallable with a fixed argument for each subscriber and turns the outcome into onNext
 * followed by onCompleted, or into onError. Raw types let one class serve any result and argument
 * type.
 */
package app.rx;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

final class ArgCallableOnSubscribe implements Observable.OnSubscribe {

    final ArgCallable callable;

    final Object argument;

    ArgCallableOnSubscribe(ArgCallable callable, Object argument) {
        this.callable = callable;
        this.argument = argument;
    }

    @Override
    public void call(Object o) {
        call((Subscriber) o);
    }

    /**
     * Runs on the subscribing thread, once per subscription, so two subscribers call the callable
     * twice.
     */
    public void call(Subscriber subscriber) {
        if(subscriber.isUnsubscribed()) {
            return;
        }
        try {
            Object value = callable.call(argument);

            if(!subscriber.isUnsubscribed()) {
                subscriber.onNext(value);
            }
        } catch (Throwable ex) {
            // Fatal errors such as VirtualMachineError are rethrown instead of being delivered.
            Exceptions.throwIfFatal(ex);
            if(!subscriber.isUnsubscribed()) {
                subscriber.onError(ex);
            }
            // Returning keeps onCompleted from following onError.
            return;
        }

        if(!subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
        }
    }

}

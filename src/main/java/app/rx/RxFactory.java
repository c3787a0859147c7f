/*
 * Wraps a supplier, an argument function or a CancellableCall in an Observable. Nothing runs until
 * someone subscribes, and each subscription runs the work again.
 */
package app.rx;

import rx.Observable;

public class RxFactory {

    public static <T> Observable<T> fromCallable(final ThrowingSupplier<T> callable) {
        return Observable.create(new CallableOnSubscribe(callable));
    }

    public static <T, P> Observable<T> fromArgCallable(final ArgCallable<T, P> callable, final P param) {
        return Observable.create(new ArgCallableOnSubscribe(callable, param));
    }

    public static <T> Observable<T> fromCancellable(final CancellableCall<T> source) {
        return Observable.create(new CallOnSubscribe<>(source));
    }

}

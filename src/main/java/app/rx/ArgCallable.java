/*
 * Function from one argument to a result; RxFactory.fromArgCallable wraps it.
 */
package app.rx;

public interface ArgCallable<T, P> {

    T call(P p);
}

/*
 * Supplier with no argument that may throw any checked exception; CallableOnSubscribe turns the
 * exception into onError.
 */
package app.rx;

public interface ThrowingSupplier<T> {

    T call() throws Exception;
}

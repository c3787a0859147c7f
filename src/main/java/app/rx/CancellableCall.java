/*
 * A blocking call that can be cancelled; clone yields a fresh copy, and CallOnSubscribe executes
 * the copy.
 */
package app.rx;

import java.io.IOException;

public interface CancellableCall<T> {

    T execute() throws IOException;

    void cancel();

    CancellableCall<T> clone();
}

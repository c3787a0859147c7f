/*
 * Callback that receives one value of type T to act on.
 */
package com.selrovel.protocol.callback;

public interface Applier<T> {
    public void apply(T t);
}

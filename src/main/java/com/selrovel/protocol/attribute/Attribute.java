package com.selrovel.protocol.attribute;

/**
 * One value held under an {@link AttributeKey} in a {@link DefaultAttributeMap}.
 */
public interface Attribute<T> {
    T get();

    void set(T value);

    boolean exists();

    T getAndRemove();

    AttributeKey<T> key();

    void remove();
}

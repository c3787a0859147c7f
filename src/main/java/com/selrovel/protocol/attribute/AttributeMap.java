package com.selrovel.protocol.attribute;

/**
 * Marker for objects that hold attributes.
 */
public interface AttributeMap {
}

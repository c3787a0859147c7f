/*
 * Generic interface with no methods; implementing it adds only the type relation.
 */
package com.dorsario.lock.views;

public interface TypeMarker<T> {
}

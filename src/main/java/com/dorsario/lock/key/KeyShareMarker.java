/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.dorsario.lock.key;

public interface KeyShareMarker {
}

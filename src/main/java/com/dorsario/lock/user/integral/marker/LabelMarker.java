/*
 * An empty public interface with no methods to implement.
 */
package com.dorsario.lock.user.integral.marker;

public interface LabelMarker {
}

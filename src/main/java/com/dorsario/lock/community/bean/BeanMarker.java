/*
 * Declares an empty interface with no methods and no constants.
 */
package com.dorsario.lock.community.bean;

public interface BeanMarker {

}

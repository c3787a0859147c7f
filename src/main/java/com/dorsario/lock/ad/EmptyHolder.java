/*
 * Declares a package-private class that has no members and no behavior.
 */
package com.dorsario.lock.ad;

class EmptyHolder {
}

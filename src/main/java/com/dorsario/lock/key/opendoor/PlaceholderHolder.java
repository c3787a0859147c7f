/*
 * A package-private class with no members and no behaviour.
 */
package com.dorsario.lock.key.opendoor;

class PlaceholderHolder {
}

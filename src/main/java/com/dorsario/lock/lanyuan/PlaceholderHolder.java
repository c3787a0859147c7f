/*
 * Declares an empty package-private class with no members.
 */
package com.dorsario.lock.lanyuan;

class PlaceholderHolder {
}

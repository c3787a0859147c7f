/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorsario.lock.key.utils;

class UnusedHolder {
}

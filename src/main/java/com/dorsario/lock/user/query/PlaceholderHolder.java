/*
 * Declares an empty package-private class with no fields and no methods of its own.
 */
package com.dorsario.lock.user.query;

class PlaceholderHolder {
}

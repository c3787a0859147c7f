/*
 * An empty package-private class with no fields or methods.
 */
package com.dorsario.lock.user.house.view;

class PlaceholderHolder {
}

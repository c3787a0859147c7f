/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dorsario.lock.user.house.fragment;

class PlaceholderClass {
}

/*
 * Declares an empty package-private class with no members.
 */
package com.dorsario.lock.user.house.fragment;

class EmptyPlaceholderA {
}

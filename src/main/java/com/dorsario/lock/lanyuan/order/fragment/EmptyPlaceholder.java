/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorsario.lock.lanyuan.order.fragment;

class EmptyPlaceholder {
}

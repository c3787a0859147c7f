/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorsario.lock.key;

 class KeyPlaceholderSix {
}

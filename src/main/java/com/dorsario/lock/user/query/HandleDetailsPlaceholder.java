/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorsario.lock.user.query;

 class HandleDetailsPlaceholder {
}

/*
 * Package-private class declaring no members beyond the implicit default constructor.
 */
package com.dorsario.lock.util2;

class EmptyHolder {
}

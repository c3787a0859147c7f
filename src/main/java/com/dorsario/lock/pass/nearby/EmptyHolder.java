/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dorsario.lock.pass.nearby;

class EmptyHolder {
}

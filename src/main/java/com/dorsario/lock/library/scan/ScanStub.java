/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.dorsario.lock.library.scan;

class ScanStub   {
}

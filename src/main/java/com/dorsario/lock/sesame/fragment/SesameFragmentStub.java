/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorsario.lock.sesame.fragment;

class SesameFragmentStub {
}

/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.dorsario.lock.key;

class EmptyMarkerFour {
}

/*
 * An empty package-private class that declares no fields or methods.
 */
package com.dorsario.lock.user.integral.label;

class LabelPlaceholder {
}

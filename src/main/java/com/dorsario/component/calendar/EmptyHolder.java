/*
 * Package-private class with no fields, methods or behavior.
 */
package com.dorsario.component.calendar;

class EmptyHolder {
}

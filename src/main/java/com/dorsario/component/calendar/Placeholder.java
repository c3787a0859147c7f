/*
 * Empty class with no fields, methods or behaviour.
 */
package com.dorsario.component.calendar;

public class Placeholder {
}

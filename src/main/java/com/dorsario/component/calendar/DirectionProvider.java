/*
 * Exposes a single integer getter and has no fields of its own.
 */
package com.dorsario.component.calendar;

public class DirectionProvider {
    public int getDirection() {
        throw null;
    }
}

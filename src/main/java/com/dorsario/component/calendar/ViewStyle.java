/*
 * Interface with no methods; CalendarStyle implements it as a marker type.
 */
package com.dorsario.component.calendar;

public interface ViewStyle {

}

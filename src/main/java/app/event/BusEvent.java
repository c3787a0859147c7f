/*
 * A marker interface with no methods; any class can implement it.
 */
package app.event;

public interface BusEvent {
}

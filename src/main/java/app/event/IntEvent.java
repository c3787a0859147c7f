/*
 * Bus event that carries one int code in a public, mutable field.
 */
package app.event;

public class IntEvent implements BusEvent {

    public int event;

    public IntEvent (int event) {
        this.event = event;
    }
}

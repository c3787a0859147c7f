/*
 * Bus event holding a string list plus enabled and required flags, all set by its one constructor.
 * The list reference is kept and returned as given, so sender and receiver share the same list.
 */
package com.dorsario.lock.key.event;

import java.util.List;

import app.event.BusEvent;

public class StringListState implements BusEvent {
    private final List<String> items;

    public StringListState(List<String> items, boolean enabled, boolean required) {
        this.items = items;
        this.enabled = enabled;
        this.required = required;
    }

    public List<String> getItems() {
        return items;
    }

    public boolean isRequired() {
        return required;
    }

    private boolean required;

    public boolean isEnabled() {
        return enabled;
    }

    private boolean enabled;
}

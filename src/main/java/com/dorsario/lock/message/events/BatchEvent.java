/*
 * Bus event that carries an untyped list of items, which stays null until assigned.
 */
package com.dorsario.lock.message.events;

import app.event.BusEvent;

import java.util.List;

public class BatchEvent implements BusEvent {
    public List<Object> items;
}

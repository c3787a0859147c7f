/*
 * Stateless bus event; subscribers react to its type alone, since it carries no data.
 */
package com.dorsario.lock.message.events;

import app.event.BusEvent;

public class DeleteEvent implements BusEvent {
}

/*
 * Bus event with no fields; posting it is the whole signal, and subscribers match on its class.
 */
package com.dorsario.lock.message.events;

import app.event.BusEvent;

public class LoginEvent implements BusEvent {

}

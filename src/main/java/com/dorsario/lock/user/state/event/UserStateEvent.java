package com.dorsario.lock.user.state.event;

import app.event.BusEvent;

/**
 * Posted when the user's signed-in state changed (signed in, signed out, switched account), so
 * work that waits for a session (such as the wristband log upload) runs again. Has no fields;
 * subscribers match on the type alone.
 */
public class UserStateEvent implements BusEvent {
}

package com.dorsario.lock.event;

import app.event.BusEvent;

/**
 * Posted after the first-run profile guide saved the user's details. Has no fields; subscribers match on the type alone.
 */
public class UserInfoUpdateEvent implements BusEvent {
}

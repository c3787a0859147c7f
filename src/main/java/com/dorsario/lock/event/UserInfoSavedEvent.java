package com.dorsario.lock.event;

import app.event.BusEvent;

/**
 * Posted after the user's profile was saved on the profile screen. Has no fields; subscribers match on the type alone.
 */
public class UserInfoSavedEvent implements BusEvent {
}

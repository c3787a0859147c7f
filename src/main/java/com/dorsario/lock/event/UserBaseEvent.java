package com.dorsario.lock.event;

import app.event.BusEvent;

/**
 * Posted after the user's basic details (sex, birthday, job, blood type) were saved. Has no fields; subscribers match on the type alone.
 */
public class UserBaseEvent implements BusEvent {
}

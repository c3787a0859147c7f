package com.dorsario.lock.events;

import app.event.BusEvent;

/**
 * Posted when the likes of a footprint changed, so the like list reloads. Has no fields; subscribers match on the type alone.
 */
public class LikeListChangedEvent implements BusEvent {
}

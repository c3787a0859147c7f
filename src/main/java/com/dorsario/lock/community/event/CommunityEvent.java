package com.dorsario.lock.community.event;

import app.event.BusEvent;

/**
 * A change on the community side that the main screen listens for. Has no fields.
 */
public class CommunityEvent implements BusEvent {
}

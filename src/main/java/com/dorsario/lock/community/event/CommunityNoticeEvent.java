package com.dorsario.lock.community.event;

import app.event.BusEvent;

/**
 * Posted when a community notice push (type 600101) arrives. Has no fields.
 */
public class CommunityNoticeEvent implements BusEvent {
}

/*
 * Declares an empty type that implements BusEvent and has no fields or methods.
 */
package com.dorsario.lock.community.creator;

import app.event.BusEvent;

public class AnnouncementCreator implements BusEvent
{
}

/*
 * Field-free bus event; subscribers tell it apart by class alone.
 */
package com.dorsario.lock.event;

import app.event.BusEvent;

public class NoticeEvent implements BusEvent{
}

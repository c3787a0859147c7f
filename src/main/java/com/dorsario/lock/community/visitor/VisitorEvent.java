package com.dorsario.lock.community.visitor;

import app.event.BusEvent;

/**
 * 访客
 */
public class VisitorEvent implements BusEvent{
}

package com.dorsario.lock.navigation;

import app.event.BusEvent;

/**
 * 什么都不做回调。
 */
public class NoOpCallback implements BusEvent {
}

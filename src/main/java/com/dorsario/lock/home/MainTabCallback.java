package com.dorsario.lock.home;

import app.event.BusEvent;

public class MainTabCallback implements BusEvent {
}

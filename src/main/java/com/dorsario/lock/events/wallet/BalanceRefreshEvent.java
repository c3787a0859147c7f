package com.dorsario.lock.events.wallet;

import app.event.BusEvent;

/**
 * Posted when the wallet balance changed, so screens showing it reload it. Has no fields; subscribers match on the type alone.
 */
public class BalanceRefreshEvent implements BusEvent {
}

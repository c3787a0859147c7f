/*
 * Bus event describing a payment: the amount split between balance and channel, plus mode and
 * channel.
 */
package com.dorsario.lock.community.pay;

import app.event.BusEvent;

public class PayRequest implements BusEvent {
	public String subject;
	public double amount;
	public String channel;
	public double balancePayAmount = 0.;
	public double payAmount = 0.;
	public int currencyType;
	public String productId;
}

/*
 * Bus event holding a start time, end time and number, all kept as the strings passed in.
 */
package com.dorsario.lock.service.event2;

import app.event.BusEvent;

public class TimeRange implements BusEvent {
  public String startTime;
  public String endTime;
  public String number;

  public TimeRange(String startTime, String endTime, String number) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.number = number;
  }

}

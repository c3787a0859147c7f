/*
 * Bus event that carries a single text string.
 */
package com.dorsario.lock.service.event2;

import app.event.BusEvent;

public class TextNode implements BusEvent {
  public String text;

  public TextNode(String text) {
    this.text = text;
  }
}

/*
 * Bus event pairing one PeopleBean with a node id string, both stored as passed to the
 * constructor.
 */
package com.dorsario.lock.service.event2;

import app.event.BusEvent;

import com.dorsario.lock.service.been.PeopleBean;

public class PeopleNode implements BusEvent {

  public PeopleBean people;
  public String NodeId;

  public PeopleNode(PeopleBean people, String nodeId) {
    this.people = people;
    NodeId = nodeId;
  }
}

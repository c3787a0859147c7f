/*
 * Bus event carrying a list of people, a selectable flag, a label and an OrgBean; both
 * constructors store the list and bean references exactly as passed, without copying.
 */
package com.dorsario.lock.service.event2;

import app.event.BusEvent;

import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.been.PeopleBean;

import java.util.List;

public class OrgNode implements BusEvent {
  public boolean selectable;
  public List<PeopleBean> people;

  /**
   * Stays the empty string, and org stays null, when the two-argument constructor is used.
   */
  public String label = "";

  public OrgBean org;

  public OrgNode(List<PeopleBean> people, boolean selectable) {
    this.people = people;
    this.selectable = selectable;
  }
  public OrgNode(List<PeopleBean> people, boolean selectable, String label, OrgBean org) {
    this.people = people;
    this.selectable = selectable;
    this.label = label;
    this.org = org;
  }
}

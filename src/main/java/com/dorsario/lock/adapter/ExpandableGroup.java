/*
 * A named group that hands its item list to expandable adapters.
 */
package com.dorsario.lock.adapter;

import java.util.List;

public interface ExpandableGroup<T>{
    public String getName();
    public List<T> getItems();
}

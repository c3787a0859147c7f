/*
 * A named group of items that Gson fills from the JSON keys "Name" and "DataList" and that serves
 * as an ExpandableGroup, with dataList returned as its items. Equality, hashing and natural order
 * all rest on name alone, and tag carries any extra object a caller attaches.
 */
package com.dorsario.lock.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.adapter.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

public class NamedItem<T> implements ExpandableGroup<T>, Comparable<NamedItem<T>> {

    @SerializedName("Name")
    public String name;

    @SerializedName("DataList")
    public ArrayList<T> dataList;
    public Object tag;

    @Override
    public List<T> getItems() {
        return dataList;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Two groups with the same name are equal, hash alike and compare as 0 even when their
     * dataList differs. name must be set before hashCode, equals or compareTo is called.
     */
    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (NamedItem.class != obj.getClass())
            return false;
        NamedItem that = (NamedItem) obj;
        return this.name.equals(that.name);
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public int compareTo(NamedItem<T> o) {
        return this.name.compareTo(o.name);
    }
}

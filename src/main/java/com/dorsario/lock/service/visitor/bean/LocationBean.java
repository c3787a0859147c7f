/*
 * Serializable, cloneable node of a location tree: each bean keeps its own id, its parent's id, a
 * level, a selection flag and an optional list of child beans.
 */
package com.dorsario.lock.service.visitor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Abstract LocationBean is a common data structure which use to describe the location
 *          of a visitor going.
 */
public class LocationBean implements Serializable, Cloneable {
    public String Id;
    public String Pid;
    public String Name;
    public String Type;
    public String HasChild;
    public String HasLocation;
    public boolean isSelect;
    public ArrayList<LocationBean> children;

    public int JumpType = 0;//0表示需要拼上mHouseList 1表示不需要
    public int level = 0;

    /**
     * The constructor leaves HasLocation and children null and isSelect false, and keeps JumpType
     * at 0.
     */
    public LocationBean(String id, String pid, String name, String type, String hasChild, int level) {
        super();

        Id = id;
        Pid = pid;
        Name = name;
        Type = type;
        HasChild = hasChild;

        this.level = level;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so a clone shares the children list with its source,
        // and changing that list through either one affects both.
        return super.clone();
    }

    @Override
    public String toString() {
        return "LocationBean{" +
                "Id='" + Id + '\'' +
                ", Pid='" + Pid + '\'' +
                ", Name='" + Name + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}

package com.dorsario.lock.bean;

/**
 * One row of the area table of terminus.db, read by LockDatabase for the region picker.
 */
public class Area {
    private long id;
    private String name;
    private String code;
    private long cityId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }
}

package com.dorsario.lock.dsq.bean;

import java.io.Serializable;

/** A rental fee type (id and name from the payment-type map), the amount entered for it, and whether it is chosen. */
public class TennantTypeBean implements Serializable {
    public String id;
    public String name;
    public String amount;
    public boolean isSelect;

    public TennantTypeBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

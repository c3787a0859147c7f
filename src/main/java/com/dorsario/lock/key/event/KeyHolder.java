/*
 * Bus event wrapping one KeyBean, given at construction and left public afterwards.
 */
package com.dorsario.lock.key.event;

import com.dorsario.lock.key.bean.KeyBean;

import app.event.BusEvent;

public class KeyHolder implements BusEvent {

    public KeyBean key;

    public KeyHolder(KeyBean key) {
        this.key = key;
    }
}

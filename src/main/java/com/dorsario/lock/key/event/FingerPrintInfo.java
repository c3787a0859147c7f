/*
 * Bus event pairing a DBFingerPrint record with an int fingerId.
 */
package com.dorsario.lock.key.event;

import com.dorsario.lock.db.dao.DBFingerPrint;

import app.event.BusEvent;

public class FingerPrintInfo implements BusEvent {

    public DBFingerPrint fingerPrint;
    public int fingerId;
}

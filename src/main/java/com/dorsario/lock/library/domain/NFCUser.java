package com.dorsario.lock.library.domain;

import java.io.Serializable;

/**
 * One NFC card registered on a lock, as the lock lists it.
 */
public class NFCUser implements Serializable {
    public String index;
    public String type;
    public String number;
    public String enbale;
    public String name;
}

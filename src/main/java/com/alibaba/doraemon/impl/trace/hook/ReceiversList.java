package com.alibaba.doraemon.impl.trace.hook;

import android.content.Intent;

import java.util.ArrayList;

/**
 * The receiver list of one pending local broadcast, marked with its intent so the hook sees it
 * has wrapped the list already.
 */
public class ReceiversList extends ArrayList<Object> {
    public final Intent mIntent;

    public ReceiversList(Intent intent) {
        mIntent = intent;
    }
}

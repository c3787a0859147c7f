/*
 * Creates report adapters for one record type registered with ReportManager.
 */
package com.dorsario.lock.library.report;

import android.os.Parcelable;

public interface ReportAdapterFactory <T extends Parcelable>{

    public ReportAdapter<T> create();
}

/*
 * Rebuilds AuditNode objects from a Parcel through AuditNode's protected constructor and makes the
 * typed arrays that Parcel needs for Parcelable arrays.
 */
package com.dorsario.lock.service.attendance.fragment.attcard.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AuditNodeCreator implements Parcelable.Creator<AuditNode> {

    @Override
    public AuditNode createFromParcel(Parcel in) {
        return new AuditNode(in);
    }

    @Override
    public AuditNode[] newArray(int size) {
        return new AuditNode[size];
    }
}

/*
 * Rebuilds MeetingCheckFlowNode objects by passing the Parcel to its Parcel constructor, and
 * allocates typed arrays of the requested size for Android.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetingCheckFlowNodeCreator implements Parcelable.Creator<MeetingCheckFlowNode> {
    @Override
    public MeetingCheckFlowNode createFromParcel(Parcel source) {
        return new MeetingCheckFlowNode(source);
    }

    @Override
    public MeetingCheckFlowNode[] newArray(int size) {
        return new MeetingCheckFlowNode[size];
    }
}

/*
 * Carries a task id and an integer finish flag, filled by Gson from TaskId and IsFinish, and
 * writes both to a Parcel as ints.
 */
package com.dorsario.lock.user.integral.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IntegralTaskBean implements Parcelable {
    @SerializedName("TaskId")
    public int taskId;
    @SerializedName("IsFinish")
    public int isFinish;

    /**
     * Reads taskId then isFinish, matching the order used in writeToParcel.
     */
    protected IntegralTaskBean(Parcel in) {
        taskId = in.readInt();
        isFinish = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeInt(isFinish);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntegralTaskBean> CREATOR = new IntegralTaskBeanCreator();
}

/*
 * Models a label with an id, text, score and status flag read from JSON, plus a virtual flag. It
 * can be sent through a Parcel, cloned and compared by value, and FlowFrameLayout flips its status
 * when the label's view is clicked.
 */
package com.dorsario.lock.user.integral.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.user.integral.marker.LabelMarker;

public class UserLabelBean implements Cloneable, Parcelable, LabelMarker {
    @SerializedName("Status")
    public boolean status;
    @SerializedName("LabelId")
    public String  labelId;
    @SerializedName("Text")
    public String  labelName;
    @SerializedName("Score")
    public String  score;

    /**
     * Has no SerializedName, so Gson uses the field name virtual; it still travels through the
     * Parcel and takes part in equals and hashCode.
     */
    public boolean virtual;

    protected UserLabelBean(Parcel in) {
        // Booleans travel as single bytes, 1 for true and 0 for false, and any nonzero byte reads
        // back as true. The read order of status, labelId, labelName, score and virtual must match
        // writeToParcel.
        status = in.readByte() != 0;
        labelId = in.readString();
        labelName = in.readString();
        score = in.readString();
        virtual = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(labelId);
        dest.writeString(labelName);
        dest.writeString(score);
        dest.writeByte((byte) (virtual ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UserLabelBean(boolean status, String labelId, String labelName, String score, boolean virtual) {
        this.status = status;
        this.labelId = labelId;
        this.labelName = labelName;
        this.score = score;
        this.virtual = virtual;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof UserLabelBean))
            return false;
        UserLabelBean other = (UserLabelBean) o;
        // Two beans are equal only when all five fields match; each string field is compared by
        // calling equals on the other bean's value.
        if (other.status != status)
            return false;
        if (!other.labelId.equals(labelId))
            return false;
        if (!other.labelName.equals(labelName))
            return false;
        if (!other.score.equals(score))
            return false;
        return other.virtual == virtual;
    }

    @Override
    public int hashCode() {
        // Starts at 17 and adds 31 times each field's hash. For example, status true and virtual
        // false add 31 from the two booleans. Equal beans therefore give equal sums, which keeps
        // this consistent with equals.
        int result = 17;
        result += (status ? 1 : 0)*31;
        result += labelId.hashCode()*31;
        result += labelName.hashCode()*31;
        result += score.hashCode()*31;
        result += (virtual ? 1 : 0)*31;
        return result;
    }

    public UserLabelBean() {
    }

    @Override
    public String toString() {
        // Score and virtual are left out of the text.
        return "Status = " + status +
                " LabelId = " + labelId +
                " Text = " + labelName;
    }

    @Override
    public UserLabelBean clone() throws CloneNotSupportedException {
        // Object.clone copies each field, so the clone shares the same String objects, which
        // cannot change.
        return (UserLabelBean) super.clone();
    }

    public String getLabelName() {
        return labelName;
    }

    public static final Creator<UserLabelBean> CREATOR = new UserLabelBeanCreator();

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }
}

/*
 * Describes one payment option by a name, a drawable name and a drawable id, set through the
 * three-argument constructor. It has no JSON annotations. The three values travel through a Parcel
 * in that order.
 */
package com.dorsario.lock.community.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class LifePayBean implements Parcelable {

    public String paymentName;
    public String imageName;//图片名字
    public int imageId;//图片id

    protected LifePayBean(Parcel in) {
        paymentName = in.readString();
        imageName = in.readString();
        imageId = in.readInt();
    }

    public static final Creator<LifePayBean> CREATOR = new LifePayBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentName);
        dest.writeString(imageName);
        dest.writeInt(imageId);
    }

    public LifePayBean(String paymentName, String imageName, int imageId) {
        this.paymentName = paymentName;
        this.imageName = imageName;
        this.imageId = imageId;
    }

    /***
     * used to calculate the image resource id by resource name
     */
    public int getImageResourceId(Context context, String id) {
        // Resolves a drawable name in the app package and returns 0 when no drawable has that
        // name. The id argument is used, not the imageName field.
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }
}

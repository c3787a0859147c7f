/*
 * Describes one card by an id, an image resource name, a name and a status flag. getCardImage
 * looks up a drawable by resource name. Only the four plain values are parcelled; the cardImage
 * drawable is not, so it is null after unparcelling.
 */
package com.dorsario.lock.community.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * the bean store the card information
 *
 */
public class CardItemBean implements Parcelable {

    public int cardId;
    public String cardImageId;
    public Drawable cardImage;

    public String cardName;
    public boolean cardStatus;

    /**
     * to calculate the image id to get the drawable
     */
    public Drawable getCardImage(Context context,String id){
        // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws. The result
        // is returned but never stored in cardImage.
        int image = context.getResources().getIdentifier(id,"drawable",context.getPackageName());
        return context.getResources().getDrawable(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cardId);
        dest.writeString(this.cardImageId);
        dest.writeString(this.cardName);
        // The boolean is written as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.cardStatus ? (byte) 1 : (byte) 0);
    }

    public CardItemBean(){}

    protected CardItemBean(Parcel in) {
        this.cardId = in.readInt();
        this.cardImageId = in.readString();
        this.cardName = in.readString();
        this.cardStatus = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CardItemBean> CREATOR = new CardItemBeanCreator();

}

/*
 * Holds the look of one home tool button: normal and active icon URLs, normal and active text
 * colours and a button colour, all strings from JSON, plus an icon scale. Getters turn these into
 * Android objects: a two-state ColorStateList, a button colour, a translucent halo colour and a
 * StateListDrawable. Each getter falls back to a default when a colour string fails
 * isQualifiedColor or the bitmaps are missing. Bitmaps, drawables and indexes live in transient
 * fields, which Gson skips and the parcel leaves out.
 */
package com.dorsario.lock.community.bean;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.component.views.HaloButton;
import com.dorsario.tjjrj.R;

/**
 * the bean contains the information of home tools 's data icons' names
 * icon urls;和颜色值
 */
public class HomeTableBean implements Parcelable {
    @SerializedName("Image")
    public String image;

    @SerializedName("ImageActive")
    public String imageActive;

    @SerializedName("TextColor")
    public String textColor;

    @SerializedName("TextColorActive")
    public String textColorActive;

    @SerializedName("Color")
    public String buttonColor;

    /**
     * Has no SerializedName, so Gson reads it under its own field name. A value of 1 keeps the
     * default icon size.
     */
    public float imageSizeScale = 1f;//相比默认图标的缩放值

    //cache
    public transient Bitmap iconBitmap;
    public transient Bitmap iconBitmapActive;
    public transient Drawable iconDrawable;
    public transient Drawable iconDrawableActive;
    /**
     * getHaloColor stores here the last halo string it built, for example "#33FF8800".
     */
    public transient String haloColor;
    public transient int activeIndex;
    public transient int defaultIconId;
    public transient int defaultActiveIconId;
    public transient int iconId;
    public transient int index;



    /**
     * text normal color，text selected color
     */
    public ColorStateList getTextColorStateList(Context mContext) {
        // The app colours are the defaults. They are replaced only when both text colours pass
        // isQualifiedColor, so one valid colour on its own changes nothing.
        int normalColor = mContext.getResources().getColor(R.color.common_dark);
        int checkColor = mContext.getResources().getColor(R.color.common_color);
        if (isTextColorChange()) {
            normalColor = Color.parseColor(textColor);
            checkColor = Color.parseColor(textColorActive);
        }

        // ColorStateList uses the first state set that matches, and the empty set matches every
        // state. The selected entry must therefore come first; if the order were swapped, the
        // selected colour would never show.
        int[] colors = new int[]{checkColor, normalColor};
        int[][] stats = new int[][]{{android.R.attr.state_selected},
                {}};

        return new ColorStateList(stats, colors);
    }


    public int getButtonColor() {
        if (isQualifiedColor(buttonColor)) {
            // For example, "#FF8800" parses to an opaque colour because six digits carry no alpha.
            // An empty or malformed string falls through to the default button colour.
            return Color.parseColor(buttonColor);
        }

        return HaloButton.getDefaultButtonColor();
    }


    public int getHaloColor() {
        if (isQualifiedColor(buttonColor)) {
            // button color with "33" alpha set after '#' (replacing an existing alpha pair)
            StringBuilder haloColorBuilder = new StringBuilder(buttonColor);
            // Worked cases: "#FF8800" has length 7, so the range is empty and "33" is inserted,
            // giving "#33FF8800". "#80FF8800" has length 9, so the digits "80" are replaced, also
            // giving "#33FF8800".
            int alphaStart = buttonColor.indexOf("#") + 1;
            haloColorBuilder.replace(alphaStart, buttonColor.length() == 9 ? alphaStart + 2 : alphaStart, "33");
            haloColor = haloColorBuilder.toString();
            return Color.parseColor(haloColor);
        }

        return HaloButton.getDefaultHaloColor();
    }


    /**
     * get iconDrawable StateList which return iconDrawableActive when selected
     */
    public StateListDrawable getIconDrawableStateList() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (isIconDrawableChange()) {
            // When both bitmaps are present they take precedence and overwrite the stored
            // drawables on every call. Otherwise the values already in iconDrawable and
            // iconDrawableActive are used.
            iconDrawable = new BitmapDrawable(iconBitmap);
            iconDrawableActive = new BitmapDrawable(iconBitmapActive);
        }

        // The selected state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state set matches everything.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, iconDrawableActive);
        stateListDrawable.addState(new int[]{}, iconDrawable);
        return stateListDrawable;
    }


    public boolean isIconDrawableChange() {
        return iconBitmap != null && iconBitmapActive != null;
    }


    /**
     * getImageUrl
     */
    public String getImageUrl() {
        // A null URL becomes an empty string, so callers can pass the result on without a null
        // check.
        return image == null ? "" : image;
    }


    /**
     * getImageActiveUrl
     */
    public String getImageActiveUrl() {
        return imageActive == null ? "" : imageActive;
    }


    /**
     * whether both text colors are qualified colors
     */
    public boolean isTextColorChange() {
        return isQualifiedColor(textColor) && isQualifiedColor(textColorActive);
    }


    /**
     * whether color like #000000 or #000000FF is correct color
     */
    public boolean isQualifiedColor(String color) {
        // Only the length and the leading '#' are checked, not the digits. A string such as
        // "#GGGGGG" passes here, and a later Color.parseColor call then throws
        // IllegalArgumentException.
        return !TextUtils.isEmpty(color) &&// not empty
                (color.length() == 7 || color.length() == 9) && // 7 means rgb, 9 means argb
                color.charAt(0) == '#';// start with '#'
    }


    /**
     * whether current bean has effective icons
     */
    public boolean hasEffectiveIcons() {
        // True when either pair is complete. One bitmap mixed with one drawable does not count.
        return (iconBitmap != null && iconBitmapActive != null) ||
                (iconDrawable != null && iconDrawableActive != null);
    }

    /**
     * default icon of current home tool;
     */
    public int getDefaultIconDrawableId() {
        // Returns iconId, not defaultIconId or defaultActiveIconId.
        return iconId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" image = ").append(image).append(" imageActive = ").append(imageActive)
                .append(" textColor = ").append(textColor)
                .append(" textColorActive = ").append(textColorActive)
                ;
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The transient fields are left out, so a copy rebuilt from a Parcel starts without
        // bitmaps or drawables. The write order must match the Parcel constructor.
        dest.writeString(this.image);
        dest.writeString(this.imageActive);
        dest.writeString(this.textColor);
        dest.writeString(this.textColorActive);
        dest.writeString(this.buttonColor);
        dest.writeFloat(this.imageSizeScale);
    }

    public HomeTableBean() {
    }

    protected HomeTableBean(Parcel in) {
        this.image = in.readString();
        this.imageActive = in.readString();
        this.textColor = in.readString();
        this.textColorActive = in.readString();
        this.buttonColor = in.readString();
        this.imageSizeScale = in.readFloat();
    }

    public static final Parcelable.Creator<HomeTableBean> CREATOR = new HomeTableBeanCreator();
}

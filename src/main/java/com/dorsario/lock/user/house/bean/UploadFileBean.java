/*
 * Holds an upload target read from JSON: the URL to post to, the form field name for the file, the
 * file key and a nested FileParams with a key and token. Both parcel methods handle the three
 * strings first and then the nested params, which writeParcelable writes together with its type so
 * that readParcelable can rebuild it.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadFileBean implements Parcelable {
    /**
     * Android looks up this field by name when unparcelling. It passes the parcel to
     * UploadFileBeanCreator.
     */
    public static final Creator<UploadFileBean> CREATOR = new UploadFileBeanCreator();
    /**
     * fileParamName : file
     * Post : https://up-z0.qiniu.com
     * Params: {"key":"impTemp/jdaeh.png","token":"xxxxxxxxx"}
     * Key: impTemp/jdaeh.png
     */

    @SerializedName("Post")
    public String postUrl;
    @SerializedName("FileParamName")
    public String fileParamName;
    @SerializedName("Key")
    public String fileKey;
    @SerializedName("Params")
    public FileParams params;

    protected UploadFileBean(Parcel in) {
        postUrl = in.readString();
        fileParamName = in.readString();
        fileKey = in.readString();
        // readParcelable uses FileParams' class loader to find its CREATOR. A null written by
        // writeParcelable comes back as null.
        params = in.readParcelable(FileParams.class.getClassLoader());
    }


    @Override
    public String toString() {
        return  "postUrl = " + postUrl +" params = " + params.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postUrl);
        dest.writeString(fileParamName);
        dest.writeString(fileKey);
        // Passing flags through lets the nested object see the same write flags as the outer one.
        dest.writeParcelable(params, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class FileParams implements Parcelable {

        /**
         * readParcelable in the outer class reaches FileParams through this field, so it must stay
         * public static final.
         */
        public static final Creator<FileParams> CREATOR = new FileParamsCreator();

        /**
         * key : xxxxxxxxxxxx
         * token : xxxxxxxxxxxxxx
         */
        @SerializedName("key")
        public String paramsKey;
        @SerializedName("token")
        public String paramsToken;

        /**
         * Reads the key and then the token, matching writeToParcel.
         */
        protected FileParams(Parcel in) {
            paramsKey = in.readString();
            paramsToken = in.readString();
        }

        @Override
        public String toString() {
            return  "paramsToken = " + paramsToken;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(paramsKey);
            dest.writeString(paramsToken);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }
}

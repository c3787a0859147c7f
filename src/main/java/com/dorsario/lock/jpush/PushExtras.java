/*
 * Gson mapping of the integer Type and Extras1 fields of a push payload.
 */
package com.dorsario.lock.jpush;

import com.google.gson.annotations.SerializedName;

public class PushExtras {

    @SerializedName("Type")
    public int type;

    @SerializedName("Extras1")
    public int extra;
}

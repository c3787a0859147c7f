package com.dorsario.lock.pass.beans;

import com.dorsario.lock.service.helper.OnClickHelper;
import com.google.gson.annotations.SerializedName;

/** One button of the Pass tab's menu: its title, icon and the link it opens. */
public class PassMenuItem {
    @SerializedName("Title")
    public String title;
    @SerializedName("Icon")
    public String icon;
    /** True when the button shares a key, so the user needs a key that may be shared. */
    @SerializedName("NeedShare")
    public boolean needShare;
    @SerializedName("ClickLink")
    public OnClickHelper.ClickLink clickLink;
}

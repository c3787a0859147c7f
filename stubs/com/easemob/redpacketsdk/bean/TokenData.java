// Stand-in for the red-packet SDK's bean TokenData (com.easemob.redpacketsdk.bean), which no
// registry serves: the fields the module reads and writes. Parcels its public fields.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenData implements Parcelable {
    public String authMethod, appUserId, orgName, appName, imToken, userName, imUserId;
    public String autoRegister;

    public TokenData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        BeanParcels.write(this, dest);
    }

    public static final Creator<TokenData> CREATOR = BeanParcels.creator(TokenData.class);
}

/*
 * Recreates PersonnelBean objects from a Parcel by calling the bean's protected constructor, which
 * this class can reach from the same package.
 */
package com.dorsario.lock.user.query.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PersonnelBeanCreator implements Parcelable.Creator<PersonnelBean> {
    @Override
    public PersonnelBean createFromParcel(Parcel source) {
        return new PersonnelBean(source);
    }

    @Override
    public PersonnelBean[] newArray(int size) {
        return new PersonnelBean[size];
    }
}

/*
 * Wraps a SignGroup so it can go in a Bundle. Only the path is written, and CREATOR builds a new
 * SignGroup from that one string. getParcel returns the wrapped object for Parcels.unwrap.
 */
package com.tortato.android.db.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Parcels a SignGroup as its path.
 */
public class SignGroup$$Parcelable implements Parcelable, ParcelWrapper<SignGroup> {

    private SignGroup signGroup;

    public SignGroup$$Parcelable(SignGroup group) {
        this.signGroup = group;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // A null path is written as null and read back as null.
        parcel.writeString(signGroup.path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SignGroup getParcel() {
        return signGroup;
    }

    public static final Creator<SignGroup$$Parcelable> CREATOR = new Creator<SignGroup$$Parcelable>() {
        @Override
        public SignGroup$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new SignGroup$$Parcelable(new SignGroup(parcel.readString()));
        }

        @Override
        public SignGroup$$Parcelable[] newArray(int size) {
            return new SignGroup$$Parcelable[size];
        }
    };
}

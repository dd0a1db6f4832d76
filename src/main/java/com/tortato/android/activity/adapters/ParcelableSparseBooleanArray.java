/*
 * Makes a SparseBooleanArray parcelable. writeToParcel writes the entry count, then each key
 * followed by its value as the int 1 or 0. The private Parcel constructor, reached through
 * CREATOR, reads those ints back in the same order and calls put for each entry.
 */
package com.tortato.android.activity.adapters;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * A SparseBooleanArray that can be put in a Bundle.
 */
public class ParcelableSparseBooleanArray extends SparseBooleanArray implements Parcelable {

    public ParcelableSparseBooleanArray() {
        super();
    }

    private ParcelableSparseBooleanArray(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Each entry is two ints, key then value, and any nonzero value reads as true. A count
            // of 0 leaves the array empty.
            put(in.readInt(), in.readInt() != 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        for (int i = 0; i < size(); i++) {
            dest.writeInt(keyAt(i));
            dest.writeInt(valueAt(i) ? 1 : 0);
        }
    }

    public static final Creator<ParcelableSparseBooleanArray> CREATOR = new Creator<ParcelableSparseBooleanArray>() {
        @Override
        public ParcelableSparseBooleanArray createFromParcel(Parcel in) {
            return new ParcelableSparseBooleanArray(in);
        }

        @Override
        public ParcelableSparseBooleanArray[] newArray(int size) {
            return new ParcelableSparseBooleanArray[size];
        }
    };
}

package com.tortato.android.db.models;

import org.parceler.Parcel;

/**
 * One saved signature image, handed to ImageActivity.
 */
@Parcel
public class SignGroup {
    public String path;

    public SignGroup(String path) {
        this.path = path;
    }
}

package com.tortato.android.db.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Parcels a Note. read must consume fields in exactly the order write produces them.
 */
public class Note$$Parcelable implements Parcelable, ParcelWrapper<com.tortato.android.db.models.Note> {

private com.tortato.android.db.models.Note note;

public Note$$Parcelable(com.tortato.android.db.models.Note note) {
    this.note = note;
}

@Override public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(note, parcel, flags, new org.parceler.IdentityCollection());
        }

        public static void write(com.tortato.android.db.models.Note note, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identity) {
        int key = identity.getKey(note);
        if (key != -1) {
        parcel.writeInt(key);
        } else {
        // Field order is key, createdAt, path, name, noteGroupId, id.
        parcel.writeInt(identity.put(note));
         parcel.writeSerializable(note.createdAt);
         parcel.writeString(note.path);
         parcel.writeString(note.name);
         parcel.writeInt(note.noteGroupId);
         parcel.writeInt(note.id);
        }
        }

@Override public int describeContents() {
        return 0;
        }

@Override public com.tortato.android.db.models.Note getParcel() {
        return note;
        }

public static final android.os.Parcelable.Creator<Note$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Note$$Parcelable>() {
@Override public Note$$Parcelable createFromParcel(android.os.Parcel parcel) {
        return new Note$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

@Override public Note$$Parcelable[] newArray(int size) {
        return new Note$$Parcelable[size];
        }
        };

        public static com.tortato.android.db.models.Note read(android.os.Parcel parcel, org.parceler.IdentityCollection identity) {
        int readKey = parcel.readInt();
        if (identity.containsKey(readKey)) {
        if (identity.isReserved(readKey)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        return (com.tortato.android.db.models.Note) identity.get(readKey);
        } else {
        int reservedKey = identity.reserve();
        com.tortato.android.db.models.Note note = new com.tortato.android.db.models.Note();
        identity.put(reservedKey, note);
        note.createdAt = (java.util.Date) parcel.readSerializable();
        note.path = parcel.readString();
        note.name = parcel.readString();
        note.noteGroupId = parcel.readInt();
        note.id = parcel.readInt();
        identity.put(readKey, note);
        return note;
        }
        }

        }

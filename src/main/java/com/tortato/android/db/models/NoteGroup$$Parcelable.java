/*
 * Parceler-style wrapper that flattens a NoteGroup and its notes into an Android Parcel and
 * rebuilds it. An IdentityCollection is shared through the nested Note writes and reads and
 * records each object once. An object seen again is written as just its key and read back as the
 * same instance. The field order in write must match read exactly.
 */
package com.tortato.android.db.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class NoteGroup$$Parcelable implements Parcelable, ParcelWrapper<com.tortato.android.db.models.NoteGroup> {

private com.tortato.android.db.models.NoteGroup noteGroup;

public NoteGroup$$Parcelable(com.tortato.android.db.models.NoteGroup group) {
    this.noteGroup = group;
}

@Override public void writeToParcel(android.os.Parcel parcel, int flags) {
        // A fresh identity collection is used for each top-level write, so keys only have meaning
        // within one parcel.
        write(noteGroup, parcel, flags, new org.parceler.IdentityCollection());
        }

        public static void write(com.tortato.android.db.models.NoteGroup group, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identity) {
        int key = identity.getKey(group);
        // This group was already written to this parcel, so only its key goes out, and a shared
        // reference is not written twice.
        if (key != -1) {
        parcel.writeInt(key);
        } else {
        parcel.writeInt(identity.put(group));
          parcel.writeInt(group.numOfImagesInPDF);
         // -1 marks a null list so that read can restore null rather than an empty list.
         if (group.notes == null) {
        parcel.writeInt(-1);
        } else {
        parcel.writeInt(group.notes.size());
        for (com.tortato.android.db.models.Note note : group.notes) {
        // Passing the same identity collection lets the nested writes reuse keys already assigned
        // in this parcel.
        com.tortato.android.db.models.Note$$Parcelable.write(note, parcel, flags, identity);
        }
        }
         parcel.writeString(group.pdfPath);
         parcel.writeString(group.name);
         parcel.writeInt(group.id);
         parcel.writeString(group.tag);
         parcel.writeString(group.type);
        }
        }

@Override public int describeContents() {
        return 0;
        }

@Override public com.tortato.android.db.models.NoteGroup getParcel() {
        return noteGroup;
        }

public static final android.os.Parcelable.Creator<NoteGroup$$Parcelable> CREATOR = new android.os.Parcelable.Creator<NoteGroup$$Parcelable>() {
@Override public NoteGroup$$Parcelable createFromParcel(android.os.Parcel parcel) {
        return new NoteGroup$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

@Override public NoteGroup$$Parcelable[] newArray(int size) {
        return new NoteGroup$$Parcelable[size];
        }
        };

        public static com.tortato.android.db.models.NoteGroup read(android.os.Parcel parcel, org.parceler.IdentityCollection identity) {
        int readKey = parcel.readInt();
        if (identity.containsKey(readKey)) {
        if (identity.isReserved(readKey)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        return (com.tortato.android.db.models.NoteGroup) identity.get(readKey);
        } else {
        int reservedKey = identity.reserve();
        com.tortato.android.db.models.NoteGroup group = new com.tortato.android.db.models.NoteGroup();
        // The empty group is registered before its notes are read, so any nested reference to it
        // resolves to this instance.
        identity.put(reservedKey, group);
        group.numOfImagesInPDF = parcel.readInt();
        int notesSize = parcel.readInt();
        java.util.List<com.tortato.android.db.models.Note> notes;
        // A negative count is the -1 written for a null list.
        if (notesSize < 0) {
        notes = null;
        } else {
        notes = new java.util.ArrayList<com.tortato.android.db.models.Note>(notesSize);
        for (int i = 0; i < notesSize; i++) {
        notes.add((com.tortato.android.db.models.Note) Note$$Parcelable.read(parcel, identity));
        }
        }
        group.notes = notes;
        group.pdfPath = parcel.readString();
        group.name = parcel.readString();
        group.id = parcel.readInt();
        group.tag = parcel.readString();
        group.type = parcel.readString();
        // The group is also stored under the key read from the parcel, so later references using
        // that key find it.
        identity.put(readKey, group);
        return group;
        }
        }

        }

/*
 * Writes and reads a Note through Parceler's IdentityCollection so that each Note instance is
 * parceled only once. For a Note already written, write sends only its existing key. Otherwise
 * write registers the Note, writes the new key and then the fields. read takes the key first and
 * returns the already built Note when the key is known.
 */
package com.tortato.android.db.models;

/**
 * Parcels a Note as part of its NoteGroup's parcel. read must consume fields in exactly the order
 * write produces them.
 */
public class Note$$Parcelable {

        public static void write(com.tortato.android.db.models.Note note, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identity) {
        int key = identity.getKey(note);
        // A key of -1 means this Note has not yet been written in this parcel.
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

        public static com.tortato.android.db.models.Note read(android.os.Parcel parcel, org.parceler.IdentityCollection identity) {
        int readKey = parcel.readInt();
        if (identity.containsKey(readKey)) {
        // A reserved key belongs to a Note that is still being read, so meeting it again means an
        // instance loop.
        if (identity.isReserved(readKey)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        return (com.tortato.android.db.models.Note) identity.get(readKey);
        } else {
        int reservedKey = identity.reserve();
        com.tortato.android.db.models.Note note = new com.tortato.android.db.models.Note();
        // The Note is registered before its fields are read, so a reference back to it during
        // reading resolves to this same object.
        identity.put(reservedKey, note);
        note.createdAt = (java.util.Date) parcel.readSerializable();
        note.path = parcel.readString();
        note.name = parcel.readString();
        note.noteGroupId = parcel.readInt();
        note.id = parcel.readInt();
        // The Note is also filed under the key read from the parcel, which later back-references
        // look up.
        identity.put(readKey, note);
        return note;
        }
        }

        }

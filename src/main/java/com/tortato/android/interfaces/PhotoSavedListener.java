/*
 * Notified with a saved file's path and name, and with the group a page joined.
 */
package com.tortato.android.interfaces;

import com.tortato.android.db.models.NoteGroup;

public interface PhotoSavedListener {
    void photoSaved(String path, String name);

    void onNoteGroupSaved(NoteGroup group);
}

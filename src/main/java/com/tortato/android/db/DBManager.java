/*
 * Provides one shared instance that wraps DBFlow calls on NoteGroup and Note models. Groups are
 * created, then renamed or given PDF info by their id. Pages are added with the current date and
 * their group's id, and are deleted by id. Each update loads the group first and does nothing if
 * no row has that id.
 */
package com.tortato.android.db;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tortato.android.db.models.Note;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.db.models.NoteGroup_Table;

import java.util.Date;
import java.util.List;

/**
 * The document groups and their pages as stored in PDFScannerDatabase.
 */
public class DBManager {

    private static final DBManager instance = new DBManager();

    public static DBManager getInstance() {
        return instance;
    }

    public NoteGroup createNoteGroup(String name, String tag) {
        NoteGroup group = new NoteGroup();
        group.name = name;
        group.tag = tag;
        group.save();
        return group;
    }

    public Note addNote(NoteGroup group, String name, String path) {
        Note note = new Note();
        // The group must already be saved, since its id is what links the page to it.
        note.noteGroupId = group.id;
        note.name = name;
        note.path = path;
        note.createdAt = new Date();
        note.save();
        // getNotes() reloads the pages including this one.
        group.notes = null;
        return note;
    }

    public List<NoteGroup> getAllNoteGroups() {
        return SQLite.select().from(NoteGroup.class).queryList();
    }

    public NoteGroup getNoteGroup(int id) {
        // querySingle returns null when no group has this id.
        return SQLite.select().from(NoteGroup.class).where(NoteGroup_Table.id.eq(id)).querySingle();
    }

    public void updateNoteGroupName(int id, String name) {
        NoteGroup group = getNoteGroup(id);
        if (group != null) {
            group.name = name;
            group.save();
        }
    }

    public void deleteNote(int noteId) {
        Note note = new Note();
        // Only the primary key is set because delete matches the row by id alone.
        note.id = noteId;
        note.delete();
    }

    public void deleteNoteGroup(int id) {
        NoteGroup group = new NoteGroup();
        group.id = id;
        // Each page is deleted before the group row, so no page is left pointing at a group that
        // no longer exists.
        for (Note note : group.getNotes()) {
            note.delete();
        }
        group.delete();
    }

    public void updateNoteGroupPDFInfo(int id, String pdfPath, int numOfImagesInPDF) {
        NoteGroup group = getNoteGroup(id);
        if (group != null) {
            group.pdfPath = pdfPath;
            group.numOfImagesInPDF = numOfImagesInPDF;
            group.save();
        }
    }
}

/*
 * Exercises DBManager and the NoteGroup and Note models against "PDFScannerDatabase.db". It covers
 * reading pages back in order, carrying groups through Parceler and Intent parcels, the NoteGroup
 * comparators, deletes and in-place updates, and opening a version-1 file as version 2. The group
 * helper creates a group tagged "Documents" and adds pages with a second of looper time before
 * each one. This gives groups and pages distinct creation times, which the ordering checks depend
 * on.
 */
package com.tortato.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.tortato.android.db.models.Note;
import com.tortato.android.db.models.NoteGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageDbTest {

    private final DBManager db = DBManager.getInstance();

    private NoteGroup group(String name, int pages) {
        NoteGroup group = db.createNoteGroup(name, "Documents");
        for (int i = 0; i < pages; i++) {
            // The time step before each page is what lets the first and last pages' createdAt
            // values differ.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            db.addNote(group, name + i, "/sdcard/" + name + i + ".jpg");
        }
        return group;
    }

    private static String names(List<NoteGroup> groups) {
        StringBuilder names = new StringBuilder();
        for (NoteGroup group : groups) {
            names.append(group.name).append(' ');
        }
        // trim removes the trailing space after the last name.
        return names.toString().trim();
    }

    @Test
    public void pagesAreReadBackByGetNotesInOrder() {
        NoteGroup group = group("scan", 3);
        List<Note> notes = db.getNoteGroup(group.id).getNotes();
        assertEquals(3, notes.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("scan" + i, notes.get(i).name);
            assertEquals(group.id, notes.get(i).noteGroupId);
            assertEquals("/sdcard/scan" + i + ".jpg", notes.get(i).getImagePath().getPath());
        }
        // The first page must be older than the third.
        assertTrue(notes.get(0).createdAt.before(notes.get(2).createdAt));
    }

    @Test
    public void groupWithPagesSurvivesIntentParcel() {
        NoteGroup group = group("card", 2);
        db.updateNoteGroupPDFInfo(group.id, "/sdcard/card.pdf", 2);
        NoteGroup stored = db.getNoteGroup(group.id);
        // The type is set only on this in-memory object, so it can reach the copy only through the
        // parcel.
        stored.type = "IDCard";
        // Loading the pages fills the notes field so they travel with the group; without this step
        // notes stays null, as the last test shows.
        stored.getNotes();
        Intent intent = new Intent().putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(stored));
        Parcel parcel = Parcel.obtain();
        // The whole Intent is written to a Parcel and rebuilt, instead of reading the extra back
        // from the same object.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The extras class loader must be set so the Parceler wrapper class can be found when the
        // extra is read.
        received.setExtrasClassLoader(getClass().getClassLoader());

        NoteGroup copy = Parcels.unwrap(received.getParcelableExtra(NoteGroup.class.getSimpleName()));
        assertEquals(stored.id, copy.id);
        assertEquals("card", copy.name);
        assertEquals("Documents", copy.tag);
        assertEquals("IDCard", copy.type);
        assertEquals("/sdcard/card.pdf", copy.pdfPath);
        assertEquals(2, copy.numOfImagesInPDF);
        assertEquals(2, copy.notes.size());
        for (int i = 0; i < 2; i++) {
            Note note = copy.notes.get(i);
            assertEquals(stored.notes.get(i).id, note.id);
            assertEquals(copy.id, note.noteGroupId);
            assertEquals("card" + i, note.name);
            assertEquals(stored.notes.get(i).path, note.path);
            assertEquals(stored.notes.get(i).createdAt, note.createdAt);
        }
    }

    @Test
    public void comparatorsOrderStoredGroups() {
        // Creation order is banana, apple, cherry; page counts are 2, 1 and 3.
        group("banana", 2);
        group("apple", 1);
        group("cherry", 3);
        List<NoteGroup> groups = db.getAllNoteGroups();
        Collections.sort(groups, NoteGroup.atozComparator);
        assertEquals("apple banana cherry", names(groups));
        Collections.sort(groups, NoteGroup.ztoaComparator);
        assertEquals("cherry banana apple", names(groups));
        // Here the name order and the page-count order agree, so both numeric comparators give the
        // same result as the alphabetical ones.
        Collections.sort(groups, NoteGroup._0to9Comparator);
        assertEquals("apple banana cherry", names(groups));
        Collections.sort(groups, NoteGroup._9to0Comparator);
        assertEquals("cherry banana apple", names(groups));
        // The time-based orders follow creation: newest first gives cherry apple banana.
        Collections.sort(groups, NoteGroup.newToOldComparator);
        assertEquals("cherry apple banana", names(groups));
        Collections.sort(groups, NoteGroup.oldToNewComparator);
        assertEquals("banana apple cherry", names(groups));
    }

    @Test
    public void deletingGroupDeletesItsPagesOnly() {
        NoteGroup gone = group("gone", 2);
        NoteGroup kept = group("kept", 1);
        db.deleteNoteGroup(gone.id);
        assertNull(db.getNoteGroup(gone.id));
        // A bare group carrying only the deleted id finds no pages, so the pages went with their
        // group while the kept group's page remains.
        NoteGroup probe = new NoteGroup();
        probe.id = gone.id;
        assertEquals(0, probe.getNotes().size());
        assertEquals(1, db.getNoteGroup(kept.id).getNotes().size());
        assertEquals("kept", names(db.getAllNoteGroups()));
    }

    @Test
    public void versionOneDatabaseOpensAsVersionTwoWithRowsKept() {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath("PDFScannerDatabase.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("PDFScannerDatabase.db"), null);
        // The version-1 schema is built by hand with no tag or type column. The group 'old' gets
        // id 1 and one page that refers to it, with createdAt 5.
        old.execSQL("CREATE TABLE `NoteGroup`(`numOfImagesInPDF` INTEGER, `pdfPath` TEXT, `name` TEXT, "
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE `Note`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `noteGroupId` INTEGER, "
                + "`name` TEXT, `path` TEXT, `createdAt` INTEGER)");
        old.execSQL("INSERT INTO `NoteGroup`(`numOfImagesInPDF`, `name`) VALUES (0, 'old')");
        old.execSQL("INSERT INTO `Note`(`noteGroupId`, `name`, `path`, `createdAt`) VALUES (1, 'p', '/sdcard/p.jpg', 5)");
        old.setVersion(1);
        old.close();
        // Initialising DBFlow opens the old file and upgrades it. The row written without a tag
        // reads back as "Single", and the page keeps createdAt 5 ms.
        FlowManager.init(context);

        List<NoteGroup> groups = db.getAllNoteGroups();
        assertEquals("old", names(groups));
        assertEquals("Single", groups.get(0).tag);
        assertEquals("p", groups.get(0).getNotes().get(0).name);
        assertEquals(5, groups.get(0).getNotes().get(0).createdAt.getTime());
        // Groups created after the upgrade keep the tag they are given.
        NoteGroup added = db.createNoteGroup("new", "ID");
        assertEquals("ID", db.getNoteGroup(added.id).tag);
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(context.getDatabasePath("PDFScannerDatabase.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, upgraded.getVersion());
        upgraded.close();
    }

    @Test
    public void savesUpdateExistingRowsAndPagesReload() {
        NoteGroup group = group("draft", 1);
        assertEquals(1, group.getNotes().size());
        db.addNote(group, "more", "/sdcard/more.jpg");
        // The same object returns 2 after addNote, so getNotes reads the pages again instead of
        // keeping its first list.
        assertEquals(2, group.getNotes().size());

        db.updateNoteGroupName(group.id, "final");
        db.updateNoteGroupPDFInfo(group.id, "/sdcard/final.pdf", 2);
        // Renaming and updating the PDF info change the one existing row; no second group is
        // created and the tag is unchanged.
        assertEquals(1, db.getAllNoteGroups().size());
        NoteGroup stored = db.getNoteGroup(group.id);
        assertEquals("final", stored.name);
        assertEquals("Documents", stored.tag);
        assertEquals("/sdcard/final.pdf", stored.pdfPath);
        assertEquals(2, stored.numOfImagesInPDF);

        // Deleting every page leaves the group itself in place, with zero pages.
        for (Note note : stored.getNotes()) {
            db.deleteNote(note.id);
        }
        NoteGroup empty = db.getNoteGroup(group.id);
        assertEquals("final", empty.name);
        assertEquals(0, empty.getNotes().size());
    }

    @Test
    public void groupWithoutLoadedPagesKeepsNullNotesThroughParcel() {
        // The group has a null tag and its pages are never loaded. The ArrayList is wrapped as a
        // whole, and both fields must stay null after the parcel.
        NoteGroup group = db.createNoteGroup("plain", null);
        ArrayList<NoteGroup> groups = new ArrayList<>(Collections.singletonList(group));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(groups), 0);
        parcel.setDataPosition(0);
        List<NoteGroup> copy = Parcels.unwrap(parcel.readParcelable(getClass().getClassLoader()));
        assertNull(copy.get(0).notes);
        assertNull(copy.get(0).tag);
        assertEquals(group.id, copy.get(0).id);
    }
}

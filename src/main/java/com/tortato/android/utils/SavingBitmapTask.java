package com.tortato.android.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tortato.android.db.DBManager;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.interfaces.PhotoSavedListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the bitmap as a JPEG at path and adds it as a page of the group (a new group with the tag
 * when there is none), then reports the page and the group on the main thread.
 */
public class SavingBitmapTask extends AsyncTask<Void, Void, NoteGroup> {

    private NoteGroup noteGroup;
    private Bitmap bitmap;
    private String path;
    private String tag;
    private PhotoSavedListener callback;

    public SavingBitmapTask(NoteGroup noteGroup, Bitmap bitmap, String path, String tag, PhotoSavedListener callback) {
        this.noteGroup = noteGroup;
        this.bitmap = bitmap;
        this.path = path;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    protected NoteGroup doInBackground(Void... params) {
        return savePage(noteGroup, bitmap, path, tag);
    }

    @Override
    protected void onPostExecute(NoteGroup group) {
        callback.photoSaved(path, new File(path).getName());
        callback.onNoteGroupSaved(group);
    }

    static NoteGroup savePage(NoteGroup group, Bitmap bitmap, String path, String tag) {
        FileUtils.saveBitmapToLocal(null, bitmap, path);
        if (group == null) {
            String name = tag + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            group = DBManager.getInstance().createNoteGroup(name, tag);
        }
        DBManager.getInstance().addNote(group, new File(path).getName(), path);
        return group;
    }
}

package com.tortato.android.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.scanlibrary.ScanActivity;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.interfaces.PhotoSavedListener;
import com.tortato.android.main.Const;

/**
 * Batch mode: finds the page's corners in the shot, cuts the page out straight, saves it under
 * CROP_IMAGE_PATH and adds it as a page of the group (a new group with the tag when there is none).
 * A shot where no page is found is kept whole.
 */
public class TransformAndSaveTask extends AsyncTask<Void, Void, NoteGroup> {

    private NoteGroup noteGroup;
    private String name;
    private String tag;
    private Bitmap bitmap;
    private PhotoSavedListener callback;
    private String path;

    public TransformAndSaveTask(NoteGroup noteGroup, String name, String tag, Bitmap bitmap, PhotoSavedListener callback) {
        this.noteGroup = noteGroup;
        this.name = name;
        this.tag = tag;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    protected NoteGroup doInBackground(Void... params) {
        float[] p = ScanActivity.getInstance().getPoints(bitmap);
        Bitmap page = bitmap;
        if (p[3] != 0) {
            page = ScanActivity.getInstance().getScannedBitmap(bitmap, p[0], p[4], p[1], p[5], p[2], p[6], p[3], p[7]);
        }
        path = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, name).getAbsolutePath();
        return SavingBitmapTask.savePage(noteGroup, page, path, tag);
    }

    @Override
    protected void onPostExecute(NoteGroup group) {
        callback.photoSaved(path, name);
        callback.onNoteGroupSaved(group);
    }
}

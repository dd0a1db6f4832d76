/*
 * Lets a screen pick a gallery image and hand a local copy of it to ScannerActivity.
 * selectImageFromGallery stores the target group in pickNoteGroup and opens the system picker.
 * onActivityResult then copies the picked content into a timestamped JPEG under Const.FOLDERS.PATH
 * and starts ScannerActivity with that file and the stored group. Subclasses such as
 * QRScannerActivity call hideActionBar before super.onCreate.
 */
package com.tortato.android.activity;

import android.content.Intent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.main.Const;
import com.tortato.android.utils.AppUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.parceler.Parcels;

/**
 * Screens without an action bar that can bring a picked gallery image into ScannerActivity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Tells the picker's result apart from other results; the 7338 result of ScannerActivity fails
     * this check and is ignored here.
     */
    private static final int REQUEST_PICK_IMAGE = 1001;
    /**
     * Kept across the round trip to the picker; when it is null, ScannerActivity gets no group
     * extra.
     */
    private NoteGroup pickNoteGroup;

    /** Must be called before super.onCreate. */
    public void hideActionBar() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void selectImageFromGallery(NoteGroup noteGroup) {
        pickNoteGroup = noteGroup;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        // SS is the milliseconds field with at least two digits, so 123 ms gives "123" and 5 ms
        // gives "05".
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.getDefault()).format(new Date()) + ".jpg";
        File file = AppUtility.getOutputMediaFile(Const.FOLDERS.PATH, name);
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns no more bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // On a failed copy the scanner is not opened.
            AppUtility.showErrorDialog(this, e.getMessage());
            return;
        }
        Intent intent = new Intent(this, ScannerActivity.class);
        // ScannerActivity loads the photo from "path".
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("name", name);
        intent.putExtra("from_camera", true);
        if (pickNoteGroup != null) {
            // Put under the class's simple name, the key ScannerActivity checks with hasExtra.
            intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(pickNoteGroup));
        }
        startActivityForResult(intent, 7338);
    }
}

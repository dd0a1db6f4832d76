/*
 * Checks smaller camera rules using the helpers of CameraJobsTest. It covers which sizes
 * Ratio.pickRatio accepts, which picture sizes the quality toggle chooses, how photoTaken turns a
 * photo by its orientation, and how RotatePhotoTask rewrites a file in place. Tests that start
 * CamActivity call CameraJobsTest.setUp first, because that class's @Before does not run for this
 * one.
 */
package com.tortato.android.camera;

import static com.tortato.android.camera.CameraJobsTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tortato.android.R;
import com.tortato.android.activity.CamActivity;
import com.tortato.android.camera.model.Ratio;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.interfaces.PhotoSavedListener;
import com.tortato.android.utils.RotatePhotoTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    @Test
    public void pickRatioMatchesOnlyKnownShapes() {
        // 640×480 and 2592×1944 are 4:3, and 1920×1080 and 1280×720 are 16:9. 176×144 and a
        // 1000×1000 square match neither and give null.
        assertEquals(Ratio.R_4x3, Ratio.pickRatio(640, 480));
        assertEquals(Ratio.R_4x3, Ratio.pickRatio(2592, 1944));
        assertEquals(Ratio.R_16x9, Ratio.pickRatio(1920, 1080));
        assertEquals(Ratio.R_16x9, Ratio.pickRatio(1280, 720));
        assertNull(Ratio.pickRatio(176, 144));
        assertNull(Ratio.pickRatio(1000, 1000));
    }

    @Test
    public void qualityHandsTheLargestSizeOfTheRatioToHighAndTheNextToLow() {
        new CameraJobsTest().setUp();
        Camera c = Camera.open(0);
        // The sizes are listed out of order; the 4:3 ones are 320, 640 and 1280 wide. Picture and
        // preview start at 640, the quality toggle moves to 1280, the largest, and a second toggle
        // returns to 640.
        c.getParameters().set("picture-size-values", "320x240,1280x960,1920x1080,640x480");
        c.release();
        CamActivity a = start(null);
        Camera.Parameters p = camera(a).getParameters();
        assertEquals(640, p.getPictureSize().width);
        assertEquals(640, p.getPreviewSize().width);
        a.findViewById(R.id.hdr).performClick();
        assertEquals(1280, p.getPictureSize().width);
        a.findViewById(R.id.hdr).performClick();
        assertEquals(640, p.getPictureSize().width);
    }

    @Test
    public void photoIsTurnedByTheOrientation() throws Exception {
        new CameraJobsTest().setUp();
        CamActivity a = start(null);
        // Orientation 90 turns the 400×300 photo into a saved image 300 wide and 400 high.
        a.photoTaken(jpeg(), 90);
        Intent i = next(a);
        Bitmap saved = BitmapFactory.decodeFile(i.getStringExtra("path"));
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
    }

    @Test
    public void rotatedPageIsTurnedInPlaceAndReadAgainThroughTheCache() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        write(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), f, Bitmap.CompressFormat.JPEG);
        // The 40×20 page is loaded once before it is rotated, so the second load checks that the
        // turned file, now 20 wide, is what gets served.
        assertEquals(40, load(f));
        String[] got = new String[1];
        new RotatePhotoTask(f.getPath(), -90, new PhotoSavedListener() {
            public void photoSaved(String path, String name) {
                got[0] = path;
            }

            public void onNoteGroupSaved(NoteGroup group) {
            }
        }).execute();
        // The listener receives the input path, so the turned image replaced the original file.
        assertEquals(f.getPath(), await(() -> got[0]));
        assertEquals(20, load(f));
    }

    private static int load(File f) throws Exception {
        // The one-slot array lets the anonymous Target hand the bitmap out; await polls until it
        // arrives.
        Bitmap[] got = new Bitmap[1];
        Target target = new Target() {
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                got[0] = bitmap;
            }

            public void onBitmapFailed(Drawable errorDrawable) {
            }

            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(RuntimeEnvironment.getApplication()).load(f).into(target);
        return await(() -> got[0]).getWidth();
    }

    private static void write(Bitmap b, File f, Bitmap.CompressFormat format) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(format, 100, out);
        }
    }
}

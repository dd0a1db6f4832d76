/*
 * Robolectric tests of the signature pieces. FileUtils must list saved signature images newest
 * first. A list of SignGroup must survive a Parcel through Parceler, and SignatureView must crop
 * its image to the strokes. StickerView handles must act only in edit mode, with scaling limited,
 * and PinchImageView zoom must stay between one and four times. Gestures and images come from the
 * touch and fill helpers of SignJobsTest.
 */
package com.tortato.android.views;

import static com.tortato.android.activity.SignJobsTest.fill;
import static com.tortato.android.activity.SignJobsTest.touch;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.tortato.android.db.models.SignGroup;
import com.tortato.android.main.Const;
import com.tortato.android.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the signature parts that are easy to get wrong. */
@RunWith(RobolectricTestRunner.class)
public class SignRulesTest {

    @Test
    public void savedListIsNewestFirstFilesOnlyAndEmptyWithoutFolder() throws Exception {
        // Removing the files and then the folder checks that listing with no folder leaves the
        // static signaturePaths list empty.
        File dir = new File(Const.FOLDERS.SIGN_IMAGE_PATH);
        for (File f : dir.exists() ? dir.listFiles() : new File[0]) f.delete();
        dir.delete();
        FileUtils.getSdcardImages();
        assertTrue(FileUtils.signaturePaths.isEmpty());

        File old = fill(4, 4, Color.BLACK, new File(dir, "Sign_b.png"));
        File young = fill(4, 4, Color.BLACK, new File(dir, "Sign_a.png"));
        // Order follows modification time, not name: Sign_a, the newer file, comes before Sign_b.
        // The subfolder is left out because only files are listed.
        old.setLastModified(1_000_000L);
        young.setLastModified(2_000_000L);
        new File(dir, "sub").mkdir();
        FileUtils.getSdcardImages();
        assertEquals(Arrays.asList(young.getPath(), old.getPath()), FileUtils.signaturePaths);
        new File(dir, "sub").delete();
    }

    @Test
    public void signGroupsSurviveAParcel() {
        ArrayList<SignGroup> groups = new ArrayList<>(Arrays.asList(new SignGroup("/a.png"), new SignGroup("/b.png")));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(groups), 0);
        // The read position is reset to 0 so reading starts at the written data.
        parcel.setDataPosition(0);
        Parcelable read = parcel.readParcelable(getClass().getClassLoader());
        List<SignGroup> back = Parcels.unwrap(read);
        assertEquals(2, back.size());
        assertEquals("/b.png", back.get(1).path);
    }

    @Test
    public void padImageIsCutToTheStrokesAndClearEmptiesIt() {
        SignatureView pad = new SignatureView(RuntimeEnvironment.getApplication());
        assertFalse(pad.isDrawn());
        touch(pad, 10, 50, 110, 50);
        assertTrue(pad.isDrawn());
        Bitmap image = pad.getImage();
        assertEquals(108, image.getWidth()); // 100 px of line + 4 px stroke each side
        // The height of 8 is the 0-pixel-high horizontal line with 4 px of stroke above and below.
        assertEquals(8, image.getHeight());
        pad.clearSignature();
        assertFalse(pad.isDrawn());
    }

    @Test
    public void stickerHandlesWorkOnlyInEditAndScaleStopsAtTheHandleSize() {
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication());
        // The array lets the anonymous listener count delete clicks.
        final int[] deleted = {0};
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() { deleted[0]++; }
            public void onEdit(StickerView s) { s.setInEdit(true); }
            public void onTop(StickerView s) { }
        });
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        sticker.setBitmap(b);
        sticker.layout(0, 0, 200, 200); // centred: (80,90)-(120,110)
        // A touch outside the sticker is not handled and returns false.
        assertFalse(touch(sticker, 20, 20));
        touch(sticker, 80, 90);             // its corner while not in edit: only puts it in edit
        assertEquals(0, deleted[0]);
        touch(sticker, 120, 110, 100, 100); // scale handle dragged onto the centre: 0.6x, (88,94)-(112,106)
        touch(sticker, 88, 94);             // the shrunk one's delete handle
        assertEquals(1, deleted[0]);
    }

    /**
     * Two pointers at y=50 sit symmetrically at 50±half, so their distance is 2×half. The
     * pointer-down action carries pointer index 1 in its index bits.
     */
    private static void pinch(PinchImageView v, int action, float half) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        pc[0].x = 50 - half;
        pc[1].x = 50 + half;
        pc[0].y = pc[1].y = 50;
        v.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Draws the view into a 100x100 bitmap and reads the pixel in row 50.
     */
    private static int pixel(PinchImageView v, int x) {
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(out));
        return out.getPixel(x, 50);
    }

    @Test
    public void pinchZoomsBetweenOneAndFourTimes() {
        PinchImageView v = new PinchImageView(RuntimeEnvironment.getApplication(), null);
        Bitmap page = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        new Canvas(page).drawRect(45, 45, 55, 55, new Paint()); // a black square in the middle
        v.setImageBitmap(page);
        v.layout(0, 0, 100, 100);
        pinch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150);
        pinch(v, MotionEvent.ACTION_MOVE, 200);
        pinch(v, MotionEvent.ACTION_MOVE, 3000); // 15 times wider: held at 4x, the square (30,30)-(70,70)
        // At the 4x cap about the centre, the square 45–55 spans 30–70, so x=32 is black and x=25
        // is white.
        assertEquals(Color.BLACK, pixel(v, 32));
        assertEquals(Color.WHITE, pixel(v, 25));
        // At the 1x floor the square is back at 45–55, so x=46 is black and x=44 is white.
        pinch(v, MotionEvent.ACTION_MOVE, 100);  // far narrower: back to 1x
        assertEquals(Color.BLACK, pixel(v, 46));
        assertEquals(Color.WHITE, pixel(v, 44));
    }
}

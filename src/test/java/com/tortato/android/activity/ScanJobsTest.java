/*
 * Exercises the scan screens end to end under Robolectric on generated photos. photo draws a white
 * quadrilateral page with a coloured square on a dark background and saves it as JPEG. scanner
 * opens a scan activity on it and waits for the corners to be found; crop presses the scan button
 * and waits for the filter screen. The tests then check corner positions, cropped sizes, colours
 * after filters and rotations, the files and database groups saved and the activities started
 * next. until is the shared wait, alternating simulated main-looper time with short real sleeps so
 * background threads can finish.
 */
package com.tortato.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortato.android.R;
import com.tortato.android.db.DBManager;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.fragment.FilterFragment;
import com.tortato.android.main.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The scan screens' jobs: crop and filter a page, save and share it, the ID card. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /**
     * Corners of the page in the 640 x 800 photo, as x, y pairs in the order top-left, top-right,
     * bottom-left, bottom-right.
     */
    static final float[] CORNERS = {120, 60, 520, 90, 80, 700, 560, 660};

    static int width(String path) {
        Bitmap b = BitmapFactory.decodeFile(path);
        // 0 for a missing or undecodable file, so it can be polled inside until while the file is
        // rewritten.
        return b == null ? 0 : b.getWidth();
    }

    static void until(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 100 ms looper time, 20 s in all, each with 10 ms of real sleep for
        // other threads; the final assert turns a timeout into a failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    /** A white quadrilateral page on a dark desk; corners TL, TR, BL, BR. */
    static Bitmap page(int w, int h, float[] c) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.rgb(40, 50, 60));
        // The path goes TL, TR, BR, BL round the page, since the array order TL, TR, BL, BR would
        // cross itself.
        Path p = new Path();
        p.moveTo(c[0], c[1]);
        p.lineTo(c[2], c[3]);
        p.lineTo(c[6], c[7]);
        p.lineTo(c[4], c[5]);
        p.close();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPath(p, paint);
        return b;
    }

    static String photo(String name, int tint) throws Exception {
        Bitmap b = page(640, 800, CORNERS);
        // The tinted square 200..390 by 250..460 lies inside the page and covers the photo's
        // centre (320, 400), where mid later reads the colour.
        new Canvas(b).drawRect(200, 250, 390, 460, paint(tint));
        File f = new File(Const.FOLDERS.PATH, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f.getPath();
    }

    static <T extends ScannerActivity> T scanner(Class<T> type, String path, NoteGroup group) throws Exception {
        // A group, when given, is parceled under NoteGroup's simple class name;
        // pageIsAddedToTheCameraGroup relies on it.
        Intent intent = new Intent().putExtra("path", path).putExtra("name", "p.jpg").putExtra("from_camera", true);
        if (group != null) intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(group));
        T a = Robolectric.buildActivity(type, intent).setup().get();
        // Ready once four corners exist and the photo is shown.
        until(() -> a.polygonView.getPoints().size() == 4 && a.sourceImageView.getDrawable() != null);
        return a;
    }

    static FilterFragment crop(ScannerActivity a) throws Exception {
        a.btnScan.performClick();
        until(() -> a.filterFragment != null && a.filterFragment.getView() != null);
        return a.filterFragment;
    }

    static Bitmap shown(FilterFragment f) {
        return ((BitmapDrawable) ((ImageView) f.getView().findViewById(R.id.image_iv)).getDrawable()).getBitmap();
    }

    static void drag(View v, PointF from, float x, float y) {
        SignJobsTest.touch(v, from.x, from.y, x, y);
    }

    /**
     * Peeks without consuming until the next started activity is of that class, then takes it;
     * only the head of the queue is checked, so the expected activity must be the next one
     * started.
     */
    static Intent next(Activity a, Class<?> type) throws Exception {
        until(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
        });
        return shadowOf(a).getNextStartedActivity();
    }

    @Before
    public void storage() {
        // Const's folders were fixed by the first test's storage; keep the FileProvider on them.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Const.FOLDERS.PATH).getParent().getParent());
    }

    @Test
    public void pageCornersAreFoundMovedAndCropped() throws Exception {
        ScannerActivity a = scanner(ScannerActivity.class, photo("a.jpg", Color.BLACK), null);
        // s is the loaded photo's width over the file's 640 px; with the 320 x 400 load noted
        // below s is 0.5, and the top-left corner is expected near (60, 30), within 6 px.
        float s = a.sourceImageView.getDrawable().getIntrinsicWidth() / 640f;
        Map<Integer, PointF> p = a.polygonView.getPoints();
        for (int k = 0; k < 4; k++) {
            assertEquals(CORNERS[2 * k] * s, p.get(k).x, 6);
            assertEquals(CORNERS[2 * k + 1] * s, p.get(k).y, 6);
        }
        drag(a.polygonView, p.get(0), p.get(0).x + 20, p.get(0).y + 30);
        // Only the dragged corner's y is checked, within half a pixel.
        assertEquals(p.get(0).y + 30, a.polygonView.getPoints().get(0).y, 0.5);
        Bitmap page = shown(crop(a));
        // In the half-size photo the bottom edge runs from (40, 350) to (280, 330), √(240² + 20²)
        // ≈ 240.8 px, longer than the dragged top edge from (80, 60) to (260, 45) at about 181 px.
        assertEquals(241, page.getWidth(), 6); // the bottom edge in the loaded 320 x 400 photo
        int c = page.getPixel(page.getWidth() / 4, page.getHeight() / 4);
        // A quarter of the way in lies on white page, away from the square, so red and blue stay
        // near 255.
        assertTrue(Color.red(c) > 235 && Color.blue(c) > 235);
    }

    @Test
    public void invalidCornersShowCantCrop() throws Exception {
        ScannerActivity a = scanner(ScannerActivity.class, photo("a.jpg", Color.BLACK), null);
        Map<Integer, PointF> p = a.polygonView.getPoints();
        // Dragging the top-left corner to just above the bottom-right folds the quadrilateral, so
        // scanning is refused: the cantCrop alert shows and no filter screen is made.
        drag(a.polygonView, p.get(0), p.get(3).x, p.get(3).y - 5);
        a.btnScan.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.cantCrop), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(a.filterFragment);
    }

    @Test
    public void filtersAndRotationsChangeTheCroppedPage() throws Exception {
        String path = photo("id.jpg", Color.RED);
        ScanIDPageActivity a = scanner(ScanIDPageActivity.class, path, null);
        FilterFragment f = crop(a);
        Bitmap page = shown(f);
        RecyclerView rv = f.getView().findViewById(R.id.thumbnails);
        until(() -> rv.getAdapter().getItemCount() == 7 && rv.findViewHolderForAdapterPosition(2) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // Rotate Left
        // Thumbnails set the turn relative to the cropped page instead of adding to it: after
        // Rotate Left then Rotate Right the page is turned right once, not back upright.
        assertTrue(turned(page, shown(f), true));
        rv.findViewHolderForAdapterPosition(2).itemView.performClick(); // Rotate Right
        assertTrue(turned(page, shown(f), false));
        f.getView().findViewById(R.id.rotate_right_ib).performClick();
        // The buttons do add: right on a right-turned page makes a half turn, so the width matches
        // the original again, and left returns to one turn right.
        assertEquals(page.getWidth(), shown(f).getWidth());
        f.getView().findViewById(R.id.rotate_left_ib).performClick();
        assertTrue(turned(page, shown(f), false));
        rv.scrollToPosition(6);
        until(() -> rv.findViewHolderForAdapterPosition(6) != null);
        rv.findViewHolderForAdapterPosition(6).itemView.performClick(); // Invert
        // Invert makes the red square cyan: red drops below 40 and green rises above 200.
        until(() -> Color.red(mid(shown(f))) < 40 && Color.green(mid(shown(f))) > 200);

        f.getView().findViewById(R.id.mode_gray).performClick();
        // Gray gives equal channels, and the red square comes out darker than mid-gray.
        until(() -> isGray(mid(shown(f))) && Color.red(mid(shown(f))) < 160);
        f.getView().findViewById(R.id.mode_magic).performClick();
        until(() -> Color.red(mid(shown(f))) > 200 && Color.green(mid(shown(f))) < 40);
        f.getView().findViewById(R.id.mode_bw).performClick();
        // Black and white makes the square black and the page corner white.
        until(() -> mid(shown(f)) == Color.BLACK && shown(f).getPixel(3, 3) == Color.WHITE);
        f.getView().findViewById(R.id.tool_next).performClick();
        // Next finishes and writes the result over the original file, still turned (its width is
        // the page's height) and dark in the middle as the last filter left it.
        assertTrue(a.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(page.getHeight(), saved.getWidth());
        assertTrue(Color.red(mid(saved)) < 30);
    }

    @Test
    public void filterScreenMadeAgainWithoutItsPageKeepsThePlaceholder() throws Exception {
        ScannerActivity a = scanner(ScannerActivity.class, photo("a.jpg", Color.BLACK), null);
        FilterFragment f = new FilterFragment(); // as the framework makes it again: no page
        a.getSupportFragmentManager().beginTransaction().add(R.id.content, f).commitNow();
        ImageView image = f.getView().findViewById(R.id.image_iv);
        Drawable placeholder = image.getDrawable();
        // Neither the rotate buttons nor the first four thumbnails may replace the placeholder
        // when the fragment has no page.
        f.getView().findViewById(R.id.rotate_right_ib).performClick();
        f.getView().findViewById(R.id.rotate_left_ib).performClick();
        RecyclerView rv = f.getView().findViewById(R.id.thumbnails);
        until(() -> rv.findViewHolderForAdapterPosition(3) != null);
        for (int k = 0; k < 4; k++) rv.findViewHolderForAdapterPosition(k).itemView.performClick();
        assertSame(placeholder, image.getDrawable());
    }

    @Test
    public void okSavesANewGroupAndShareShowsSharesAndGoesHome() throws Exception {
        ScannerActivity a = scanner(ScannerActivity.class, photo("a.jpg", Color.BLACK), null);
        // Next on the filter screen saves the crop under CROP_IMAGE_PATH, makes one group tagged
        // Single whose first note is that file, and starts ShareActivity with its path.
        crop(a).getView().findViewById(R.id.tool_next).performClick();
        Intent share = next(a, ShareActivity.class);
        String path = share.getStringExtra(ShareActivity.class.getSimpleName());
        List<NoteGroup> groups = DBManager.getInstance().getAllNoteGroups();
        assertEquals(1, groups.size());
        assertEquals("Single", groups.get(0).tag);
        assertEquals(path, groups.get(0).getNotes().get(0).path);
        assertTrue(path.startsWith(Const.FOLDERS.CROP_IMAGE_PATH));

        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, share).setup();
        ShareActivity s = c.get();
        assertNotNull(((BitmapDrawable) s.img_final.getDrawable()).getBitmap());
        s.txt_share.performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        // Share starts a chooser wrapping an ACTION_SEND intent; Home and Continue both lead back
        // to HomeActivity.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        s.btnHome.performClick();
        next(s, HomeActivity.class);
        s.txt_continue.performClick();
        next(s, HomeActivity.class);
    }

    @Test
    public void pageIsAddedToTheCameraGroup() throws Exception {
        // The group already holds a.jpg; passing it to the scanner adds the crop as a second note
        // instead of making a new group.
        NoteGroup group = DBManager.getInstance().createNoteGroup("Doc", "Batch");
        DBManager.getInstance().addNote(group, "a.jpg", photo("a.jpg", Color.BLACK));
        ScannerActivity a = scanner(ScannerActivity.class, photo("b.jpg", Color.BLACK), group);
        crop(a).getView().findViewById(R.id.tool_next).performClick();
        next(a, ShareActivity.class);
        assertEquals(1, DBManager.getInstance().getAllNoteGroups().size());
        assertEquals(2, DBManager.getInstance().getNoteGroup(group.id).getNotes().size());
    }

    static IDScanActivity idScan(String front, String back) throws Exception {
        // Front and back paths go in as the images list, in that order.
        Intent intent = new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(front, back)));
        IDScanActivity a = Robolectric.buildActivity(IDScanActivity.class, intent).setup().get();
        until(() -> a.bitmapFront != null && a.bitmapBack != null);
        return a;
    }

    @Test
    public void idCardSideIsEditedRotatedAndCropped() throws Exception {
        String front = photo("f.jpg", Color.RED), back = photo("b.jpg", Color.BLUE);
        IDScanActivity a = idScan(front, back);
        a.frontPage.performClick();
        assertEquals(View.VISIBLE, a.lay_editCtrl.getVisibility());
        assertEquals(4, a.polygonActive1.getPoints().size());
        a.lay_editCtrl.performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(front, edit.getStringExtra("path"));
        // The edit intent's name extra is the literal string "null", and the test pins that.
        assertEquals("null", edit.getStringExtra("name"));
        ScanIDPageActivity page = Robolectric.buildActivity(ScanIDPageActivity.class, edit).setup().get();
        until(() -> page.polygonView.getPoints().size() == 4 && page.sourceImageView.getDrawable() != null);
        Map<Integer, PointF> p = page.polygonView.getPoints();
        // k % 2 and k / 2 send the corners to (0, 0), (999, 0), (0, 999) and (999, 999), beyond
        // the photo, so the crop covers all of it, as the width check below confirms.
        for (int k = 0; k < 4; k++) drag(page.polygonView, p.get(k), k % 2 * 999, k / 2 * 999); // the whole photo
        Bitmap cropped = shown(crop(page));
        page.filterFragment.getView().findViewById(R.id.tool_next).performClick();
        assertEquals(cropped.getWidth(), BitmapFactory.decodeFile(front).getWidth());
        Bitmap before = a.bitmapFront;
        // Calling onResume by hand stands for the return from the edit screen, which reloads the
        // front side.
        a.onResume();
        until(() -> a.bitmapFront != before && ((BitmapDrawable) a.frontPage.getDrawable()).getBitmap() == a.bitmapFront);

        a.btnRotateRight.performClick();
        // Rotation rewrites the front file, so its decoded width becomes the cropped height, and
        // the side bitmap turns landscape too.
        until(() -> width(front) == cropped.getHeight() && a.bitmapFront.getWidth() > a.bitmapFront.getHeight());
        a.btnRotateLeft.performClick();
        until(() -> width(front) == cropped.getWidth() && a.bitmapFront.getWidth() < a.bitmapFront.getHeight());
        a.btnRotateRight.performClick(); // thumbnail, side bitmap and corners follow the turned file
        until(() -> a.bitmapFront.getWidth() > a.bitmapFront.getHeight() && a.imgEdit1.getWidth() == a.bitmapFront.getWidth()
                && ((BitmapDrawable) a.frontPage.getDrawable()).getBitmap() == a.bitmapFront);
        float s = a.bitmapFront.getWidth() / (float) cropped.getHeight(); // the turned side loads at 320 x 256
        a.btnScan.performClick();
        Intent share = next(a, ShareActivity.class);
        String saved = share.getStringExtra(ShareActivity.class.getSimpleName());
        assertTrue(saved.contains("ID_Card_"));
        assertEquals("ID_Card", DBManager.getInstance().getAllNoteGroups().get(0).tag);
        Bitmap side = BitmapFactory.decodeFile(saved);
        // 241 and 321 are the page's bottom and left edges in the half-size photo, √(240² + 20²) ≈
        // 240.8 and √(20² + 320²) ≈ 320.6; after the quarter turn the bottom edge runs down the
        // saved side and the left edge across it.
        assertEquals(241 * s, side.getHeight(), 6); // the card's bottom edge, as in the page test, turned
        assertEquals(321 * s, side.getWidth(), 6); // and its left edge
        // The middle is the red square, and a point an eighth in from the corner is white page.
        assertTrue(Color.red(mid(side)) > 200 && Color.green(mid(side)) < 80);
        assertTrue(Color.green(side.getPixel(side.getWidth() / 8, side.getHeight() / 8)) > 200);
    }

    @Test
    public void idCardNextSavesBothSidesAsOneImage() throws Exception {
        IDScanActivity a = idScan(photo("f.jpg", Color.RED), photo("b.jpg", Color.BLUE));
        a.backPage.performClick();
        a.btnRotateRight.performClick();
        until(() -> a.bitmapBack.getWidth() > a.bitmapBack.getHeight() && ((BitmapDrawable) a.backPage.getDrawable()).getBitmap() == a.bitmapBack);
        a.btnNext.performClick();
        Intent share = next(a, ShareActivity.class);
        Bitmap card = BitmapFactory.decodeFile(share.getStringExtra(ShareActivity.class.getSimpleName()));
        assertEquals(a.lay_idView.getHeight(), card.getHeight());
        // Walks in from both ends of the row through the back side's middle, past near-white
        // pixels; what is left must be wider than the back view is high, showing the back saved
        // turned.
        int y = a.backPage.getTop() + a.backPage.getHeight() / 2, left = 0, right = card.getWidth() - 1;
        while (Color.green(card.getPixel(left, y)) > 235) left++;
        while (Color.green(card.getPixel(right, y)) > 235) right--;
        assertTrue(right - left > a.backPage.getHeight()); // the back is shown and saved turned, wider than high
        NoteGroup group = DBManager.getInstance().getAllNoteGroups().get(0);
        assertEquals("ID_Card", group.tag);
        // Both sides are saved as one image, so the group holds a single note.
        assertEquals(1, group.getNotes().size());
    }

    @Test
    public void idCropLoadsBothImages() throws Exception {
        Intent intent = new Intent().putStringArrayListExtra("images",
                new ArrayList<>(Arrays.asList(photo("f.jpg", Color.RED), photo("b.jpg", Color.BLUE))));
        IDCropActivity a = Robolectric.buildActivity(IDCropActivity.class, intent).setup().get();
        until(() -> a.bitmapFront != null && a.bitmapBack != null);
        // The back image is the blue-tinted photo, so its middle is blue.
        int c = mid(a.bitmapBack);
        assertTrue(Color.blue(c) > 200 && Color.red(c) < 40);
    }

    /** Whether b is the page turned a quarter left (or right), judged by dark and light on a grid. */
    static boolean turned(Bitmap page, Bitmap b, boolean left) {
        // Samples a 7 x 7 grid at eighths of the page and maps each point where a quarter turn
        // puts it: (x, y) goes to (y, w − 1 − x) for left and to (h − 1 − y, x) for right. A
        // sample matches when red and green fall on the same side of 128; 47 of the 49 must match,
        // and b's height must equal the page's width.
        int w = page.getWidth(), h = page.getHeight(), same = 0;
        for (int i = 1; i < 8; i++)
            for (int j = 1; j < 8; j++) {
                int x = w * i / 8, y = h * j / 8;
                int c = left ? b.getPixel(y, w - 1 - x) : b.getPixel(h - 1 - y, x);
                if ((Color.red(c) > 128) == (Color.red(page.getPixel(x, y)) > 128)
                        && (Color.green(c) > 128) == (Color.green(page.getPixel(x, y)) > 128)) same++;
            }
        return b.getHeight() == w && same >= 47;
    }

    static int mid(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static boolean isGray(int c) {
        // True only for exactly equal channels, as the gray filter produces.
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }
}

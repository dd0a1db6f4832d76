/*
 * Robolectric tests that drive the signature screens end to end: drawing on the SignatureActivity
 * pad, the signature tab in HomeActivity, viewing one in ImageActivity, and placing one on a page
 * in SignActivity. The tests share two pieces of state: the folder at
 * Const.FOLDERS.SIGN_IMAGE_PATH on disk and the static SignActivity.IS_SIGNED flag. clean()
 * empties the folder and clears the flag before each test, so file counts start at zero. The
 * static helpers touch, fill and the idle step are also used by SignedPageReturnTest to build
 * gestures and test images.
 */
package com.tortato.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mg.colorselector.CustomColorPickerDialog;
import com.tortato.android.R;
import com.tortato.android.db.models.SignGroup;
import com.tortato.android.fragment.signRvFragment;
import com.tortato.android.main.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The signature jobs, run through the screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {

    /**
     * Advances the paused main looper by 700 ms, so that posted work and short animations finish
     * before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** Down at the first point, moves through the others, up at the last. */
    public static boolean touch(View v, float... xy) {
        // Every event gets the same down and event time t. Points are read in x,y pairs: touch(v,
        // 20,20, 60,40, 100,30) sends DOWN(20,20), MOVE(60,40), MOVE(100,30), UP(100,30). A single
        // pair sends DOWN and UP at one point, which makes a tap.
        long t = SystemClock.uptimeMillis();
        boolean took = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // Only the DOWN result is returned, because a view that declines DOWN gets none of the
        // later events in that gesture.
        return took;
    }

    static File[] saved() {
        // listFiles gives null when the folder is missing or is not a directory; that case is
        // turned into an empty array so counts read 0.
        File[] files = new File(Const.FOLDERS.SIGN_IMAGE_PATH).listFiles();
        return files == null ? new File[0] : files;
    }

    static File write(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format comes from the file name: a ".png" name gives PNG, and any other name
            // gives JPEG at quality 100.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    public static File fill(int w, int h, int color, File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return write(b, file);
    }

    @Before
    public void clean() {
        // IS_SIGNED is static, so it would otherwise carry over from an earlier test in the same
        // process.
        for (File f : saved()) f.delete();
        SignActivity.IS_SIGNED = false;
    }

    private SignatureActivity pad() {
        SignatureActivity a = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        idle();
        return a;
    }

    private static View padView(View layout) {
        // The drawing surface is taken to be the first child of the pad's container layout.
        return ((ViewGroup) layout).getChildAt(0);
    }

    @Test
    public void drawnSignatureIsSavedAsPngAndListedInTheTab() {
        SignatureActivity a = pad();
        // The pad must accept the DOWN, or the stroke that follows is never drawn.
        assertTrue(touch(padView(a.findViewById(R.id.linearLayout)), 20, 20, 60, 40, 100, 30));
        a.findViewById(R.id.getsign).performClick();
        idle();
        // Saving must write exactly one decodable PNG and then close the pad.
        assertEquals(1, saved().length);
        assertTrue(saved()[0].getName().endsWith(".png"));
        assertNotNull(BitmapFactory.decodeFile(saved()[0].getPath()));
        assertTrue(a.isFinishing());

        // A fresh HomeActivity reads the folder when its signature tab (fragment tag "sign")
        // opens, so the file saved above must show up as one row and hide the empty view.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.menu_signature).performClick();
        idle();
        signRvFragment tab = (signRvFragment) home.getSupportFragmentManager().findFragmentByTag("sign");
        RecyclerView rv = tab.getView().findViewById(R.id.signGroup_rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void blankPadSavesNothing() {
        SignatureActivity a = pad();
        touch(padView(a.findViewById(R.id.linearLayout)), 20, 20, 60, 40);
        // Clearing after a stroke leaves the pad blank, so the save that follows writes nothing
        // and the pad stays open.
        a.findViewById(R.id.clear).performClick();
        a.findViewById(R.id.getsign).performClick();
        idle();
        assertEquals(0, saved().length);
        assertFalse(a.isFinishing());
    }

    @Test
    public void pickedColourDrawsTheSignature() {
        SignatureActivity a = pad();
        a.findViewById(R.id.color).performClick();
        idle();
        // The picker is looked up by the tag "dialog" in the platform fragment manager, not the
        // support one.
        CustomColorPickerDialog picker = (CustomColorPickerDialog) a.getFragmentManager().findFragmentByTag("dialog");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // The swatch is found by its view tag, the colour int itself.
        dialog.getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        touch(padView(a.findViewById(R.id.linearLayout)), 20, 20, 120, 20);
        a.findViewById(R.id.getsign).performClick();
        Bitmap b = BitmapFactory.decodeFile(saved()[0].getPath());
        // The stroke runs straight from (20,20) to (120,20), so the centre of the saved image is
        // expected to lie on the red line.
        assertEquals(Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    @Test
    public void imageActivityShowsTheSignatureAndClosesWithNone() throws Exception {
        Activity none = Robolectric.buildActivity(ImageActivity.class).setup().get();
        // With no extras, ImageActivity finishes at once.
        assertTrue(none.isFinishing());

        File sign = fill(40, 20, Color.BLACK, new File(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_1.png"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_signature).performClick();
        idle();
        RecyclerView rv = home.getSupportFragmentManager().findFragmentByTag("sign").getView().findViewById(R.id.signGroup_rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // HomeActivity may queue other starts ahead of the viewer, so the queue is drained until
        // the ImageActivity intent turns up.
        Intent intent = shadowOf(home).getNextStartedActivity();
        while (intent != null && !ImageActivity.class.getName().equals(intent.getComponent().getClassName()))
            intent = shadowOf(home).getNextStartedActivity();
        assertEquals(sign.getPath(), intent.getStringExtra(ImageActivity.PATH));

        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        idle();
        ViewPager pager = image.findViewById(R.id.photo_vp);
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(((android.widget.ImageView) pager.findViewById(R.id.preview_iv)).getDrawable());
        image.onBackPressed();
        assertTrue(image.isFinishing());
    }

    @Test
    public void saveWhoseFolderCannotBeMadeTakesTheDialogDown() throws Exception {
        // root is the parent of the sign folder. It is set aside under a ".moved" name so that it
        // can be restored in the finally block.
        File root = new File(Const.FOLDERS.SIGN_IMAGE_PATH).getParentFile(), moved = new File(root + ".moved");
        SignatureActivity a = pad();
        // A plain file put at root's path means the sign folder below it cannot be created. The
        // pad is built first, so only the save meets this.
        assertTrue(root.renameTo(moved) && root.createNewFile());
        try {
            touch(padView(a.findViewById(R.id.linearLayout)), 20, 20, 60, 40);
            a.findViewById(R.id.getsign).performClick();
            idle();
            // Even though the save fails, the latest dialog shown must be dismissed rather than
            // left on screen.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            root.delete();
            moved.renameTo(root);
        }
    }

    @Test
    public void recreatedImageActivityKeepsOneViewerShowingTheSignature() throws Exception {
        File sign = fill(40, 20, Color.BLACK, new File(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_1.png"));
        ArrayList<SignGroup> groups = new ArrayList<>(Collections.singletonList(new SignGroup(sign.getPath())));
        // The intent carries the path and a Parcels-wrapped list of one SignGroup, keyed by that
        // class's simple name.
        Intent intent = new Intent().putExtra(ImageActivity.PATH, sign.getPath())
                .putExtra(SignGroup.class.getSimpleName(), Parcels.wrap(groups));
        ActivityController<ImageActivity> c = Robolectric.buildActivity(ImageActivity.class, intent).setup();
        // Recreating rebuilds the activity from its saved state. After that there must still be
        // exactly one fragment and one page, with no copy restored next to a new one.
        c.recreate();
        idle();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
        ViewPager pager = c.get().findViewById(R.id.photo_vp);
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(((android.widget.ImageView) pager.findViewById(R.id.preview_iv)).getDrawable());
    }

    @Test
    public void signActivityPlacesMovesScalesDeletesAndSignsThePage() throws Exception {
        fill(40, 20, Color.BLACK, new File(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_1.png"));
        // The page is a 120x160 white JPEG. The same file URI is passed as both "image" and
        // "path", so signing writes back onto this file.
        File page = fill(120, 160, Color.WHITE, new File(Const.FOLDERS.CROP_IMAGE_PATH, "page.jpg"));
        String uri = Uri.fromFile(page).toString();
        SignActivity a = Robolectric.buildActivity(SignActivity.class,
                new Intent().putExtra("image", uri).putExtra("path", uri)).setup().get();
        idle();
        RecyclerView rv = a.findViewById(R.id.signGroup_rv);
        ViewGroup layer = a.findViewById(R.id.rl_sign_view);

        // A new one drawn in the dialog is placed and kept in the list.
        a.findViewById(R.id.sign_new).performClick();
        idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        touch(padView(d.findViewById(R.id.linearLayout)), 10, 10, 50, 30);
        d.findViewById(R.id.getsign).performClick();
        idle();
        assertEquals(1, layer.getChildCount());
        // The new drawing joins the one written above, so there are two files and two rows.
        assertEquals(2, saved().length);
        assertEquals(2, rv.getAdapter().getItemCount());
        // It is in edit, centred: strokes (10,10)-(50,30) plus the 4 px stroke each side make
        // 48x28, so the delete handle sits at (36,66).
        assertTrue(touch(layer, 36, 66));
        assertEquals(0, layer.getChildCount());

        // The saved 40x20 one, picked from the list, lands centred on the 120x160 page: (40,70)-(80,90).
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(1, layer.getChildCount());
        touch(layer, 60, 80, 70, 100);          // moved by (10,20): (50,90)-(90,110)
        touch(layer, 90, 110, 110, 120);        // scale handle dragged to twice the distance: (30,80)-(110,120)
        // A DOWN that misses every sticker is declined by the layer.
        assertFalse(touch(layer, 10, 10));      // off the sticker

        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's sign item is passed straight to onOptionsItemSelected instead of being
        // clicked.
        a.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.sign));
        idle();
        assertTrue(SignActivity.IS_SIGNED);
        assertTrue(a.isFinishing());
        Bitmap signed = BitmapFactory.decodeFile(page.getPath());
        // The signed result overwrites the page file at its original width.
        assertEquals(120, signed.getWidth());
        // Points (35,85) and (105,115) fall inside the scaled sticker (30,80)-(110,120), so they
        // are dark. Points (60,40) and (60,130) lie outside it and stay white. The red channel is
        // checked against loose bounds because the page is stored as JPEG.
        assertTrue(Color.red(signed.getPixel(35, 85)) < 60);
        assertTrue(Color.red(signed.getPixel(105, 115)) < 60);
        assertTrue(Color.red(signed.getPixel(60, 40)) > 200);
        assertTrue(Color.red(signed.getPixel(60, 130)) > 200);
    }
}

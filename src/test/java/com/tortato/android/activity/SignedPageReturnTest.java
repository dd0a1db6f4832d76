/*
 * Robolectric test checking that PreviewActivity shows a page's new signature after the user
 * returns from SignActivity. It writes a signature and a white 120x160 page with
 * SignJobsTest.fill, and stores the page as a note in a new database group. It then opens the
 * preview from a plain Activity and follows the sign button's intent into SignActivity. The
 * preview is paused and stopped while SignActivity places the saved signature and signs.
 * Restarting the preview must then show a dark centre where it was white before.
 */
package com.tortato.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.tortato.android.R;
import com.tortato.android.db.DBManager;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.main.Const;
import com.tortato.android.views.PinchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** A page signed in SignActivity shows the signature in the preview when the user comes back. */
@RunWith(RobolectricTestRunner.class)
public class SignedPageReturnTest {

    /**
     * Each of the 100 rounds sleeps 20 ms of real time, which lets work off the main thread move
     * on, and then runs 50 ms of main-looper time. That adds up to 2 s real and 5 s looper. The
     * shown bitmap's centre pixel is read, which for 120x160 is (60,80).
     */
    private static int centre(PinchImageView view) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void signedPageShowsOnReturn() throws Exception {
        // Nothing resets the static flag before this test, so it is cleared by hand.
        SignActivity.IS_SIGNED = false;
        SignJobsTest.fill(40, 20, Color.BLACK, new File(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_1.png"));
        File page = SignJobsTest.fill(120, 160, Color.WHITE, new File(Const.FOLDERS.CROP_IMAGE_PATH, "signed.jpg"));
        NoteGroup group = DBManager.getInstance().createNoteGroup("Contract", "Single");
        DBManager.getInstance().addNote(group, page.getName(), page.getPath());
        group.getNotes();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewActivity.startPreviewActivity(group, 0, from, new int[]{0, 0}, 120, 160);
        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        PinchImageView shown = preview.get().findViewById(R.id.preview_iv);
        assertEquals(Color.WHITE, centre(shown));

        preview.get().findViewById(R.id.sign_ib).performClick();
        Intent signIntent = shadowOf(preview.get()).getNextStartedActivity();
        // The preview is paused and stopped, as it would be while SignActivity covers it.
        preview.pause().stop();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, signIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        RecyclerView saved = sign.findViewById(R.id.signGroup_rv);
        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        Toolbar toolbar = sign.findViewById(R.id.toolbar);
        sign.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.sign));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(sign.isFinishing());

        preview.restart().start().resume();
        // The 40x20 signature lands centred on the page at (40,70)-(80,90), which covers the
        // centre (60,80), so the reloaded preview must show a dark pixel there.
        assertTrue(Color.red(centre(shown)) < 60);
    }
}

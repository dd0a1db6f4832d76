/*
 * Test helpers shared by the documents tests under Robolectric. They write small two-colour page
 * images to external storage, store groups of those pages through DBManager, and force a
 * RecyclerView to measure and lay out so its rows exist. They also search a view tree for a widget
 * of a given type and drive the paused main looper until a condition holds. Tests call
 * freshFileProvider before building activities, seed data with group or image, then reach rows
 * through laidOut or row.
 */
package com.tortato.android.docs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tortato.android.db.DBManager;
import com.tortato.android.db.models.NoteGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared set-up for the documents tests: page images, stored groups, laid-out lists, waiting. */
final class DocsFixtures {

    /** FileProvider keeps its roots in a static cache, while each test has its own storage folder. */
    static void freshFileProvider() throws Exception {
        // The private static field is read by name through reflection; clearing its map makes the
        // next lookup build the roots again from the current test's storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the main-looper tasks that are due now without moving the clock, so delayed posts stay
     * pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times: each pass sleeps 20 ms of real time for background threads, then
     * advances the looper clock 20 ms so posted callbacks run. That is about six seconds at most,
     * and the final assert makes a timeout fail the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** A 40x20 page, left half red, right half blue. */
    static File image(String name, Bitmap.CompressFormat format) throws IOException {
        // Files go into a DocsTest folder under external storage, and reusing a name overwrites
        // the earlier file.
        File dir = new File(Environment.getExternalStorageDirectory(), "DocsTest");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) bitmap.setPixel(x, y, Color.BLUE);
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /**
     * Pages are named from the group name plus an index, such as Bills0 and Bills1.jpg. Advancing
     * the looper clock by one second before each page gives every page a distinct, later time.
     */
    static NoteGroup group(String name, String tag, int pages) throws IOException {
        NoteGroup group = DBManager.getInstance().createNoteGroup(name, tag);
        for (int i = 0; i < pages; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            DBManager.getInstance().addNote(group, name + i, image(name + i + ".jpg", Bitmap.CompressFormat.JPEG).getPath());
        }
        return group;
    }

    /**
     * The exact 480x4000 size is tall enough for every row of these small lists to be bound;
     * findViewHolderForAdapterPosition returns null for a row that was not laid out.
     */
    static RecyclerView laidOut(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /**
     * Throws a NullPointerException if the position has no laid-out holder.
     */
    static View row(Activity activity, int id, int position) {
        return laidOut(activity.getWindow().getDecorView(), id).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Searches depth-first, checking the view itself before its children, and returns the first
     * match or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Runs the app from its launcher intent under Robolectric and follows each activity it starts
 * until HomeActivity shows its documents tab. start builds and resumes each activity, records it
 * in order and calls save. save lays out the window at 480 x 800 and writes it as a PNG. The test
 * loop advances the main looper so the splash's timed steps run, and follows each newly started
 * activity.
 */
package com.tortato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tortato.android.activity.HomeActivity;
import com.tortato.android.fragment.noteRvFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: runs the app from its launcher intent, lets the splash's delays pass, follows
 * every activity that is started, prints each one and saves a PNG of its screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesHomeWithDocumentsTab() throws Exception {
        // The launch intent names the launcher activity's component, which start needs because it
        // loads the class from that name.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertNotNull(launch);
        List<Activity> reached = new ArrayList<>();
        Activity current = start(launch, reached);
        // 40 steps of 500 ms give the app 20 s of looper time; each step follows at most one
        // started activity and then watches that one.
        for (int step = 0; step < 40; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = start(next, reached);
            }
        }
        HomeActivity home = null;
        // If HomeActivity was reached more than once, the last one is checked.
        for (Activity activity : reached) {
            if (activity instanceof HomeActivity) home = (HomeActivity) activity;
        }
        assertNotNull("HomeActivity was not reached", home);
        assertEquals(SplashScreen.class, reached.get(0).getClass());
        assertTrue(home.getSupportFragmentManager()
                .findFragmentByTag("note") instanceof noteRvFragment);
        // reached.size() + 1 gives home's final screen its own file instead of overwriting the one
        // taken when it started: with two activities reached, 02-HomeActivity.png is followed by
        // 03-HomeActivity.png.
        save(home, reached.size() + 1);
    }

    private Activity start(Intent intent, List<Activity> reached) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        reached.add(activity);
        System.out.println("Reached activity: " + type.getSimpleName());
        // Runs what those callbacks posted before the screen is saved.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, reached.size());
        return activity;
    }

    private void save(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 480, height = 800;
        // The decor view is measured and laid out by hand at exactly 480 x 800, so every
        // screenshot has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The two-digit index keeps the files in the order they were reached, e.g.
        // 01-SplashScreen.png.
        File file = new File(dir, String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved screen: " + file.getPath());
    }
}

/*
 * Robolectric tests of what HomeActivity does around its ads area: filling or hiding the native ad
 * placeholder, the in-app update check, the first-launch privacy screen, and a held press on a
 * tab. The ad models are static fields on Constant; reset() clears them before each test, and each
 * case sets them again before calling start(). start() builds a full HomeActivity and runs only
 * the main-looper tasks that are already due. Each assertion then reads the views, the
 * started-activity queue or the log that this start produced.
 */
package com.tortato.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.tortato.android.R;
import com.tortato.android.activity.HomeActivity;
import com.tortato.android.activity.PrivacyActivity;
import com.tortato.android.ads.models.AppNextAd;
import com.tortato.android.ads.models.FacebookAd;
import com.tortato.android.ads.models.GoogleAd;
import com.tortato.android.db.MyPreference;
import com.tortato.android.fragment.signRvFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** What HomeActivity does with the ads area: native ad, update check, privacy note, press animation. */
@RunWith(RobolectricTestRunner.class)
public class AdsHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // These are static, so models set by an earlier test would still be seen by the next
        // HomeActivity.
        Constant.googleAd = null;
        Constant.facebookAd = null;
        Constant.appnextAd = null;
    }

    private HomeActivity start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // idle(0) runs what is already queued without moving the looper clock forward.
        idle(0);
        return home;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void nativeAdFillsOrHidesThePlaceholderOnEachPlatform() {
        // 3 platforms times 2 ids give 6 cases, and each case builds a new HomeActivity.
        for (String platform : new String[]{"Admob", "Facebook", "Appnext"}) {
            for (String nativeId : new String[]{"n", ""}) {
                new MyPreference(app).setString(app, "ads_plat_form", platform);
                // The same JSON is parsed into all three models, so whichever platform the
                // preference picks sees the same ids.
                String json = "{\"interstitial_id\":\"i\",\"native_id\":\"" + nativeId + "\"}";
                Constant.googleAd = new Gson().fromJson(json, GoogleAd.class);
                Constant.facebookAd = new Gson().fromJson(json, FacebookAd.class);
                Constant.appnextAd = new Gson().fromJson(json, AppNextAd.class);

                FrameLayout placeholder = start().findViewById(R.id.fl_adplaceholder);
                // A label for assertion messages, such as "Facebook ''".
                String what = platform + " '" + nativeId + "'";
                // An empty native id must leave the placeholder hidden and empty. Otherwise it
                // must be visible, with a TextView reading "Ad" as its first child.
                if (nativeId.isEmpty()) {
                    assertEquals(what, View.GONE, placeholder.getVisibility());
                    assertEquals(what, 0, placeholder.getChildCount());
                } else {
                    assertEquals(what, View.VISIBLE, placeholder.getVisibility());
                    assertEquals(what, "Ad", ((TextView) placeholder.getChildAt(0)).getText().toString());
                }
            }
        }
    }

    @Test
    public void updateCheckFindsNone() {
        // The log is cleared so that only entries from this start are checked.
        ShadowLog.clear();
        start();
        boolean answered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("checkUpdate")) {
            // At least one "checkUpdate" entry must report UPDATE_NOT_AVAILABLE, and no entry may
            // say an update is available.
            answered |= item.msg.equals("updateAvailability:" + UpdateAvailability.UPDATE_NOT_AVAILABLE);
            assertFalse(item.msg.equals("update available"));
        }
        assertTrue(answered);
    }

    @Test
    public void privacyNoteOnlyOnFirstLaunchAndItsButtonClosesIt() {
        HomeActivity first = start();
        Intent next = shadowOf(first).getNextStartedActivity();
        // The first launch in a test starts PrivacyActivity, whose accept button closes it.
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        privacy.findViewById(R.id.btn_privacy_accept).performClick();
        assertTrue(privacy.isFinishing());

        // A second HomeActivity in the same test, after the note was accepted, starts nothing.
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void pressedTabStillSwitches() {
        HomeActivity home = start();
        View tab = home.findViewById(R.id.menu_signature);
        long now = SystemClock.uptimeMillis();
        // Both events are at (1,1), inside the tab, with UP 200 ms after DOWN. This mimics a held
        // press, and the press animation must not stop the tab from switching.
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(200);
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 1, 1, 0));
        // The extra 300 ms lets the release finish before the shown fragment is checked.
        idle(300);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("sign") instanceof signRvFragment);
    }
}

/*
 * Drives the splash screen and checks what it leaves behind: the fetched ad config stored in
 * preferences, and then exactly one start of HomeActivity, either after a progress dialog and an
 * interstitial that closes, or straight away. Each test clears the static ad config in Constant,
 * starts the activity through start(), and then advances the main looper by fixed amounts. This
 * makes the splash's delay and its later callbacks run in a known order. The assertion helpers
 * consume started intents, so the order in which a test calls them matters.
 */
package com.tortato.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.tortato.android.SplashScreen;
import com.tortato.android.activity.HomeActivity;
import com.tortato.android.ads.AdsProviders.AdmobAdManager;
import com.tortato.android.ads.AdsProviders.AppNextAdsManager;
import com.tortato.android.ads.models.AppNextAd;
import com.tortato.android.db.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;

/** The splash: remote config into preferences, then Home through the interstitial or straight. */
@RunWith(RobolectricTestRunner.class)
public class AdsSplashTest {
    private SplashScreen splash;
    private MyPreference prefs;

    @Before
    public void reset() {
        // Clearing the static configs means the config fetched by this test's splash is the one
        // that gets checked, not one left loaded by an earlier test.
        Constant.googleAd = null;
        Constant.facebookAd = null;
        Constant.appnextAd = null;
    }

    /** Starts the splash and lets the config callbacks and ad loads run (not its delay). */
    private ActivityController<SplashScreen> start() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        splash = controller.get();
        // idle(0) runs only tasks that are already due, so callbacks posted with a delay, such as
        // the splash's own wait, stay queued.
        idle(0);
        // The preferences are read only after the config callbacks have had their chance to write
        // them.
        prefs = new MyPreference(splash);
        return controller;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertHome() {
        // getNextStartedActivity removes the intent it returns, so the null check below sees only
        // starts made after this one.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Ten more seconds of looper time let any delayed second navigation fire before the check
        // that none came.
        idle(10000);
        assertNull("Home opened once", shadowOf(splash).getNextStartedActivity());
    }

    /** At the end of the 3600 ms delay: a progress dialog (ad coming), nothing started yet. */
    private void assertAdComing() {
        idle(3600);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != null && progress.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1000);
        assertFalse(progress.isShowing());
    }

    @Test
    public void storesConfigAndLandsOnHomeThroughTheClosedAd() {
        start();
        // The fetched config must already be in preferences and Constant: an interval of "0", the
        // platform "Admob" and a non-empty interstitial id.
        assertEquals("0", prefs.getString(splash, "ITimeInterval"));
        assertEquals("Admob", prefs.getString(splash, "ads_plat_form"));
        assertTrue(Constant.googleAd.getInterstitial_id().length() > 0);
        // A newly built manager reports the interstitial as loaded, so the loaded ad is held
        // outside any single manager instance.
        assertTrue(new AdmobAdManager(splash).getInterstitialAd().isLoaded());

        assertAdComing();
        assertHome();
        // The shown time is kept and the next interstitial is already loading.
        assertFalse(prefs.getString(splash, "stored_interstitial_time").isEmpty());
        // Lets the reload that was started when the ad closed complete before it is checked.
        idle(0);
        assertTrue(new AdmobAdManager(splash).getInterstitialAd().isLoaded());
    }

    @Test
    public void appnextAdIsShownAndClosedToo() {
        start();
        // The splash's own fetch named "Admob", so the platform is switched afterwards and the
        // Appnext interstitial is loaded by hand.
        prefs.setString(splash, "ads_plat_form", "Appnext");
        Constant.appnextAd = new Gson().fromJson("{\"interstitial_id\":\"i\",\"native_id\":\"n\"}", AppNextAd.class);
        new AppNextAdsManager(splash).loadInterstitialAd(splash, Constant.appnextAd.getInterstitial_id());
        idle(0);

        assertAdComing();
        assertHome();
        assertFalse(prefs.getString(splash, "stored_interstitial_time").isEmpty());
    }

    @Test
    public void unknownPlatformUnloadedAdOrOfflineGoStraightHome() {
        // Three runs share one test: run 0 names an unknown platform, run 1 holds an Admob ad that
        // is not ready, and run 2 has no active network. Each run must end on Home with no dialog
        // shown.
        for (int run = 0; run < 3; run++) {
            // Forgets the previous run's dialog, so the null check below is about this run alone.
            ShadowDialog.reset();
            if (run == 2) {
                ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network the device looks offline; this is set before start so the
                // splash sees it from its first step.
                shadowOf(cm).setActiveNetworkInfo(null);
            }
            start();
            if (run == 0) prefs.setString(splash, "ads_plat_form", "Unknown");
            // An empty unit id fails to load, so the held interstitial is not ready.
            if (run == 1) new AdmobAdManager(splash).loadInterstitialAd(splash, "");
            idle(0);

            // After the full delay, with no ad to show, Home must already have been started.
            idle(3600);
            assertHome();
            assertNull(ShadowDialog.getLatestDialog());
            if (run == 1) {
                // A new load with the configured id was started on the way out.
                idle(0);
                assertTrue(new AdmobAdManager(splash).getInterstitialAd().isLoaded());
            }
        }
    }

    @Test
    public void returningToTheSplashFromTheAdStillOpensHomeOnce() {
        ActivityController<SplashScreen> controller = start();
        assertAdComing();
        // The ad's own screen has closed, so the splash comes to the foreground again.
        controller.pause().stop().restart().start().resume();
        assertHome();
    }

    /** Pacing: an interval of 1000 is one minute, also across the hour, with the locale's own digits. */
    @Test
    @Config(qualifiers = "ar-rEG", instrumentedPackages = "com.tortato.android.db")
    public void nextInterstitialIsDueOneIntervalAfterTheLast() {
        Context context = RuntimeEnvironment.getApplication();
        MyPreference pacing = new MyPreference(context);
        pacing.setString(context, "ITimeInterval", "1000");
        // The ad is marked shown ten seconds before a full hour. After 30 s it is 20 s past the
        // hour and not yet due; after 61 s in total, more than a minute has passed and it is due.
        SystemClock.setCurrentTimeMillis(Instant.parse("2026-12-16T13:59:50Z").toEpochMilli());
        pacing.setShowedInterstitialTime(context);
        idle(30000);
        assertFalse(pacing.isTimeToShowInterstitial(context));
        idle(31000);
        assertTrue(pacing.isTimeToShowInterstitial(context));
    }
}

/*
 * Wraps one private SharedPreferences file with typed getters and setters and tracks when an
 * interstitial was last shown. Times and the interval are stored as text, in units of 1000 per
 * minute. isTimeToShowInterstitial parses both entries, so each must be written before it is
 * called. Setters use apply, which queues the write rather than waiting for disk.
 */
package com.tortato.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MyPreference {
    public static final String PREFS_NAME = "appname_prefs"; // preference file name
    public String KEY_TAG = "tag";
    public String KEY_HOME_GRID = "laynote";
    public String KEY_NOTE_GRID = "laygroup";
    public String KEY_SORT_GROUP = "sortgroup";
    public String KEY_SORT_NOTE = "sortnotes";
    public String KEY_SORT_ORDER_GROUP = "sortordergroup";
    public String KEY_SORT_ORDER_NOTE = "sortordernotes";
    public String KEY_VOL = "volumeClick";
    private Context context;
    private SharedPreferences prefs;

    public MyPreference(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getLaunchCount(Context con) {
        // The Context argument in each accessor is used only to reopen the file when prefs is
        // null.
        if (prefs == null)
            prefs = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        int launchCount = prefs.getInt("launch_count", 0);

        // Returns the count from before the increment, and writes stop once the stored value
        // reaches 11: the first call returns 0 and stores 1, the eleventh returns 10 and stores
        // 11, and every later call returns 11 without writing.
        if (launchCount <= 10) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("launch_count", launchCount + 1);
            editor.apply();
        }

        return launchCount;
    }

    public boolean sharedPreferenceExist(Context context, String key) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Negates contains, so the result is true when the key has no stored entry.
        return !prefs.contains(key);
    }

    public void setInt(Context context, String key, int value) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value)
                .apply();
    }

    public int getInt(Context context, String key) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so it cannot be told apart from a stored 0.
        return prefs.getInt(key, 0);
    }

    public void setString(Context context, String key, String value) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value)
                .apply();
    }

    public String getString(Context context, String key) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }
    public String getString(Context context, String key, String defaultValue) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value)
                .apply();
    }

    public boolean getBoolean(Context context, String key) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static double getCurrentTime() {
        // Minutes since the epoch scaled by 1000, so one minute is 1000 units. The value grows
        // evenly with time and, with no formatting, does not depend on the locale's digits.
        return System.currentTimeMillis() / 60.0;
    }

    public float getITimeInterval(Context context) {

        // An absent key yields an empty string, and Float.parseFloat throws NumberFormatException
        // on it.
        return Float.parseFloat(prefs.getString("ITimeInterval", ""));

    }

    public void setShowedInterstitialTime(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Uses the same encoding as getCurrentTime, so the two can be subtracted.
        double shownTime = getCurrentTime();
        SharedPreferences.Editor editor = prefs.edit();
        // Saved as the decimal text of the double so that getShowedInterstitialTime can parse it
        // back with Double.parseDouble.
        editor.putString("stored_interstitial_time", String.valueOf(shownTime))
                .apply();
    }

    public double getShowedInterstitialTime(Context context) {
        // Throws NumberFormatException until setShowedInterstitialTime has run once, because the
        // default is an empty string.
        return Double.parseDouble(prefs.getString("stored_interstitial_time", ""));
    }

    /**
     * Example: with an interval of 5000 (five minutes) and a show stored at 1000000, a current
     * time of 1006000 gives a gap of 6000 and returns true, while 1004000 gives 4000 and returns
     * false.
     */
    public boolean isTimeToShowInterstitial(Context context) {

        // These logs call each getter a second time, so every parse below has already run once
        // here.
        Log.e("getCurrentTimeTo----->", "isTimeToShowAd: " + getCurrentTime());
        Log.e("getShowedTime----->", "isTimeToShowAd: " + getShowedInterstitialTime(context));
        Log.e("getITimeInterval----->", "isTimeToShowAd: " + getITimeInterval(context));

        // The interval is in the same units as the stored and current times: 1000 a minute.
        if (getCurrentTime() - getShowedInterstitialTime(context) >= getITimeInterval(context))
            return true;
        else
            return false;
    }

}

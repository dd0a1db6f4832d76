package com.tortato.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wraps the single private preference file. The Context arguments are only used to reopen it if
 * prefs is null.
 */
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
        if (prefs == null)
            prefs = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        int launchCount = prefs.getInt("launch_count", 0);

        // Counting stops once the stored value reaches 11. The value before the increment is
        // returned: stored 0 returns 0 and writes 1, stored 10 returns 10 and writes 11, and
        // stored 11 returns 11 and writes nothing.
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
        // Returns true when the key is not present.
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

    public static float getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        // Minutes and seconds become "mm.ss" scaled by 1000, so 12:34 gives about 12340. Hours are
        // dropped, so the value repeats every hour.
        return Float.parseFloat(df.format(new Date()).replace(":", ".")) * 1000;
    }

    public float getITimeInterval(Context context) {

        // The empty default makes parseFloat throw, so "ITimeInterval" must already hold a numeric
        // string.
        return Float.parseFloat(prefs.getString("ITimeInterval", ""));

    }

    public void setShowedInterstitialTime(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        // Uses the same mm.ss times 1000 encoding as getCurrentTime, so the two can be subtracted.
        float timeTo = Float.parseFloat(df.format(new Date()).replace(":", ".")) * 1000;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("stored_interstitial_time", String.valueOf(timeTo))
                .apply();
    }

    public float getShowedInterstitialTime(Context context) {
        // This throws unless setShowedInterstitialTime has stored a time first.
        return Float.parseFloat(prefs.getString("stored_interstitial_time", ""));
    }

    public boolean isTimeToShowInterstitial(Context context) {

        Log.e("getCurrentTimeTo----->", "isTimeToShowAd: " + getCurrentTime());
        Log.e("getShowedTime----->", "isTimeToShowAd: " + getShowedInterstitialTime(context));
        Log.e("getITimeInterval----->", "isTimeToShowAd: " + getITimeInterval(context));

        // The interval must be in the same mm.ss times 1000 units as the stored and current times.
        if (getCurrentTime() - getShowedInterstitialTime(context) >= getITimeInterval(context))
            return true;
        else
            return false;
    }

}

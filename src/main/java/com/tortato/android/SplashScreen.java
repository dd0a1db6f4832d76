/*
 * Runs the launch screen: it fetches remote-config values, records which ad network to use, loads
 * that network's interstitial ids, and then opens HomeActivity. onStart sets up Firebase Remote
 * Config and starts two fetches. The fetch for the showplatform key stores the platform in
 * MyPreference. Through loadAdIds it then starts one more fetch for that platform's JSON ids and
 * schedules navigation 3600 ms later. The id handlers parse the JSON with Gson, start an
 * interstitial load and publish the parsed ids in static Constant fields. When the timer fires,
 * showInterstitialAd reads the stored platform and those fields and shows a loaded Admob or
 * Appnext interstitial if one is ready; otherwise it goes straight to HomeActivity.
 */
package com.tortato.android;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.tortato.android.activity.HomeActivity;
import com.tortato.android.ads.AdsProviders.AdmobAdManager;
import com.tortato.android.ads.AdsProviders.AppNextAdsManager;
import com.tortato.android.ads.AdsProviders.FacebookAdsManager;
import com.tortato.android.ads.Constant;
import com.tortato.android.ads.models.AppNextAd;
import com.tortato.android.ads.models.FacebookAd;
import com.tortato.android.ads.models.GoogleAd;
import com.tortato.android.db.MyPreference;
import com.tortato.android.utils.AppUtility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

public class SplashScreen extends AppCompatActivity {


  /**
   * Created in onStart, so it is null until then; the null check in onStart relies on it as the
   * marker that startup already ran.
   */
  MyPreference myPreference;
  FirebaseRemoteConfig firebaseRemoteConfig;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_scree);

  }

  @Override
  protected void onStart() {
    super.onStart();
    // The fetches and the delayed navigation start once per screen: a return to the foreground,
    // e.g. from the interstitial, must not start them, and open HomeActivity, again.
    if (myPreference != null) return;
    myPreference = new MyPreference(this);
    firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
    // The settings use only the builder's defaults; nothing else is configured.
    firebaseRemoteConfig.setConfigSettingsAsync(settingsBuilder.build());
    // The XML defaults supply the values that getString returns when nothing fetched has been
    // activated.
    firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    // Both fetches run at once and may finish in either order; only the platform fetch leads on to
    // the ad-id fetch and the navigation timer.
    RemoteConfigCustomTimeInterval();
    RemoteConfigCustomShowPlatform();
  }

  private void RemoteConfigCustomTimeInterval() {
    // A cache expiry of 0 makes every fetch ask the backend instead of reusing cached values.
    firebaseRemoteConfig.fetch(0).addOnCompleteListener(SplashScreen.this,
      new OnCompleteListener<Void>() {
        @Override
        public void onComplete(@NonNull Task<Void> task) {

          if (task.isSuccessful()) {
            firebaseRemoteConfig.activateFetched();

          }

          // Read whether or not the fetch succeeded, so it falls back to the active or default
          // value. A blank result is stored as "0"; a value such as "30" is stored unchanged.
          String timeInterval = firebaseRemoteConfig.getString("ITimeInterval");
          Log.e("timeInterval----->", "RemoteConfigCustomShowPlatform: " + timeInterval);

          if (TextUtils.isEmpty(timeInterval)) {
            myPreference.setString(SplashScreen.this, "ITimeInterval", "0");
          } else {
            myPreference.setString(SplashScreen.this, "ITimeInterval", String.valueOf(timeInterval));
          }


        }
      });


  }

  private void RemoteConfigCustomShowPlatform() {

    firebaseRemoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override
      public void onComplete(@NonNull Task<Void> task) {

        if (task.isSuccessful()) {
          firebaseRemoteConfig.activateFetched();
        } else {
          Log.e("platFormE----->", "RemoteConfigCustomShowPlatform: " + task.getException().toString());
        }
        // This is read even after a failed fetch, so it holds the active or default value, and
        // loadAdIds schedules the navigation once either way.
        String showplatform = firebaseRemoteConfig.getString("showplatform");
        Log.e("platForm----->", "RemoteConfigCustomShowPlatform: " + showplatform);
        // Saved so that showInterstitialAd, which runs 3600 ms later from the timer, can pick the
        // ad branch without the remote-config object.
        myPreference.setString(SplashScreen.this, "ads_plat_form", showplatform);
        loadAdIds(showplatform);

      }
    });
  }

  private void loadAdIds(String show_platform) {

    // Both tests must hold, so this branch runs only for null. An empty string takes the else
    // branch, matches no name, and still reaches loadAdOrNavigation.
    if (show_platform == null && TextUtils.isEmpty(show_platform)) {
      loadAdOrNavigation();
    } else {

      // Matching ignores case, so "admob" and "ADMOB" both select Admob. Each platform branch
      // starts yet another fetch for its JSON key.
      if (show_platform.equalsIgnoreCase("Admob")) {
        RemoteConfigCustomAdmob();
      } else if (show_platform.equalsIgnoreCase("Facebook")) {
        RemoteConfigCustomFacebook();
      } else if (show_platform.equalsIgnoreCase("Appnext")) {
        RemoteConfigCustomAppnext();
      }
      // Called without waiting for the id fetch, so the 3600 ms timer races it; if the ids arrive
      // late, the Constant field is still null and the ad is skipped.
      loadAdOrNavigation();
    }

  }

  private void loadAdOrNavigation() {

    // The no-argument Handler posts to the calling thread's looper, the main thread when reached
    // from the task listener.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {

        // When offline, the ad path is skipped entirely and HomeActivity opens right away.
        if (AppUtility.check_internet(SplashScreen.this)) {
          showInterstitialAd();
        } else {
          navigateToMainScreen();
        }

      }
    }, 3600);

  }

  private void RemoteConfigCustomAppnext() {
    firebaseRemoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override
      public void onComplete(@NonNull Task<Void> task) {

        if (task.isSuccessful()) {
          firebaseRemoteConfig.activateFetched();
        } else {
          Log.e("ApppnextE---->", "RemoteConfigCustomShowPlatform: " + task.getException().toString());
        }
        String appnextJson = firebaseRemoteConfig.getString("Appnext");
        Log.e("Apppnext----->", "RemoteConfigCustomShowPlatform: " + appnextJson);
        setAppNextData(appnextJson);

      }
    });


  }

  private void RemoteConfigCustomFacebook() {
    firebaseRemoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override
      public void onComplete(@NonNull Task<Void> task) {

        if (task.isSuccessful()) {
          firebaseRemoteConfig.activateFetched();
        } else {
          Log.e("FacebookE---->", "RemoteConfigCustomShowPlatform: " + task.getException().toString());
        }
        String facebookJson = firebaseRemoteConfig.getString("Facebook");
        Log.e("Facebook----->", "RemoteConfigCustomShowPlatform: " + facebookJson);
        setFacebookData(facebookJson);

      }
    });


  }

  private void RemoteConfigCustomAdmob() {
    firebaseRemoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override
      public void onComplete(@NonNull Task<Void> task) {

        if (task.isSuccessful()) {
          firebaseRemoteConfig.activateFetched();
        }
        String admobJson = firebaseRemoteConfig.getString("Admob");
        Log.e("Admob----->", "RemoteConfigCustomShowPlatform: " + admobJson);
        setAdMobData(admobJson);

      }
    });


  }

  private void setAppNextData(String adJson) {
    if (!TextUtils.isEmpty(adJson)) {
      // Gson can return null, for instance for the JSON literal null, so the result is checked
      // before use.
      AppNextAd appNextAd = new Gson().fromJson(adJson, AppNextAd.class);
      if (appNextAd != null) {
        new AppNextAdsManager(SplashScreen.this).loadInterstitialAd(SplashScreen.this, appNextAd.getInterstitial_id());
        // Set after the load starts; showInterstitialAd treats a non-null value as proof that ids
        // exist for this platform.
        Constant.appnextAd = appNextAd;
      }
    }
  }

  private void setAdMobData(String adJson) {
    if (!TextUtils.isEmpty(adJson)) {
      GoogleAd admobAd = new Gson().fromJson(adJson, GoogleAd.class);
      if (admobAd != null) {
        // The app id is applied and MobileAds initialised before the interstitial load is
        // requested.
        setGoogleAdMobMetadata(admobAd.getApp_id());
        new AdmobAdManager(SplashScreen.this).loadInterstitialAd(SplashScreen.this, admobAd.getInterstitial_id());
        Constant.googleAd = admobAd;
      }
    }
  }

  private void setFacebookData(String adJson) {
    if (!TextUtils.isEmpty(adJson)) {
      FacebookAd facebookAd = new Gson().fromJson(adJson, FacebookAd.class);
      if (facebookAd != null) {
        new FacebookAdsManager(SplashScreen.this).loadInterstitialAd(SplashScreen.this, facebookAd.getInterstitial_id());
        Constant.facebookAd = facebookAd;
      }
    }
  }


  private void setGoogleAdMobMetadata(String app_id) {

    try {

      ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      // Logs the manifest's AdMob application id before and after overwriting it in the returned
      // metadata bundle.
      Log.e("Before----->", "onComplete: before===>" + applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID"));
      applicationInfo.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", app_id);
      Log.e("After----->", "onComplete: after===>" + applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID"));


    } catch (PackageManager.NameNotFoundException e) {
      Log.e("Error----->", "setGoogleAdMobMetadata: " + e.toString());

      e.printStackTrace();
    }

    // Runs even when the package lookup failed, so initialisation always receives the remote app
    // id.
    MobileAds.initialize(this, app_id);
  }

  private void showInterstitialAd() {
    Log.e("AdsManager", "showInterstitialAd");
    try {
      String showPlatForm = this.myPreference.getString(SplashScreen.this, "ads_plat_form");
      Log.e("AdsManager", "showPlatForm:" + showPlatForm);
      // A missing or empty platform skips ads and goes straight to the home screen.
      if ((showPlatForm == null) || TextUtils.isEmpty(showPlatForm)) {
        navigateToMainScreen();
      } else if (showPlatForm.equalsIgnoreCase("Admob")) {
        if (Constant.googleAd != null) {

          final AdmobAdManager admobAdManager = new AdmobAdManager(SplashScreen.this);

          if (admobAdManager.getInterstitialAd() != null) {
            if (admobAdManager.getInterstitialAd().isLoaded()) {

              // The progress view shows for 1000 ms before the ad appears; the listener below is
              // attached synchronously first, so it is in place when show runs.
              admobAdManager.showProgress();
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  admobAdManager.dismissProgress();
                  admobAdManager.getInterstitialAd().show();
                }
              }, 1000);


              admobAdManager.getInterstitialAd().setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                  super.onAdClosed();

                  admobAdManager.dismissProgress();
                  // For Admob the show time is recorded only once the ad closes; the Appnext
                  // branch records it when the ad is shown.
                  myPreference.setShowedInterstitialTime(SplashScreen.this);
                  // Starts loading a fresh interstitial with the same id before leaving, so a
                  // later screen can show one.
                  admobAdManager.loadInterstitialAd(SplashScreen.this, Constant.googleAd.getInterstitial_id());
                  navigateToMainScreen();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                  super.onAdFailedToLoad(loadAdError);
                  Log.e("AdsManager", "LoadAdError:" + loadAdError);
                  admobAdManager.dismissProgress();
                  navigateToMainScreen();


                }


              });
            } else {
              // The ad is not ready yet: loading is started for later use and the user proceeds
              // without waiting.
              Log.e("AdsManager", "loadInterstitialAd:001");
              admobAdManager.dismissProgress();
              admobAdManager.loadInterstitialAd(SplashScreen.this, Constant.googleAd.getInterstitial_id());
              navigateToMainScreen();

            }
          } else {

            // No interstitial object exists on this manager yet, so a load is started and
            // navigation continues at once.
            Log.e("AdsManager", "loadInterstitialAd:002");
            admobAdManager.dismissProgress();
            admobAdManager.loadInterstitialAd(SplashScreen.this, Constant.googleAd.getInterstitial_id());
            navigateToMainScreen();

          }


        } else {
          navigateToMainScreen();
        }
      } else if (showPlatForm.equalsIgnoreCase("Appnext")) {

        if (Constant.appnextAd != null) {

          final AppNextAdsManager appNextAdsManager = new AppNextAdsManager(SplashScreen.this);

          if (appNextAdsManager.getInterstitialAd() != null) {
            if (appNextAdsManager.getInterstitialAd().isAdLoaded()) {

              appNextAdsManager.showProgress();
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  appNextAdsManager.dismissProgress();
                  appNextAdsManager.getInterstitialAd().showAd();
                  myPreference.setShowedInterstitialTime(SplashScreen.this);

                }
              }, 1000);

              // The loaded callback is set but does nothing; showing is driven only by the delayed
              // runnable above.
              appNextAdsManager.getInterstitialAd().setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String ad_id, AppnextAdCreativeType ad_type) {
                }
              });
              appNextAdsManager.getInterstitialAd().setOnAdClosedCallback(new OnAdClosed() {
                // Closing the ad queues the next load with the stored id and then leaves the
                // splash screen.
                @Override
                public void onAdClosed() {
                  appNextAdsManager.dismissProgress();
                  appNextAdsManager.loadInterstitialAd(SplashScreen.this, Constant.appnextAd.getInterstitial_id());
                  navigateToMainScreen();

                }
              });
              appNextAdsManager.getInterstitialAd().setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String s) {
                  Log.e("AdsManager", "adError:" + s);
                  appNextAdsManager.dismissProgress();
                  navigateToMainScreen();
                }
              });
            } else {
              Log.e("AdsManager", "appNextLoadInterstitialAd:001");
              appNextAdsManager.dismissProgress();
              appNextAdsManager.loadInterstitialAd(SplashScreen.this, Constant.appnextAd.getInterstitial_id());
              navigateToMainScreen();

            }
          } else {

            Log.e("AdsManager", "appNextLoadInterstitialAd:002");
            appNextAdsManager.dismissProgress();
            appNextAdsManager.loadInterstitialAd(SplashScreen.this, Constant.appnextAd.getInterstitial_id());
            navigateToMainScreen();


          }
        } else {
          navigateToMainScreen();
        }
      } else {


        // Any other stored value, Facebook included, opens the home screen without showing an
        // interstitial.
        navigateToMainScreen();

      }

    } catch (Exception e) {
      // Any exception in the branches above still leads to the home screen, so the splash screen
      // never stays open.
      Log.e("InterstitialAdException", "showNativeAd: " + e.toString());
      navigateToMainScreen();
      e.printStackTrace();
    }

  }


  private void navigateToMainScreen() {
    Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
    startActivity(intent);
    // Finishing removes the splash from the back stack, so pressing Back in HomeActivity does not
    // return here.
    finish();
  }


}

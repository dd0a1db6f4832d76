/*
 * Shows an image decoded from a file path passed in the launching intent, lets the user share that
 * file, and sends every exit (the Home button, the continue text and Back) through
 * loadInterstitial, which may show a full-screen ad before home() opens HomeActivity. The ad
 * platform comes from the stored "ads_plat_form" preference and the ad unit ids from the static
 * configs in Constant. Both showNativeAd and loadInterstitial read them, so a platform with no
 * config in Constant falls back to showing nothing, or to going straight home. myPreference also
 * holds the interstitial timing that loadInterstitial checks and updates.
 */
package com.tortato.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.tortato.android.R;
import com.tortato.android.ads.AdsProviders.AdmobAdManager;
import com.tortato.android.ads.AdsProviders.AppNextAdsManager;
import com.tortato.android.ads.AdsProviders.FacebookAdsManager;
import com.tortato.android.ads.Constant;
import com.tortato.android.ads.Events.AdEventListener;
import com.tortato.android.db.MyPreference;
import com.tortato.android.utils.AppUtility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class ShareActivity extends AppCompatActivity {
    ImageView img_final, btnHome;
    TextView txt_share, txt_continue;
    /**
     * Created and shown by showProgressDialog and closed by dismissProgressDialog; it stays null
     * until the first showProgressDialog call.
     */
    ProgressDialog pDialog;
    /**
     * Built in onCreate before any listener can fire, so the ad methods can read the platform
     * choice and interstitial timing from it.
     */
    MyPreference myPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        img_final = findViewById(R.id.img_final);
        btnHome = findViewById(R.id.btnHome);
        txt_continue = findViewById(R.id.txt_continue);
        txt_share = findViewById(R.id.txt_share);
        myPreference = new MyPreference(this);

        // Adds a press animation that scales the two text buttons down to half size. The empty
        // click listener here does no work; the share and continue actions come from the listeners
        // set on the same views further down.
        PushDownAnim.setPushDownAnimTo( txt_continue,txt_share)
                .setScale(PushDownAnim.MODE_SCALE, 0.5f)
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

        // The path is stored in the intent under this class's simple name as the key, so the
        // launching screen must use that same key.
        String sFileLocation = getIntent().getStringExtra(ShareActivity.class.getSimpleName());
        // decodeFile gives null when the path is null, missing or not an image. In that case the
        // screen closes, but finish() does not return, so the rest of onCreate still runs.
        Bitmap bitmap = BitmapFactory.decodeFile(sFileLocation);
        if (bitmap != null) {
            img_final.setImageBitmap(bitmap);
        } else {
            finish();
        }

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only tries an interstitial when online; offline it goes straight home.
                if (AppUtility.check_internet(ShareActivity.this)) {
                    loadInterstitial();
                } else {
                    home();
                }
            }
        });
        txt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtility.check_internet(ShareActivity.this)) {
                    loadInterstitial();
                } else {
                    home();
                }
            }
        });

        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Uri is parsed from the same file path that was decoded above.
                AppUtility.shareDocument(ShareActivity.this, Uri.parse(sFileLocation));
            }
        });


        // The native ad is requested only when online; offline the ad container keeps whatever
        // visibility the layout gives it.
        if(AppUtility.check_internet(this)){
            showNativeAd();
        }


    }

    /**
     * Picks the ad manager matching the stored platform name, ignoring case, and loads a native ad
     * into the placeholder. The placeholder is shown when the ad loads and hidden on a load error.
     * An empty or unknown platform name, or a null config in Constant, means no request is made.
     * Any exception is logged and swallowed, so a failed ad never stops the screen.
     */
    private void showNativeAd() {

        try{
            final FrameLayout frameNativeAdContainer = findViewById(R.id.fl_adplaceholder);

            String showPlatForm = myPreference.getString(ShareActivity.this, "ads_plat_form");

            if (showPlatForm!=null&&!TextUtils.isEmpty(showPlatForm)){
                if (showPlatForm.equalsIgnoreCase("Admob")){
                    if ((Constant.googleAd!=null)){
                        new AdmobAdManager(ShareActivity.this).LoadNativeAd(ShareActivity.this, Constant.googleAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: "+errorCode );
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {

                            }


                        });
                    }
                }else if (showPlatForm.equalsIgnoreCase("Facebook")){
                    if (Constant.facebookAd!=null){
                         // This is the only call that passes true as the boolean argument; the
                         // Admob and Appnext calls pass false.
                         new FacebookAdsManager(ShareActivity.this).LoadNativeAd(ShareActivity.this, Constant.facebookAd.getNative_id(), frameNativeAdContainer, true, new AdEventListener() {
                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: "+errorCode );
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {

                            }


                        });
                    }
                }else if (showPlatForm.equalsIgnoreCase("Appnext")){
                    if (Constant.appnextAd!=null){
                         new AppNextAdsManager(ShareActivity.this).LoadNativeAd(ShareActivity.this, Constant.appnextAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: "+errorCode );
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {

                            }

                        });
                    }
                }
            }
        }catch(Exception e){
            Log.e("NativeAdException", "showNativeAd: "+e.toString() );
            e.printStackTrace();
        }

    }
    /**
     * CLEAR_TASK together with NEW_TASK starts HomeActivity as the root of a fresh task, which
     * removes this activity and anything under it. That is why callers do not call finish()
     * themselves.
     */
    public void home() {
        Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * The dialog cannot be cancelled by the user. A failure inside show() is logged instead of
     * thrown, so callers carry on either way.
     */
    public void showProgressDialog(Context mContext, String body) {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(body);
        pDialog.setCancelable(false);
        try {
            pDialog.show();
        } catch (Exception e) {
            Log.e("ShareActivity", "Exception:" + e);
        }
    }
    /**
     * Safe to call more than once or before any dialog exists, because it checks for null and for
     * showing first.
     */
    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Every path here ends in home(). The branches that show an ad call it from the ad's close or
     * error callback, and every other branch, including the catch block, calls it right away. An
     * ad is attempted only when myPreference reports that enough time has passed since the last
     * one. A stored platform other than Admob or Appnext, such as Facebook, goes straight home.
     */
    private void loadInterstitial() {
        Log.e("AdsManager", "showInterstitialAd");

        try{
            if(myPreference.isTimeToShowInterstitial(ShareActivity.this)){
                String showPlatForm = myPreference.getString(ShareActivity.this, "ads_plat_form");
                Log.e("AdsManager","showPlatForm:"+showPlatForm);
                if (showPlatForm!=null&&!TextUtils.isEmpty(showPlatForm)){
                    if (showPlatForm.equalsIgnoreCase("Admob")){
                        if ((Constant.googleAd!=null)){
                            AdmobAdManager admobAdManager = new AdmobAdManager(this);
                            if(admobAdManager.getInterstitialAd()!=null){
                                if(admobAdManager.getInterstitialAd().isLoaded()){
                                    // The progress indicator is dismissed by the posted runnable
                                    // after 1000 ms, whether or not the ad is still on screen.
                                    admobAdManager.showProgress();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            admobAdManager.dismissProgress();
                                        }
                                    }, 1000);
                                    // The show time is recorded before show(), so
                                    // isTimeToShowInterstitial counts from this moment.
                                    myPreference.setShowedInterstitialTime(ShareActivity.this);
                                    admobAdManager.getInterstitialAd().show();
                                    // The listener is attached after show() is called. Closing the
                                    // ad starts loading the next interstitial for a later visit,
                                    // then goes home.
                                    admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            // Load the next interstitial.
                                            super.onAdClosed();
                                            admobAdManager.loadInterstitialAd(ShareActivity.this, Constant.googleAd.getInterstitial_id());
                                            home();
                                        }
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            super.onAdFailedToLoad(loadAdError);
                                            Log.e("AdsManager", "LoadAdError:" + loadAdError);
                                            admobAdManager.dismissProgress();
                                            home();
                                        }
                                    });
                                }else{
                                    // The ad exists but is not ready yet, so a load is started for
                                    // a later visit and the user goes home without waiting.
                                    Log.e("AdsManager","loadInterstitialAd:001");
                                    admobAdManager.dismissProgress();
                                    admobAdManager.loadInterstitialAd(ShareActivity.this, Constant.googleAd.getInterstitial_id());
                                    home();
                                }
                            }else{
                                // No interstitial object exists, so one is requested and the user
                                // goes home.
                                Log.e("AdsManager","loadInterstitialAd:002");

                                admobAdManager.dismissProgress();
                                admobAdManager.loadInterstitialAd(ShareActivity.this, Constant.googleAd.getInterstitial_id());
                                home();
                            }
                        }else{
                            home();
                        }
                    }else if (showPlatForm.equalsIgnoreCase("Appnext")){
                        if ((Constant.appnextAd!=null)){
                           AppNextAdsManager appNextAdsManager = new AppNextAdsManager(this);
                            if(appNextAdsManager.getInterstitialAd()!=null){
                                // Unlike the Admob branch, both the show and the time record are
                                // delayed by the 1000 ms runnable. The callbacks below are
                                // registered at once, so they are in place before the ad appears.
                                if(appNextAdsManager.getInterstitialAd().isAdLoaded()){
                                    appNextAdsManager.showProgress();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            appNextAdsManager.dismissProgress();
                                            appNextAdsManager.getInterstitialAd().showAd();
                                            myPreference.setShowedInterstitialTime(ShareActivity.this);
                                        }
                                    }, 1000);

                                    appNextAdsManager.getInterstitialAd().setOnAdLoadedCallback(new OnAdLoaded() {
                                        @Override
                                        public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {

                                        }
                                    });
                                    // Closing the ad requests the next interstitial and then goes
                                    // home, in the same way as the Admob close handler.
                                    appNextAdsManager.getInterstitialAd().setOnAdClosedCallback(new OnAdClosed() {
                                        @Override
                                        public void onAdClosed() {
                                            appNextAdsManager.dismissProgress();
                                            appNextAdsManager.loadInterstitialAd(ShareActivity.this, Constant.appnextAd.getInterstitial_id());
                                            home();
                                        }
                                    });
                                    // An error from the ad goes home without requesting a new
                                    // interstitial.
                                    appNextAdsManager.getInterstitialAd().setOnAdErrorCallback(new OnAdError() {
                                        @Override
                                        public void adError(String s) {

                                            Log.e("AdsManager", "adError:" + s);
                                            appNextAdsManager.dismissProgress();
                                            home();
                                        }
                                    });
                                }else{
                                    // The ad is not loaded yet, so a load is started for next time
                                    // and the user goes home immediately.
                                    Log.e("AdsManager","appNextLoadInterstitialAd:001");
                                    appNextAdsManager.dismissProgress();
                                    appNextAdsManager.loadInterstitialAd(ShareActivity.this, Constant.appnextAd.getInterstitial_id());
                                    home();
                                }
                            }else{
                                Log.e("AdsManager","appNextLoadInterstitialAd:002");

                                appNextAdsManager.dismissProgress();
                                appNextAdsManager.loadInterstitialAd(ShareActivity.this, Constant.appnextAd.getInterstitial_id());
                                home();
                            }
                        }else{
                            home();
                        }
                    }else{
                        home();
                    }
                }else{
                    home();
                }
            }else{
                home();
            }
        }catch(Exception e){
            // A failure anywhere while choosing or showing an ad still gets the user home.
            home();
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The same interstitial-or-home path as the Home button; home() clears this screen.
        if (AppUtility.check_internet(ShareActivity.this)) {
            // super.onBackPressed() is never called, so Back does not simply close this screen;
            // leaving happens only through home().
            loadInterstitial();
        } else {
            home();
        }
    }
}

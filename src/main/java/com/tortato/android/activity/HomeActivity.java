/*
 * Main screen with a bottom menu that swaps between a notes list and a signatures list, plus a
 * floating button that opens the camera or signature screen for whichever list is showing. The
 * field tag ties these together: switchFragment sets it and restyles the menu through switchMenu,
 * onResume re-shows the matching list from it, and onCameraClicked picks the screen to launch from
 * it. onCreate sets up the window and sends a first-time user to the privacy screen. It then shows
 * the notes list, loads a native ad when online and asks Play for an in-app update. Opening a
 * capture screen waits on checkPermission, which requests any missing storage or camera permission
 * instead of returning true.
 */
package com.tortato.android.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortato.android.R;
import com.tortato.android.ads.AdsProviders.AdmobAdManager;
import com.tortato.android.ads.AdsProviders.AppNextAdsManager;
import com.tortato.android.ads.AdsProviders.FacebookAdsManager;
import com.tortato.android.ads.Constant;
import com.tortato.android.ads.Events.AdEventListener;
import com.tortato.android.db.MyPreference;
import com.tortato.android.fragment.noteRvFragment;
import com.tortato.android.fragment.signRvFragment;
import com.tortato.android.utils.AppUtility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private static final String default_notification_channel_id = "default";
    MyPreference myPreference;
    private FloatingActionButton fabCamera;
    private LinearLayout menu_docs, menu_signature;
    private ImageView icon_docs, icon_signature;
    private TextView lbl_docs, lbl_signature;
    /**
     * Current list, "note" or "sign". It starts as "note", so the first onResume and camera tap
     * target the notes list before any menu tap. switchFragment is the only method here that
     * assigns it.
     */
    String tag = "note";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Fade(Fade.OUT));
        }
        // The status bar can only be recolored when translucency is off and the window draws
        // system bar backgrounds, so both flags are set before setStatusBarColor.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        myPreference = new MyPreference(HomeActivity.this);
        int launchCount = myPreference.getLaunchCount(HomeActivity.this);
        // A zero launch count puts the privacy screen on top, but the setup below still runs, so
        // this screen is ready underneath when the user comes back.
        if (launchCount == 0) {
            startActivity(new Intent(HomeActivity.this, PrivacyActivity.class));
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }

        fabCamera = findViewById(R.id.fabCamera);
        menu_docs = findViewById(R.id.menu_docs);
        menu_signature = findViewById(R.id.menu_signature);
        icon_docs = findViewById(R.id.ic_docs);
        icon_signature = findViewById(R.id.ic_signature);
        lbl_docs = findViewById(R.id.lbl_docs);
        lbl_signature = findViewById(R.id.lbl_signature);
        // Both menu items shrink to half size while pressed. The empty click handler here is
        // followed by setOnClickListener calls on the same views below. A view keeps one click
        // listener, so those later handlers are the ones that run.
        PushDownAnim.setPushDownAnimTo(menu_docs, menu_signature).setScale(PushDownAnim.MODE_SCALE, 0.5f).setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        fabCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCameraClicked(view);
            }
        });

        // Shows the notes list at start. onResume commits it again right after, since tag is
        // already "note".
        switchFragment(new noteRvFragment(), "note");
        menu_docs.setOnClickListener(view -> {
            switchFragment(new noteRvFragment(), "note");
        });
        menu_signature.setOnClickListener(view -> {
            switchFragment(new signRvFragment(), "sign");
        });

        /***********Show Ads***************/
        if (AppUtility.check_internet(this)) {
            FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
            // The ad is only requested when check_internet reports a connection.
            showNativeAd();
        }
        /***********Check update***************/
        checkUpdate();

    }

    /**
     * Picks the ad network named by the "ads_plat_form" preference, matched case-insensitively
     * against Admob, Facebook and Appnext, and loads that network's native ad into the
     * placeholder. A missing, empty or other value loads nothing, as does a null config object in
     * Constant for the chosen network. Each listener shows the container when the ad loads and
     * hides it on a load error. Any exception thrown during setup is logged and swallowed, so the
     * home screen still opens.
     */
    private void showNativeAd() {
        try {
            final FrameLayout frameNativeAdContainer = findViewById(R.id.fl_adplaceholder);
            String ads_platform = myPreference.getString(HomeActivity.this, "ads_plat_form");
            if (ads_platform != null && !TextUtils.isEmpty(ads_platform)) {
                if (ads_platform.equalsIgnoreCase("Admob")) {
                    if (Constant.googleAd != null) {
                        AdmobAdManager admobAdManager = new AdmobAdManager(HomeActivity.this);
                        admobAdManager.LoadNativeAd(HomeActivity.this, Constant.googleAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: " + errorCode);
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {
                            }
                        });
                    }
                } else if (ads_platform.equalsIgnoreCase("Facebook")) {
                    if (Constant.facebookAd != null) {
                        FacebookAdsManager facebookAdsManager = new FacebookAdsManager(HomeActivity.this);
                        facebookAdsManager.LoadNativeAd(HomeActivity.this, Constant.facebookAd.getNative_id(), frameNativeAdContainer, true, new AdEventListener() {
                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: " + errorCode);
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {
                            }
                        });
                    }
                } else if (ads_platform.equalsIgnoreCase("Appnext")) {
                    if (Constant.appnextAd != null) {
                        AppNextAdsManager appNextAdsManager = new AppNextAdsManager(HomeActivity.this);
                        appNextAdsManager.LoadNativeAd(HomeActivity.this, Constant.appnextAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: " + errorCode);
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Log.e("NativeAdException", "showNativeAd: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Restyles the bottom menu for the active list. The active item gets colorPrimary, 14sp text
     * and no icon padding; the other gets black, 12sp text and 3 px of top and bottom icon
     * padding. The camera button icon changes to match. Only "note" (any case) selects the notes
     * style; every other value, such as "sign" or "", falls to the signature style.
     */
    private void switchMenu(String type) {
        if (type.equalsIgnoreCase("note")) {

            lbl_docs.setTextColor(getResources().getColor(R.color.colorPrimary));
            lbl_signature.setTextColor(getResources().getColor(R.color.black));
            icon_docs.setColorFilter(getResources().getColor(R.color.colorPrimary));
            icon_signature.setColorFilter(getResources().getColor(R.color.black));
            lbl_docs.setTextSize(14);
            lbl_signature.setTextSize(12);
            icon_docs.setPadding(0, 0, 0, 0);
            icon_signature.setPadding(0, 3, 0, 3);
            fabCamera.setImageResource(R.drawable.camera_capture);


        } else {
            lbl_docs.setTextColor(getResources().getColor(R.color.black));
            lbl_signature.setTextColor(getResources().getColor(R.color.colorPrimary));
            icon_docs.setColorFilter(getResources().getColor(R.color.black));
            icon_signature.setColorFilter(getResources().getColor(R.color.colorPrimary));
            lbl_docs.setTextSize(12);
            lbl_signature.setTextSize(14);
            icon_docs.setPadding(0, 3, 0, 3);
            icon_signature.setPadding(0, 0, 0, 0);
            fabCamera.setImageResource(R.drawable.icon_handwritting);
        }
    }

    /**
     * Asks Play for update info. When an update is available and the flexible type is allowed, it
     * starts a flexible update flow with request code 1001. The registered listener calls
     * completeUpdate once the install state reaches DOWNLOADED. The check right after starting the
     * flow covers an update whose info already reports DOWNLOADED.
     */
    public void checkUpdate() {
        Log.e("checkUpdate", "check");
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        InstallStateUpdatedListener installStateUpdatedListener = new
                InstallStateUpdatedListener() {
                    @Override
                    public void onStateUpdate(InstallState state) {
                        if (state.installStatus() == InstallStatus.DOWNLOADED) {
                            Toast.makeText(getApplicationContext(), "Update downloaded Success", Toast.LENGTH_LONG).show();
                            Log.e("checkUpdate", "update sucess");
                            appUpdateManager.completeUpdate();
                        }
                    }
                };

        // Registered before the info task returns, so a download started by the flow is seen from
        // its first state change.
        appUpdateManager.registerListener(installStateUpdatedListener);
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.e("checkUpdate", "updateAvailability:" + appUpdateInfo.updateAvailability());
                Log.e("checkUpdate", "AppUpdateType:" + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE));
                Log.e("checkUpdate", "AppUpdateType:" + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE));
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        Log.e("checkUpdate", "update available");
                        appUpdateManager.startUpdateFlowForResult(
                                // The info returned by 'getAppUpdateInfo()'.
                                appUpdateInfo,
                                // Or 'AppUpdateType.IMMEDIATE' for immediate updates.
                                AppUpdateType.FLEXIBLE,
                                // The current activity making the update request.
                                HomeActivity.this,
                                // Include a request code to later monitor this update request.
                                1001);
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            if (appUpdateManager != null) appUpdateManager.completeUpdate();
                        }
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Records tag first, so even a null fragment changes which list onResume and the camera button
     * target; a null fragment then returns before any transaction or restyling. Otherwise the
     * fragment replaces whatever is in fragment_container, under that tag, and the menu is
     * restyled.
     */
    public void switchFragment(Fragment fragment, String tag) {
        this.tag = tag;
        if (fragment == null)
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_container, fragment, tag);
            // Each call pushes one back stack entry. onBackPressed is overridden below without
            // calling super, so back presses show the exit dialog rather than popping these
            // entries.
            ft.addToBackStack(null);
            // Unlike commit, this does not throw if the state was already saved, for instance when
            // a menu tap lands as the activity stops. The change can then be lost if the activity
            // is recreated.
            ft.commitAllowingStateLoss();
        }
        switchMenu(tag);
    }

    /**
     * Shows a new fragment instance for the current list each time the screen comes back, for
     * example after returning from the camera or signature screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tag.equalsIgnoreCase("note")) {
            switchFragment(new noteRvFragment(), "note");
        }
        if (tag.equalsIgnoreCase("sign")) {
            switchFragment(new signRvFragment(), "sign");
        }
    }

    /**
     * While any permission is missing, a tap only triggers the permission request, and the user
     * has to tap again once it is granted. With all permissions granted, tag decides which screen
     * opens.
     */
    public void onCameraClicked(View v) {
        if (checkPermission()) {
            if (tag.equalsIgnoreCase("note")) {
                int[] startingLocation = new int[2];
                v.getLocationOnScreen(startingLocation);
                // Passes the horizontal centre and top edge of the tapped button in screen
                // coordinates. A button at x 900 with width 168 gives 900 + 84 = 984.
                startingLocation[0] += v.getWidth() / 2;
                CamActivity.startCameraFromLocation(startingLocation, this, null);
                // Turns off the default activity transition for this launch.
                overridePendingTransition(0, 0);
            }
            if (tag.equalsIgnoreCase("sign")) {
                int[] startingLocation = new int[2];
                v.getLocationOnScreen(startingLocation);
                startingLocation[0] += v.getWidth() / 2;
                SignatureActivity.startFromLocation(startingLocation, this, null);
                overridePendingTransition(0, 0);
            }

        }

    }

    /**
     * Collects each of read storage, write storage and camera that is not granted. If any are
     * missing, it requests them all at once with request code 108 and returns false. Example:
     * camera granted but both storage permissions denied gives a two-item request and false.
     * counter always equals the list size, and true comes back only when all three are already
     * granted.
     */
    public boolean checkPermission() {
        List<String> permission_list = new ArrayList<>();
        int counter = 0;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permission_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            counter++;
        }
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            counter++;
            permission_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            counter++;
            permission_list.add(Manifest.permission.CAMERA);
        }


        if (counter != 0) {
            ActivityCompat.requestPermissions(this, permission_list.toArray(new String[permission_list.size()]), 108);
            return false;
        }


        return true;
    }
    @Override
    public void onBackPressed() {
        // Replaces the default back handling with a confirmation dialog. The first listener calls
        // finishAffinity, closing this activity and those below it in the same task; the second
        // leaves everything as it is.
        AppUtility.askAlertDialog(HomeActivity.this, "Do you want to exit.?", "Press YES to Exit or NO to Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }
}

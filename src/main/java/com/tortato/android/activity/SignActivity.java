/*
 * Lets the user put signatures onto an image passed in by URI, then saves the combined picture.
 * onCreate loads the image, scans stored signature files and fills a horizontal picker. A sticker
 * is added over the image either by tapping a saved signature or by drawing a new one in
 * dialog_action; a newly drawn signature is also written to storage and the picker is rebuilt. The
 * menu's sign item takes stickers out of edit mode, and after a short delay generateBitmap renders
 * the whole content layout and hands it to FileUtils.saveBitmapToLocal with the source URI's path.
 * The screen then closes, possibly after an interstitial ad chosen by a stored platform
 * preference.
 */
package com.tortato.android.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.tortato.android.R;
import com.tortato.android.activity.adapters.MultiSelector;
import com.tortato.android.activity.adapters.SignPickerAdapter;
import com.tortato.android.ads.AdsProviders.AdmobAdManager;
import com.tortato.android.ads.AdsProviders.AppNextAdsManager;
import com.tortato.android.ads.AdsProviders.FacebookAdsManager;
import com.tortato.android.ads.Constant;
import com.tortato.android.ads.Events.AdEventListener;
import com.tortato.android.db.MyPreference;
import com.tortato.android.main.Const;
import com.tortato.android.manager.ImageManager;
import com.tortato.android.utils.AppUtility;
import com.tortato.android.utils.FileUtils;
import com.tortato.android.views.SignatureView;
import com.tortato.android.views.StickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.mg.colorselector.CustomColorPickerDialog;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Screen state lives in instance fields shared by the click handlers, so a sticker added from the
 * picker and one added from the drawing dialog end up in the same list and layout.
 */
public class SignActivity extends AppCompatActivity {

    private ActionMode actionMode;
    /**
     * The drawing view of the open dialog. The clear button replaces it, so handlers read this
     * field at click time instead of keeping their own reference.
     */
    SignatureView mSignature;
    /**
     * Holds the photo and the sticker layer; generateBitmap draws this view, so anything inside it
     * ends up in the saved image.
     */
    private RelativeLayout mContentRootView;
    /**
     * Container for the stickers. addStickerView resizes it to match mRootImageView.
     */
    private RelativeLayout mContentSignView;
    /**
     * Stickers in stacking order, with the last element counted as the top one by onTop.
     */
    private ArrayList<View> mViews;
    /**
     * The sticker currently in edit mode; setCurrentEdit keeps at most one sticker in that state.
     */
    private StickerView mCurrentView;
    private ImageView mRootImageView;
    /**
     * Parsed from the "image" extra. It is the read source in onCreate, and its path is the save
     * target in generateBitmap.
     */
    private Uri uriMain;
    private String pathMain;
    private ImageView sign_new;

    SignPickerAdapter signGroupAdapter;
    RecyclerView signGroupRecyclerView;
    private LinearLayout layRv;
    private MultiSelector multiSelector;
    /**
     * Static flag, reset to false on every onCreate and set to true once generateBitmap runs.
     */
    public static Boolean IS_SIGNED = false;



    /**
     * Supplies the ad platform name and the interstitial timing checks.
     */
    MyPreference myPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView; requesting after would throw.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setExitTransition(new Fade(Fade.OUT));

        // Clearing the translucent flag and asking the window to draw system bar backgrounds is
        // what lets setStatusBarColor take effect below.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        mContentRootView = findViewById(R.id.rl_content_root);
        mContentSignView = findViewById(R.id.rl_sign_view);
        mRootImageView = findViewById(R.id.img_content_root);
        sign_new = findViewById(R.id.sign_new);
        layRv = findViewById(R.id.layRv);
        myPreference=new MyPreference(this);

        PushDownAnim.setPushDownAnimTo(sign_new)
                .setScale(PushDownAnim.MODE_SCALE,0.5f)
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(view -> {
                });


        signGroupRecyclerView = findViewById(R.id.signGroup_rv);
        // Created before init runs, because init passes it to every adapter it builds.
        multiSelector = new MultiSelector(signGroupRecyclerView);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        IS_SIGNED = false;
        mViews = new ArrayList<View>();

        // The launching intent must supply "image", since Uri.parse rejects a null string.
        uriMain = Uri.parse(getIntent().getStringExtra("image"));
        pathMain = getIntent().getStringExtra("path");

        Log.e("path", "uriMain:" + uriMain);
        Log.e("path", "pathMain:" + pathMain);
        Drawable d = null;
        // The same drawable is used as the root layout's background and as the image view's
        // content. If the stream cannot be opened, neither is set and the views keep their layout
        // defaults.
        try (InputStream in = getContentResolver().openInputStream(uriMain)) {
            d = Drawable.createFromStream(in, uriMain.toString());
            mContentRootView.setBackground(d);
            mRootImageView.setImageDrawable(d);
        } catch (IOException e) {
        }

        // Opens the drawing dialog, which creates a fresh SignatureView each time.
        sign_new.setOnClickListener(v -> {
              dialog_action();
        });

        // Scan saved sign files from storage
        FileUtils.getSdcardImages();
        // init builds the list from FileUtils.signaturePaths, so it runs after the scan.
        init();

        // Native ads are only requested when AppUtility.check_internet reports a connection.
        if (AppUtility.check_internet(this)){
            showNativeAd();
        }
    }

    /**
     * Loads one native ad into fl_adplaceholder from the provider named by the "ads_plat_form"
     * preference. The name is matched case-insensitively against Admob, Facebook or Appnext. A
     * null or empty name, any other name, or a missing provider config in Constant loads nothing.
     * On every provider the container is shown on load and hidden on error. The Facebook call
     * passes true for the boolean argument, while the others pass false. Any exception is logged
     * and the screen carries on without an ad.
     */
    private void showNativeAd() {
        try {
            FrameLayout frameNativeAdContainer;
            frameNativeAdContainer = findViewById(R.id.fl_adplaceholder);

            String preferredAdPlateform = myPreference.getString(this, "ads_plat_form");
            if (preferredAdPlateform!=null){
                if (!TextUtils.isEmpty(preferredAdPlateform)){

                    if (preferredAdPlateform.equalsIgnoreCase("Admob")){
                        //Load Admob
                        AdmobAdManager admobAdManager;

                        if (Constant.googleAd!=null){
                            admobAdManager = new AdmobAdManager(SignActivity.this);
                            admobAdManager.LoadNativeAd(SignActivity.this, Constant.googleAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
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


                    }else if (preferredAdPlateform.equalsIgnoreCase("Facebook")){
                        // Load Facebook
                        FacebookAdsManager facebookAdsManager;

                        if (Constant.facebookAd!=null){
                            facebookAdsManager = new FacebookAdsManager(SignActivity.this);

                            facebookAdsManager.LoadNativeAd(SignActivity.this, Constant.facebookAd.getNative_id(), frameNativeAdContainer, true, new AdEventListener() {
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

                    }else if (preferredAdPlateform.equalsIgnoreCase("Appnext")){
                        //Load Appnext
                        AppNextAdsManager appNextAdsManager;

                        if (Constant.appnextAd!=null){
                            appNextAdsManager = new AppNextAdsManager(SignActivity.this);
                            appNextAdsManager.LoadNativeAd(SignActivity.this, Constant.appnextAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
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
            }
        }catch (Exception e){
            Log.e("NativeAdException", "showNativeAd: "+e.toString() );
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over FileUtils.signaturePaths each time it is called, including after a
     * new signature is saved. If the paths are null, it returns after setting the layout manager,
     * so any adapter set earlier stays in place.
     */
    private void init() {
        // Horizontal list of saved signs
        signGroupRecyclerView.setHasFixedSize(true);
        // A horizontal orientation with reverseLayout false lists saved signatures left to right,
        // in the order of the paths list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        signGroupRecyclerView.setLayoutManager(layoutManager);

        if (FileUtils.signaturePaths == null) return;

        signGroupAdapter = new SignPickerAdapter(this, FileUtils.signaturePaths, multiSelector);
        signGroupAdapter.setCallback(new SignPickerAdapter.Callback() {
            @Override
            public void onItemClick(View v, int position, String path) {
                try {
                    // BitmapFactory.decodeFile returns null rather than throwing when the file
                    // cannot be decoded; the catch handles other exceptions thrown during decoding
                    // or while adding the sticker.
                    Bitmap bMap = BitmapFactory.decodeFile(path);
                    addStickerView(bMap);

                } catch (Exception e) {
                    Log.e("IOException", "" + e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        signGroupRecyclerView.setAdapter(signGroupAdapter);
        signGroupRecyclerView.requestFocus();
    }


    /**
     * Shows a cancelable, title-less dialog whose linearLayout area hosts a SignatureView. The
     * dialog has four buttons: clear, save ("getsign"), color and cancel. Each call builds a new
     * dialog and a new drawing view.
     */
    public void dialog_action() {
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_signature);
        mDialog.setCancelable(true);

        final LinearLayout mContent = mDialog.findViewById(R.id.linearLayout);
        final LinearLayout mClear = mDialog.findViewById(R.id.clear);
        final LinearLayout mgetsign = mDialog.findViewById(R.id.getsign);
        final LinearLayout mCancel = mDialog.findViewById(R.id.cancel);
        final LinearLayout mColor = mDialog.findViewById(R.id.color);

        mSignature = new SignatureView(this);
        mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Cleared");
                // Clearing swaps in a brand-new SignatureView rather than erasing in place.
                // Reassigning the field is what makes the save and color buttons act on the new
                // view. A color picked earlier was applied to the old view.
                mSignature = new SignatureView(SignActivity.this);
                mContent.removeAllViews();
                mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mSignature.clearSignature();
            }
        });


        mgetsign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Saved");
                // Nothing is added or saved for an empty pad. Either way the dialog closes.
                if (mSignature.isDrawn())
                {
                    // The drawn image is used twice: once as a sticker on the photo, and once
                    // written to storage so it appears in the picker next time.
                    addStickerView(mSignature.getImage());
                    onNewSignAdded(mSignature.getImage());
                }

                mDialog.dismiss();
            }
        });


        mColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the framework fragment manager (getFragmentManager) to show the picker.
                // Only onOk changes the pen color, and it applies to whichever SignatureView
                // mSignature points at when OK is pressed.
                CustomColorPickerDialog dialog = CustomColorPickerDialog.newInstance(SignActivity.this, 0, 0,
                        new CustomColorPickerDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onCancel(CustomColorPickerDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onOk(CustomColorPickerDialog dialog, int color, int stroke) {
                                mSignature.setSignColor(color);
                                dialog.dismiss();
                            }
                        });
                dialog.show(getFragmentManager(), "dialog");
            }
        });


        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("log_tag", "Panel Canceled");
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Writes the signature to a PNG in Const.FOLDERS.SIGN_IMAGE_PATH, then rescans storage and
     * rebuilds the picker through init so the new file is listed.
     */
    public void onNewSignAdded(final Bitmap newsign) {
        Log.e("FilterActivity", "onOkButtonClicked");
        // Save the sign as a file, then rescan storage and refresh the list

        String time_of_the_day = new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.getDefault()).format(new Date());
        // The file name is "Sign_" plus the formatted time. In SimpleDateFormat, "SS" is
        // milliseconds padded to at least two digits, so 7 ms gives "07" and 345 ms gives "345".
        // Two signatures saved within the same millisecond would get the same name.
        String file_name = "Sign_" + time_of_the_day;
        String file_ext = ".png";

        // AppUtility.getOutputMediaFile may return null, in which case nothing is written but the
        // rescan and list rebuild still run.
        File file = AppUtility.getOutputMediaFile(Const.FOLDERS.SIGN_IMAGE_PATH, file_name + file_ext);
        if (file != null) {
            FileOutputStream out = null;
            try {
                File out_file = new File(file.getAbsolutePath());
                // Opening the stream creates or truncates the file before the bitmap check below.
                out = new FileOutputStream(out_file);
                if (null != newsign && !newsign.isRecycled()) {
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for
                    // this format.
                    newsign.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (FileNotFoundException e) {

            } finally {
                // The stream is closed in finally so the file handle is released even if compress
                // throws. A failure to close is ignored.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {

                }
            }
        }
        FileUtils.getSdcardImages();
        init();
    }


    /**
     * Wraps a bitmap in a new StickerView that fills the sign layer, records it in mViews and
     * makes it the one being edited. Its listener keeps mViews and the layout in step on delete,
     * switches the edit target on edit, and reorders mViews on top.
     */
    private void addStickerView(Bitmap newAddImageBitmap) {
        Log.v("addStickerView", "ok");
        final StickerView stickerView = new StickerView(this);

        stickerView.setBitmap(newAddImageBitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing from both mViews and the layout keeps the list and the visible stickers
                // the same set.
                mViews.remove(stickerView);
                mContentSignView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews, which counts as the top. If it is
                // already last it returns early. With three stickers [A, B, C], calling onTop(A)
                // removes index 0 and appends it, giving [B, C, A]. Only the list order changes
                // here; the layout's child order does not.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }


        });


        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentSignView.addView(stickerView, layoutParams);
        // Sizes the sticker layer to the photo's current on-screen size. getHeight and getWidth
        // are 0 before the first layout pass. addView just above has already requested a layout,
        // which picks up these values.
        mContentSignView.getLayoutParams().height = mRootImageView.getHeight();
        mContentSignView.getLayoutParams().width = mRootImageView.getWidth();

        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Ignores null. Otherwise it turns off edit mode on the previous sticker before enabling it on
     * the new one, so only one sticker is ever in edit mode through this method.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (stickerView != null) {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            mCurrentView.setInEdit(true);
        }
    }

    /**
     * Renders mContentRootView at its current pixel size into an ARGB_8888 bitmap, which uses 4
     * bytes per pixel. A 1080 by 1440 view therefore needs about 6.2 MB. The view must already be
     * laid out, since Bitmap.createBitmap throws for a zero width or height.
     */
    private void generateBitmap() {
        Log.e("generateBitmap","ok");
        IS_SIGNED = true;
        Bitmap bitmap = Bitmap.createBitmap(mContentRootView.getWidth(), mContentRootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mContentRootView.draw(canvas);

        // Saving uses the path part of the source URI; FileUtils.saveBitmapToLocal decides how
        // that path is written.
        FileUtils.saveBitmapToLocal(this, bitmap, uriMain.getPath());

        // Without a connection the screen closes at once; with one, loadInterstitial decides
        // whether an ad comes first.
        if (AppUtility.check_internet(SignActivity.this)){
            loadInterstitial();
        }else{
            onBackPressed();
        }

    }

    /**
     * Every branch ends in onBackPressed, either right away or from the ad's closed or error
     * callback. An ad is tried only when myPreference.isTimeToShowInterstitial allows it and the
     * platform is Admob or Appnext with its Constant config present. A Facebook setting, any other
     * name, or a thrown exception closes the screen directly. When an ad is not ready, a new load
     * is started for next time before closing.
     */
    private void loadInterstitial() {
        try{
            if (myPreference.isTimeToShowInterstitial(SignActivity.this)){
                String preferredAdPlateform = myPreference.getString(SignActivity.this, "ads_plat_form");
                if (preferredAdPlateform!=null){
                    if (!TextUtils.isEmpty(preferredAdPlateform)){
                        if (preferredAdPlateform.equalsIgnoreCase("Admob")){
                            //Admob
                            if (Constant.googleAd!=null){
                                AdmobAdManager admobAdManager = new AdmobAdManager(this);
                                if (admobAdManager.getInterstitialAd()!=null){
                                    if (admobAdManager.getInterstitialAd().isLoaded()){
                                        // The progress indicator is shown for 1000 ms while the
                                        // Admob ad is shown. The show time is recorded straight
                                        // away, before show().
                                        admobAdManager.showProgress();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                admobAdManager.dismissProgress();
                                            }
                                        }, 1000);
                                        myPreference.setShowedInterstitialTime(SignActivity.this);
                                        admobAdManager.getInterstitialAd().show();
                                        admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                // After the ad closes, another interstitial is
                                                // requested so a later visit has one ready, and then
                                                // the screen closes.
                                                admobAdManager.loadInterstitialAd(SignActivity.this,Constant.googleAd.getInterstitial_id());
                                                onBackPressed();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                super.onAdFailedToLoad(loadAdError);
                                                admobAdManager.dismissProgress();
                                                onBackPressed();
                                            }
                                        });

                                    }else {
                                        admobAdManager.dismissProgress();
                                        admobAdManager.loadInterstitialAd(this,Constant.googleAd.getInterstitial_id());
                                        onBackPressed();
                                    }
                                }else {
                                    admobAdManager.dismissProgress();
                                    admobAdManager.loadInterstitialAd(this,Constant.googleAd.getInterstitial_id());
                                    onBackPressed();
                                }

                            }else {
                                onBackPressed();
                            }
                        }else if (preferredAdPlateform.equalsIgnoreCase("Appnext")){
                            //Appnext
                            if (Constant.appnextAd!=null){
                                AppNextAdsManager appNextAdsManager = new AppNextAdsManager(this);
                                if (appNextAdsManager.getInterstitialAd()!=null){
                                    if (appNextAdsManager.getInterstitialAd().isAdLoaded()){
                                        appNextAdsManager.showProgress();
                                        // For Appnext, the ad is shown only after the 1000 ms
                                        // delay. The show time is recorded in the same delayed
                                        // step, so it is only stored if the runnable actually
                                        // runs.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                appNextAdsManager.dismissProgress();
                                                appNextAdsManager.getInterstitialAd().showAd();
                                                myPreference.setShowedInterstitialTime(SignActivity.this);
                                            }
                                        }, 1000);
                                        appNextAdsManager.getInterstitialAd().setOnAdLoadedCallback(new OnAdLoaded() {
                                            @Override
                                            public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {

                                            }
                                        });
                                        // The closed and error callbacks are attached right after
                                        // the delayed show is posted, before the runnable runs and
                                        // the ad is shown, and both end the screen with
                                        // onBackPressed.
                                        appNextAdsManager.getInterstitialAd().setOnAdClosedCallback(new OnAdClosed() {
                                            @Override
                                            public void onAdClosed() {
                                                appNextAdsManager.dismissProgress();
                                                appNextAdsManager.loadInterstitialAd(SignActivity.this,Constant.appnextAd.getInterstitial_id());
                                                onBackPressed();
                                            }
                                        });
                                        appNextAdsManager.getInterstitialAd().setOnAdErrorCallback(new OnAdError() {
                                            @Override
                                            public void adError(String s) {
                                                appNextAdsManager.dismissProgress();
                                                onBackPressed();
                                            }

                                        });
                                    }else {
                                        appNextAdsManager.dismissProgress();
                                        appNextAdsManager.loadInterstitialAd(this,Constant.appnextAd.getInterstitial_id());
                                        onBackPressed();
                                    }
                                }else {
                                    appNextAdsManager.dismissProgress();
                                    appNextAdsManager.loadInterstitialAd(this,Constant.appnextAd.getInterstitial_id());
                                    onBackPressed();
                                }

                            }else {
                                onBackPressed();
                            }
                        }else {
                            onBackPressed();
                        }
                    }else {
                        onBackPressed();
                    }
                }else {
                    onBackPressed();
                }
            }else {
                onBackPressed();
            }

        }catch (Exception e){
            onBackPressed();
            e.printStackTrace();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated signature_menu visible in the toolbar set up in
        // onCreate.
        getMenuInflater().inflate(R.menu.signature_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Finishes signing: it turns off edit mode on the current sticker so the sticker is drawn
        // in its normal state, and it resets ImageManager.INSTANCE.
        if (item.getItemId() == R.id.sign) {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            ImageManager.INSTANCE.init(this);
            ImageManager.INSTANCE.clear();
            // The 500 ms delay runs generateBitmap on a later turn of the main thread, after the
            // views have had a chance to redraw without edit mode.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    generateBitmap();
                }

            }, 500);

            return true;
        }
        // Any other item, including home or back in the action bar, falls through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }


}

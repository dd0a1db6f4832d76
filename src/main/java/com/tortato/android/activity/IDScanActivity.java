/*
 * Shows the front and back of an ID card from two image files, lets the user pick a side, adjust
 * its crop corners, crop it or turn it, and saves a snapshot of both sides as a JPEG before
 * opening the share screen. The paths arrive in the "images" extra, and loadFront and loadBack
 * deliver bitmaps through ImageManager into Picasso targets that fill each thumbnail and edit
 * image. Tapping or swiping sets the shared fields imgActive, imgEditActive, polygonActive and
 * activePath. Crop, rotate, the resume reload and the editor screen all read those fields. Both
 * the crop result and the Next snapshot end in onOkButtonClicked, which saves the file and hands
 * it to ShareActivity.
 */
package com.tortato.android.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.tortato.android.R;
import com.tortato.android.ads.AdsProviders.AdmobAdManager;
import com.tortato.android.ads.AdsProviders.AppNextAdsManager;
import com.tortato.android.ads.AdsProviders.FacebookAdsManager;
import com.tortato.android.ads.Constant;
import com.tortato.android.ads.Events.AdEventListener;
import com.tortato.android.db.MyPreference;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.interfaces.PhotoSavedListener;
import com.tortato.android.interfaces.ScanListener;
import com.tortato.android.main.Const;
import com.tortato.android.manager.ImageManager;
import com.tortato.android.utils.AppUtility;
import com.tortato.android.utils.RotatePhotoTask;
import com.tortato.android.utils.SavingBitmapTask;
import com.scanlibrary.PolygonView;
import com.scanlibrary.ScanActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.parceler.Parcels;

/**
 * Implements ScanListener and stores itself as scanListener, so the button handlers and the crop
 * task send rotate, back and save actions back into this activity's own methods.
 */
public class IDScanActivity extends AppCompatActivity implements ScanListener {

    /**
     * polygonActive refers to whichever corner editor belongs to the selected side (polygonActive1
     * for the front, polygonActive2 for the back), and applyCrop reads its points.
     */
    PolygonView polygonActive,polygonActive1,polygonActive2;
    MyPreference myPreference;
    /**
     * The latest loaded bitmap for each side, written by the load targets and read by
     * setFrontBitmap and setBackBitmap to fit the corners.
     */
    Bitmap bitmapFront,bitmapBack;
    /**
     * imgActive is the selected thumbnail (frontPage or backPage) and imgEditActive its matching
     * large edit image; the crop scale uses imgEditActive's size while the crop source is
     * imgActive's drawable.
     */
    ImageView frontPage,backPage,imgEdit1,imgEdit2,imgEditActive,imgActive,btnScan,btnRotateLeft,btnRotateRight,btnNext,btnBack;
    FrameLayout lay_editView1,sourceFrame1,lay_editView2,sourceFrame2;
    LinearLayout lay_editCtrl,lay_idView;
    private ScanListener scanListener;
    /**
     * Replaced in onCreate by the "images" extra; index 0 is the front file and index 1 the back,
     * and selecting a side reads that index, so both entries must exist.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private ProgressDialog progressDialog;

    private NoteGroup mNoteGroup;
    /**
     * x positions of the last touch down and up, shared by the swipe detection on both edit
     * layers.
     */
    private float x1,x2;
    /**
     * Horizontal swipes of this many pixels or fewer are ignored, e.g. down at 100 and up at 240
     * moves only 140.
     */
    static final int MIN_DISTANCE = 150;
    /**
     * File of the selected side; onResume reloads it, rotation turns it and the editor screen
     * receives it. It stays null until a side is selected.
     */
    private String activePath;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set an exit transition
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Fade(Fade.MODE_OUT));
        }
        // Clearing translucency and letting the window draw system bar backgrounds is what allows
        // the solid status bar color set below to show.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        }
        // The window feature and flags are set before super.onCreate and setContentView, because
        // features cannot be requested once content has been set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idscan);

        frontPage = findViewById(R.id.frontPage);
        backPage = findViewById(R.id.backPage);

        imgEdit1 = findViewById(R.id.imgEdit1);
        imgEdit2 = findViewById(R.id.imgEdit2);

        lay_idView = findViewById(R.id.lay_idView);

        lay_editCtrl = findViewById(R.id.lay_editCtrl);

        lay_editView1 = findViewById(R.id.lay_editView1);
        sourceFrame1 = findViewById(R.id.sourceFrame1);

        lay_editView2 = findViewById(R.id.lay_editView2);
        sourceFrame2 = findViewById(R.id.sourceFrame2);

        // Each corner editor overlays its side's edit image and is shown only when that side is
        // selected.
        polygonActive1 = findViewById(R.id.polygonView1);
        polygonActive2 = findViewById(R.id.polygonView2);

        btnScan = findViewById(R.id.btnScan);
        btnRotateLeft = findViewById(R.id.btnRotateLeft);
        btnRotateRight = findViewById(R.id.btnRotateRight);
        btnNext = findViewById(R.id.tool_next);
        btnBack = findViewById(R.id.tool_back);

        myPreference = new MyPreference(this);
        // Gives Next and Back a press effect that scales them to half size while held.
        PushDownAnim.setPushDownAnimTo(btnNext, btnBack)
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

        // Handlers below and ScanAsyncTask call the ScanListener methods through this one field.
        scanListener = this;
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCrop();
            }
        });
        btnRotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanListener.onRotateLeftClicked();
            }
        });
        btnRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanListener.onRotateRightClicked();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanListener.onBackClicked();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The border marking the selected side is removed first so it does not appear in
                // the snapshot.
                if(imgActive != null){
                    imgActive.setBackground(null);
                }
                // Waits a second before reading lay_idView's drawing cache, which gives the view
                // time to redraw without the border; that cached image, holding both sides as laid
                // out, is what gets saved.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        lay_idView.setDrawingCacheEnabled(true);
                        lay_idView.buildDrawingCache();
                        lay_idView.getDrawingCache();
                        Bitmap bm = lay_idView.getDrawingCache();
                        scanListener.onOkButtonClicked(bm);
                    }
                }, 1000);
            }
        });
        // Records x on down and compares it with x on up. Returning true for every event keeps
        // this view receiving the up event that follows a down.
        lay_editView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x1 = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        x2 = event.getX();
                        //if the horizontal swipe is longer than MIN_DISTANCE
                        if (Math.abs(x2-x1) > MIN_DISTANCE) {
                            // Moving right (x2 > x1) selects the front at index 0 and moving left
                            // selects the back at index 1; e.g. down at 300 and up at 100 is a
                            // move of 200 to the left, so the back is chosen.
                            if (x2 > x1) {
                                lay_editView1.setVisibility(View.VISIBLE);
                                lay_editView2.setVisibility(View.GONE);
                                imgActive = frontPage;
                                imgEditActive = imgEdit1;
                                polygonActive = polygonActive1;
                                activePath = pathList.get(0);
                                Toast.makeText(IDScanActivity.this, "Left to Right swipe [Next 1/2]", Toast.LENGTH_SHORT).show();
                            } else {
                                lay_editView1.setVisibility(View.GONE);
                                lay_editView2.setVisibility(View.VISIBLE);
                                imgActive = backPage;
                                imgEditActive = imgEdit2;
                                polygonActive = polygonActive2;
                                activePath = pathList.get(1);
                                Toast.makeText(IDScanActivity.this, "Right to Left swipe [Previous 2/2]", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                }
                return true;
            }
        });
        // Applies the same side switching as the front layer, so a swipe on either edit layer can
        // flip sides.
        lay_editView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x1 = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        x2 = event.getX();
                        //if the horizontal swipe is longer than MIN_DISTANCE
                        if (Math.abs(x2-x1) > MIN_DISTANCE) {
                            if (x2 > x1) {
                                lay_editView1.setVisibility(View.VISIBLE);
                                lay_editView2.setVisibility(View.GONE);
                                imgActive = frontPage;
                                imgEditActive = imgEdit1;
                                polygonActive = polygonActive1;
                                activePath = pathList.get(0);
                                Toast.makeText(IDScanActivity.this, "Left to Right swipe [Next 1/2]", Toast.LENGTH_SHORT).show();
                            } else {
                                lay_editView1.setVisibility(View.GONE);
                                lay_editView2.setVisibility(View.VISIBLE);
                                imgActive = backPage;
                                imgEditActive = imgEdit2;
                                polygonActive = polygonActive2;
                                activePath = pathList.get(1);
                                Toast.makeText(IDScanActivity.this, "Right to Left swipe [Previous 2/2]", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                }
                return true;
            }
        });
        // Tapping the front thumbnail selects it: it shows the edit controls, moves the border
        // from the back to the front, points the shared fields at the front set, and fits corner
        // editor 1.
        frontPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_editCtrl.setVisibility(View.VISIBLE);
                imgActive = frontPage;
                imgEditActive = imgEdit1;
                backPage.setBackground(null);
                imgActive.setBackground(getResources().getDrawable(R.drawable.border));
                polygonActive = polygonActive1;
                activePath = pathList.get(0);
                Drawable d = frontPage.getDrawable();
                // The cast expects a BitmapDrawable, which the load targets provide by calling
                // setImageBitmap; tapping before the image has loaded reaches this cast without
                // one.
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                setFrontBitmap(bitmap);
            }
        });
        backPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_editCtrl.setVisibility(View.VISIBLE);
                imgActive = backPage;
                imgEditActive = imgEdit2;
                frontPage.setBackground(null);
                imgActive.setBackground(getResources().getDrawable(R.drawable.border));
                polygonActive = polygonActive2;
                activePath = pathList.get(1);
                Drawable d = backPage.getDrawable();
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                setBackBitmap(bitmap);
            }
        });
        // Tapping the combined view area hides the edit controls.
        lay_idView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_editCtrl.setVisibility(View.GONE);
            }
        });
        // Opens the single-page editor for the selected file with request code 3422, passing
        // "name" as the literal text null and from_camera as false.
        lay_editCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IDScanActivity.this, ScanIDPageActivity.class);
                intent.putExtra("path",activePath);
                intent.putExtra("name","null");
                intent.putExtra("from_camera", false);
                startActivityForResult(intent,3422);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);}
        });

        // getStringArrayListExtra returns null when the extra is absent, so the size call below
        // needs the "images" extra to be present.
        pathList = getIntent().getStringArrayListExtra("images");
        // The note group is optional; without it mNoteGroup stays null and is passed as-is to
        // SavingBitmapTask on save.
        if (getIntent().hasExtra(NoteGroup.class.getSimpleName())) {
            mNoteGroup = Parcels.unwrap(getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        }
        Log.e("MMMKKK", "IDPreviewActivity:" + pathList.size());

        for(int i= 0; i<pathList.size(); i++){
            Log.e("IDPreviewActivity:", i + ":name:" + pathList.get(i));
        }

        // Both sides load only when exactly two paths are given; with any other count no image is
        // loaded.
        if(pathList.size() == 2){
            loadFront(pathList.get(0));
            loadBack(pathList.get(1));
        }

        // An ad is requested only when a network connection is present.
        if (AppUtility.check_internet(this)){
            showNativeAd();
        }
    }
    /**
     * Reads the platform name stored under "ads_plat_form", matches it without regard to case, and
     * loads a native ad into the placeholder only when that platform's config object is set. The
     * container is shown on load and hidden on error. An empty or unmatched name loads nothing,
     * and any exception is logged instead of thrown.
     */
    private void showNativeAd() {
        try {
            final FrameLayout frameNativeAdContainer = findViewById(R.id.fl_adplaceholder);
            String adPlatForm = myPreference.getString(this, "ads_plat_form");
            if (adPlatForm != null && !TextUtils.isEmpty(adPlatForm)) {
                if (adPlatForm.equalsIgnoreCase("Admob")) {
                    if (Constant.googleAd != null) {
                        AdmobAdManager admobAdManager = new AdmobAdManager(this);
                        admobAdManager.LoadNativeAd(this, Constant.googleAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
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
                } else if (adPlatForm.equalsIgnoreCase("Facebook")) {
                    if (Constant.facebookAd != null) {
                        FacebookAdsManager facebookAdsManager = new FacebookAdsManager(this);
                        facebookAdsManager.LoadNativeAd(this, Constant.facebookAd.getNative_id(), frameNativeAdContainer, true, new AdEventListener() {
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
                } else if (adPlatForm.equalsIgnoreCase("Appnext")) {
                    if (Constant.appnextAd != null) {
                        AppNextAdsManager appnextAdManager = new AppNextAdsManager(this);
                        appnextAdManager.LoadNativeAd(this, Constant.appnextAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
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
        } catch (Exception exception) {
            Log.e("NativeAdException", "showNativeAd: " + exception.toString());
            exception.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the selected side from its file on every resume, so the views show the file's
        // current contents after returning from another screen; nothing loads before a side is
        // selected.
        if (activePath != null && !activePath.isEmpty()) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            ImageManager.INSTANCE.loadPhoto(activePath, displayMetrics.widthPixels,
                    displayMetrics.heightPixels, loadingResumePage);
        }
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local one
     * could be collected before the load ends. It stores the bitmap for the selected side and
     * fades both its thumbnail and edit image to it, without refitting the corners.
     */
    private Target loadingResumePage = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (imgActive == frontPage) bitmapFront = bitmap; else bitmapBack = bitmap;
            imageViewAnimatedChange(IDScanActivity.this, imgActive, bitmap);
            imageViewAnimatedChange(IDScanActivity.this, imgEditActive, bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }


        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    /**
     * Fades the view out over 500 ms, swaps in the new bitmap when that ends, then fades back in
     * over 500 ms, so each change takes about one second.
     */
    public static void imageViewAnimatedChange(Context c, final ImageView v, final Bitmap new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setDuration(500);
        anim_in.setDuration(500);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation)
            {
                // The image is swapped only after the fade-out finishes, so the old picture never
                // jumps to the new one mid-animation.
                v.setImageBitmap(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    /**
     * Crops the selected side using polygonActive's corners, so a side must have been selected
     * first. With four points, both edit layers are hidden and the crop runs in ScanAsyncTask; any
     * other count shows the cannot-crop dialog.
     */
    public void applyCrop() {
        Map<Integer, PointF> pointFMap = polygonActive.getPoints();
        if (isScanPointsValid(pointFMap)) {
            lay_editView1.setVisibility(View.GONE);
            lay_editView2.setVisibility(View.GONE);
            new ScanAsyncTask(pointFMap).execute();
        } else {
            showErrorDialog();
        }
    }
    private void showErrorDialog() {
        AppUtility.showErrorDialog(this, getString(R.string.cantCrop));
    }
    /**
     * Only the number of corners is checked here, not their shape.
     */
    private boolean isScanPointsValid(Map<Integer, PointF> points) {
        return points.size() == 4;
    }
    /**
     * Not cancelable, so the user waits for the crop; dismissDialog expects this to have run
     * first, since it uses the same field.
     */
    protected void showProgressDialog(String message) {
        progressDialog = ProgressDialog.show(this, "", message);
        progressDialog.setCancelable(false);
    }
    protected void dismissDialog() {
        progressDialog.dismiss();
    }
    /**
     * Corners are in edit-view coordinates, so each is scaled by bitmap size over view size before
     * the crop. E.g. a 2000x1000 bitmap in a 1000x500 edit view gives ratios of 2 and 2, so point
     * (100, 50) becomes (200, 100). Points 0 to 3 go to ScanActivity in key order.
     */
    private Bitmap getScannedBitmap(Bitmap original, Map<Integer, PointF> points) {
        int width = original.getWidth();
        int height = original.getHeight();
        float xRatio = (float) width / imgEditActive.getWidth();
        float yRatio = (float) height / imgEditActive.getHeight();
        float x1 = (points.get(0).x) * xRatio;
        float x2 = (points.get(1).x) * xRatio;
        float x3 = (points.get(2).x) * xRatio;
        float x4 = (points.get(3).x) * xRatio;
        float y1 = (points.get(0).y) * yRatio;
        float y2 = (points.get(1).y) * yRatio;
        float y3 = (points.get(2).y) * yRatio;
        float y4 = (points.get(3).y) * yRatio;
        Log.d("", "POints(" + x1 + "," + y1 + ")(" + x2 + "," + y2 + ")" +
                "(" + x3 + "," + y3 + ")(" + x4 + "," + y4 + ")");
        return ScanActivity.getInstance().getScannedBitmap(original, x1, y1, x2, y2, x3, y3, x4, y4);
    }
    /**
     * Angle is -90 for left and 90 for right. The turned file is loaded again as the active side,
     * whose load target fits the side's corners to it.
     */
    protected void rotatePhoto(final float angle) {
        new RotatePhotoTask(activePath, angle, new PhotoSavedListener() {
            @Override
            public void onNoteGroupSaved(NoteGroup noteGroup) {
            }

            @Override
            public void photoSaved(String path, String newName) {
                // The returned path is loaded into the side picked by imgActive; it is not written
                // into pathList or activePath here.
                if (imgActive == frontPage) loadFront(path); else loadBack(path);
            }
        }).execute();
    }
    /**
     * The loaded bitmap is also kept in bitmapFront, which setFrontBitmap reads later. When the
     * front is the selected side (a turn reloads it), its corners are fitted to the new bitmap.
     */
    private Target loadingFrontPage = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            bitmapFront = bitmap;
            frontPage.setImageBitmap(bitmap);
            imgEdit1.setImageBitmap(bitmap);
            if (imgActive == frontPage) setFrontBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    /**
     * The loaded bitmap is also kept in bitmapBack, which setBackBitmap reads later; as the
     * selected side, its corners are fitted to it.
     */
    private Target loadingBackPage = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            bitmapBack = bitmap;
            backPage.setImageBitmap(bitmap);
            imgEdit2.setImageBitmap(bitmap);
            if (imgActive == backPage) setBackBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    /**
     * Selects the front and fits corner editor 1 to it. The image drawn and measured is
     * bitmapFront, whatever bitmap is passed, so the front load must have finished. Corners come
     * from edge detection, with a fall back to the whole image.
     */
    public  void setFrontBitmap(Bitmap bitmap){
        lay_editView1.setVisibility(View.VISIBLE);
        lay_editView2.setVisibility(View.GONE);
        imgActive = frontPage;
        imgEditActive = imgEdit1;
        activePath = pathList.get(0);

        imgEdit1.setImageBitmap(bitmapFront);

         bitmap = bitmapFront;
        Map<Integer, PointF> pointFMap = getFrontEdgePoints(bitmap);
        polygonActive1.setPoints(pointFMap);
        polygonActive1.setVisibility(View.VISIBLE);
        polygonActive = polygonActive1;
        // The corner editor is sized to the bitmap plus padding on every side and centered, e.g.
        // an 800x500 bitmap with 16 px padding gives 832x532.
        int padding = (int) getResources().getDimension(R.dimen.scanPadding);
        int dw = bitmap.getWidth() + padding*2;
        int dh = bitmap.getHeight() + padding*2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dw, dh);
        layoutParams.gravity = Gravity.CENTER;
        polygonActive1.setLayoutParams(layoutParams);
    }
    /**
     * Mirrors setFrontBitmap for the back side, using bitmapBack, corner editor 2 and path index
     * 1.
     */
    public  void setBackBitmap(Bitmap bitmap){
        lay_editView1.setVisibility(View.GONE);
        lay_editView2.setVisibility(View.VISIBLE);
        imgActive = backPage;
        imgEditActive = imgEdit2;
        activePath = pathList.get(1);

        imgEdit2.setImageBitmap(bitmapBack);

        bitmap = bitmapBack;
        Map<Integer, PointF> pointFMap = getBackEdgePoints(bitmap);
        polygonActive2.setPoints(pointFMap);
        polygonActive2.setVisibility(View.VISIBLE);
        polygonActive = polygonActive2;
        int padding = (int) getResources().getDimension(R.dimen.scanPadding);
        int dw = bitmap.getWidth() + padding*2;
        int dh = bitmap.getHeight() + padding*2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dw, dh);
        layoutParams.gravity = Gravity.CENTER;
        polygonActive2.setLayoutParams(layoutParams);
    }
    /**
     * Fits the bitmap inside width x height while keeping its aspect ratio, e.g. 400x200 into
     * 100x100 scales by 0.25 to 100x50. createBitmap applies only the scale, so the result is not
     * padded out to the full box.
     */
    static Bitmap scaledBitmap(Bitmap bitmap, int width, int height) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0,
                0, width, height), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
    /**
     * Requests the file using the screen width and height from the display metrics; the bitmap
     * arrives later in loadingFrontPage.
     */
    protected void loadFront(String imageUrl) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ImageManager.INSTANCE.loadPhoto(imageUrl, displayMetrics.widthPixels,
                displayMetrics.heightPixels, loadingFrontPage);
    }
    /**
     * Same as loadFront, but the result goes to loadingBackPage.
     */
    protected void loadBack(String imageUrl) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ImageManager.INSTANCE.loadPhoto(imageUrl, displayMetrics.widthPixels,
                displayMetrics.heightPixels, loadingBackPage);
    }

    /**
     * Detects four corners and lets corner editor 1 order them. If that editor rejects the shape,
     * the outline of the whole bitmap is used instead.
     */
    private Map<Integer, PointF> getFrontEdgePoints(Bitmap _bitmap) {
        List<PointF> pointFs = getContourEdgePoints(_bitmap);
        Map<Integer, PointF> orderedPoints = polygonActive1.getOrderedPoints(pointFs);

        if (!polygonActive1.isValidShape(orderedPoints)) {
            orderedPoints = getOutlinePoints(_bitmap);
        }
        return orderedPoints;
    }
    /**
     * Same as getFrontEdgePoints, but the ordering and shape check come from corner editor 2.
     */
    private Map<Integer, PointF> getBackEdgePoints(Bitmap _bitmap) {
        List<PointF> pointFs = getContourEdgePoints(_bitmap);
        Map<Integer, PointF> orderedPoints = polygonActive2.getOrderedPoints(pointFs);

        if (!polygonActive2.isValidShape(orderedPoints)) {
            orderedPoints = getOutlinePoints(_bitmap);
        }
        return orderedPoints;
    }
    /**
     * The detector returns eight floats, the four x values followed by the four y values, so point
     * i is (points[i], points[i + 4]).
     */
    static List<PointF> getContourEdgePoints(Bitmap tempBitmap) {
        float[] points = ScanActivity.getInstance().getPoints(tempBitmap);
        float x1 = points[0];
        float x2 = points[1];
        float x3 = points[2];
        float x4 = points[3];

        float y1 = points[4];
        float y2 = points[5];
        float y3 = points[6];
        float y4 = points[7];

        List<PointF> pointFs = new ArrayList<>();
        pointFs.add(new PointF(x1, y1));
        pointFs.add(new PointF(x2, y2));
        pointFs.add(new PointF(x3, y3));
        pointFs.add(new PointF(x4, y4));
        return pointFs;
    }
    /**
     * Corners of the whole bitmap, keyed 0 top-left, 1 top-right, 2 bottom-left and 3
     * bottom-right; e.g. an 800x500 bitmap gives (0,0), (800,0), (0,500) and (800,500).
     */
    static Map<Integer, PointF> getOutlinePoints(Bitmap tempBitmap) {
        Map<Integer, PointF> outlinePoints = new HashMap<>();
        outlinePoints.put(0, new PointF(0, 0));
        outlinePoints.put(1, new PointF(tempBitmap.getWidth(), 0));
        outlinePoints.put(2, new PointF(0, tempBitmap.getHeight()));
        outlinePoints.put(3, new PointF(tempBitmap.getWidth(), tempBitmap.getHeight()));
        return outlinePoints;
    }
    @Override
    public void onRotateLeftClicked() {
        // A left turn passes -90 to rotatePhoto and a right turn passes 90.
        rotatePhoto(-90);
    }

    @Override
    public void onRotateRightClicked() {
        rotatePhoto(90);
    }

    @Override
    public void onBackClicked() {
        // Back goes through the normal back press, so it acts like the system back key.
        onBackPressed();
    }
    /**
     * Saves the bitmap as a JPEG whose name is ID_Card_ followed by the date, the time and the
     * milliseconds. Nothing is saved if the output file cannot be made. Once the save reports the
     * note group, the share screen opens and this activity finishes.
     */
    @Override
    public void onOkButtonClicked(Bitmap bitmap) {
        Log.e("FilterActivity", "onOkButtonClicked");
        String imageName = "ID_Card_" + new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.getDefault()).format(new Date());
        final File outputFile = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, imageName + ".jpg");
        if (outputFile != null) {
            SavingBitmapTask savingBitmapTask = new SavingBitmapTask(mNoteGroup, bitmap, outputFile.getAbsolutePath(), "ID_Card", new PhotoSavedListener() {
                @Override
                public void photoSaved(String path, String newName) {

                }

                @Override
                public void onNoteGroupSaved(NoteGroup noteGroup) {
                    openShareActivity(outputFile.getAbsolutePath());
                    finish();
                }
            });
            savingBitmapTask.execute();
        }
    }
    /**
     * Starts ShareActivity in a new, cleared task, which removes this screen and the ones before
     * it from the back stack. The path goes in an extra keyed by ShareActivity's simple class
     * name.
     */
    private void openShareActivity(String path) {
        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(ShareActivity.class.getSimpleName(), path);
        startActivity(shareIntent);
        finish();
    }

    @Override
    public void onRotateClicked(int rotateImageCount) {

    }

    /**
     * Runs the crop behind a blocking progress dialog. The result goes straight to
     * onOkButtonClicked, so a successful crop is saved and shared without a further step.
     */
    private class ScanAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        private Map<Integer, PointF> points;

        public ScanAsyncTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.scanning));
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The crop source is the selected thumbnail's bitmap, read here on the worker thread,
            // while the corner scale in getScannedBitmap comes from imgEditActive's size.
            Drawable d = imgActive.getDrawable();
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            return getScannedBitmap(bitmap, points);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The dialog is closed before saving starts, so the save runs without the progress
            // dialog.
            dismissDialog();
            scanListener.onOkButtonClicked(bitmap);
        }
    }
}

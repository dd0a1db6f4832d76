/*
 * Runs a camera screen on the legacy android.hardware.Camera API. It opens the back or front
 * camera, groups the supported preview and picture sizes by Ratio and Quality, applies the stored
 * flash, HDR, focus, ratio and quality settings, and hosts a CameraPreview. A shot goes from
 * takePhoto through CameraPreview to onFocused, then pictureCallback and SavingPhotoTask, and ends
 * in photoSaved, which routes the file by capture mode and camera type. In single mode, card shots
 * are paired for IDScanActivity and other shots open ScannerActivity; batch shots are transformed,
 * added to the note group and shown as a badged thumbnail. The static idClicked, pathList and
 * camType are shared by all instances, and onPause releases the camera while onResume rebuilds the
 * screen through init.
 */
package com.tortato.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.tortato.android.R;
import com.tortato.android.camera.model.FlashMode;
import com.tortato.android.camera.model.FocusMode;
import com.tortato.android.camera.model.HDRMode;
import com.tortato.android.camera.model.Quality;
import com.tortato.android.camera.model.Ratio;
import com.tortato.android.db.MyPreference;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.interfaces.CameraParamsChangedListener;
import com.tortato.android.interfaces.FocusCallback;
import com.tortato.android.interfaces.KeyEventsListener;
import com.tortato.android.interfaces.PhotoSavedListener;
import com.tortato.android.interfaces.PhotoTakenCallback;
import com.tortato.android.interfaces.RawPhotoTakenCallback;
import com.tortato.android.main.Const;
import com.tortato.android.manager.ImageManager;
import com.tortato.android.manager.SharedPrefManager;
import com.tortato.android.utils.PhotoUtil;
import com.tortato.android.utils.SavingPhotoTask;
import com.tortato.android.utils.TransformAndSaveTask;
import com.tortato.android.views.BadgeView;
import com.tortato.android.views.CameraPreview;
import com.tortato.android.views.RevealBackgroundView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.parceler.Parcels;

/**
 * Acts as its own listener for the reveal animation, photo results, hardware keys, saving, raw
 * data, settings changes and focus, so CameraPreview and the saving tasks call back into this
 * instance.
 */
public class CamActivity extends BaseActivity
        implements RevealBackgroundView.OnStateChangeListener,
        PhotoTakenCallback, KeyEventsListener, PhotoSavedListener, RawPhotoTakenCallback, CameraParamsChangedListener, FocusCallback {

    /**
     * Intent and preference keys; only PATH, CAPTURE_MODE, OPEN_PHOTO_PREVIEW, USE_FRONT_CAMERA
     * and ARG_REVEAL_START_LOCATION are read back in this class.
     */
    public static final String FLASH_MODE = "flash_mode";
    public static final String HDR_MODE = "hdr_mode";
    public static final String LAYOUT_ID = "layout_id";
    public static final String FRONT_CAMERA = "front_camera";
    public static final String RATIO = "ratio";
    public static final String QUALITY = "quality";
    public static final String PATH = "path";
    public static final String FOCUS_MODE = "focus_mode";
    public static final String CAPTURE_MODE = "CAPTURE_MODE";
    public final static String OPEN_PHOTO_PREVIEW = "open_photo_preview";

    private static final String IMG_PREFIX = "IMG_";
    private static final String IMG_POSTFIX = ".jpg";
    /**
     * Number of ID card sides captured so far in the current pair. It is static so the count
     * survives a new instance of this screen; 1 means the back side is still pending, and
     * setIDBitmap resets it to 0 once two paths are collected.
     */
    static int idClicked = 0;
    /**
     * Pattern for the timestamp part of each saved file name: date, then time down to hundredths
     * of a second.
     */
    private static final String TIME_FORMAT = "yyyyMMdd_HHmmssSS";
    /**
     * Paths of the card sides collected for IDScanActivity. It is static and built lazily, and it
     * is cleared on back press and shortly after a full pair is handed off.
     */
    private static ArrayList<String> pathList;
    private KeyEventsListener keyEventsListener;
    MyPreference myPreference;


    public final static String USE_FRONT_CAMERA = "use_front_camera";
    public final static String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    private ViewGroup previewContainer;
    RevealBackgroundView vRevealBackground;

    /**
     * Used only as a default; the layout actually inflated is set in onCreate.
     */
    private int layoutId = R.layout.fragment_camera;
    private Camera.Parameters parameters;
    private Camera camera;
    private CameraPreview cameraPreview;

    private ImageView hdrModeButton;
    private ImageView flashModeButton;
    private ImageView previewImageView;
    private LinearLayout layCard;
    private TextView camRv1;
    private TextView camRv2;
    private TextView camRv3;
    private TextView camRv4;
    private ImageView action_close;
    private ImageView action_gallery;
    private RelativeLayout lay_page;
    private ImageView img_page;
    private TextView mZoomRatioTextView;
    private TextView scanId;
    private Button txtScan;
    private View mCapture;
    private TextView mCaptureModeTV;
    private RelativeLayout qrcodeContainer;

    private ImageView cameraSettings;

    private ProgressBar mProgress;
    private ProgressDialog progressDialog;
    private BadgeView badgeView;
    private int cameraId;

    private FlashMode flashMode;
    private HDRMode hdrMode;
    private Ratio ratio;
    private Quality quality;
    private FocusMode focusMode;
    private int zoomIndex;
    private int maxZoomIndex;
    private int minZoomIndex;

    /**
     * One preview size per Ratio, chosen by buildPreviewSizesRatioMap.
     */
    private Map<Ratio, Camera.Size> previewSizes;
    /**
     * For each Ratio, a map from every Quality constant to a picture size, or to null when the
     * camera lists too few sizes for that ratio.
     */
    private Map<Ratio, Map<Quality, Camera.Size>> pictureSizes;

    private int mStatusBarHeight;
    private int mNavigationBarHeight;
    private int mScreenHeight;
    private int mScreenWidth;

    private boolean supportedHDR = false;
    private boolean supportedFlash = false;
    private boolean openPreview;
    /**
     * Capture mode code: setCaptureMode shows 258 as batch mode and any other value, 257 in
     * practice, as single mode.
     */
    private int captureMode = 257;
    /**
     * True from savePhoto until photoSaved; while it is set, onBackPressed does nothing, so the
     * screen cannot close during a save.
     */
    private boolean saving;
    /**
     * Count of batch photos shown on the thumbnail badge; reset to 0 each time batch mode is
     * switched on.
     */
    private int previewCount;
    private String path;
    /**
     * Selected capture type: 0 card, 1 single, 2 photo, 3 QR, matching the tags changeCamType
     * stores. Static, so it is shared by all instances.
     */
    private static int camType = 0;
    private NoteGroup mNoteGroup;

    /**
     * Launches this screen for a result with request code 101. It always asks for single mode
     * (257), the back camera and the default folder path, and passes the reveal origin so the
     * background animation starts from the tapped point.
     */
    public static void startCameraFromLocation(int[] startingLocation, Activity startingActivity, NoteGroup noteGroup) {
        Intent intent = new Intent(startingActivity, CamActivity.class);
        intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
        intent.putExtra(PATH, Const.FOLDERS.PATH);
        intent.putExtra(CAPTURE_MODE, 257);
        intent.putExtra(USE_FRONT_CAMERA, false);

        // The note group is passed only when present; without it, onCreate unwraps no group and
        // the shots are saved without one.
        if (noteGroup != null) {
            Log.e("MGMM", "01-notegroup");
            intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        } else {
            Log.e("MGMM", "01-notegroup-null");
        }

        startingActivity.startActivityForResult(intent, 101);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Fade(Fade.OUT));
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(CamActivity.this, R.color.white));
        }
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam);

        myPreference = new MyPreference(getApplicationContext());
        vRevealBackground = findViewById(R.id.vRevealBackground);
        setupRevealBackground(savedInstanceState);
        // Falls back to the root of external storage when the intent gives no folder.
        path = getIntent().getStringExtra(PATH);
        if (TextUtils.isEmpty(path)) {
            path = Environment
                    .getExternalStorageDirectory()
                    .getPath();
        }

        // The intent value wins over the stored preference, and the preference is rewritten only
        // when the two differ, so it always follows the latest launch.
        openPreview = getIntent().getBooleanExtra(OPEN_PHOTO_PREVIEW, SharedPrefManager.INSTANCE.isOpenPhotoPreview());

        if (openPreview != SharedPrefManager.INSTANCE.isOpenPhotoPreview()) {
            SharedPrefManager.INSTANCE.setOpenPhotoPreview(openPreview);
        }

        // A missing extra reads as -1 and falls back to single mode (257).
        captureMode = getIntent().getIntExtra(CAPTURE_MODE, -1);

        if (captureMode == -1) {
            captureMode = 257;
        }

        // As with the preview flag, the intent chooses the camera facing, and the choice is
        // persisted; init then opens the camera from the preference, not from this local value.
        boolean isFront = getIntent().getBooleanExtra(USE_FRONT_CAMERA, SharedPrefManager.INSTANCE.useFrontCamera());

        if (isFront != SharedPrefManager.INSTANCE.useFrontCamera()) {
            SharedPrefManager.INSTANCE.setUseFrontCamera(isFront);
        }
        mNoteGroup = Parcels.unwrap(getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        init();
    }

    /**
     * On a fresh start, the reveal animation waits for the first pre-draw pass, when the view has
     * been laid out, and the listener removes itself so it starts only once. On a restored
     * instance, the animation jumps straight to its finished frame.
     */
    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground.setFillPaintColor(getResources().getColor(com.tortato.android.R.color.colorAccent));
        vRevealBackground.setOnStateChangeListener(this);
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra(ARG_REVEAL_START_LOCATION);
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                            vRevealBackground.startFromLocation(startingLocation);
                            return true;
                        }
                    });
        } else {
            vRevealBackground.setToFinishedFrame();
        }
    }

    /**
     * Builds the whole camera screen: it binds the views, opens the camera, reads its
     * capabilities, applies the saved settings, installs the preview and wires every button.
     * onResume calls it again after the camera was released, so each call opens a new Camera and
     * replaces the preview views.
     */
    private void init() {
        flashModeButton = findViewById(com.tortato.android.R.id.flash_mode);
        hdrModeButton = findViewById(com.tortato.android.R.id.hdr);
        lay_page = findViewById(R.id.lay_page);
        img_page = findViewById(R.id.img_page);
        layCard = findViewById(R.id.card_id);
        scanId = findViewById(R.id.scanId);
        cameraSettings = findViewById(R.id.camera_settings);
        mCapture = findViewById(R.id.capture);
        txtScan = findViewById(R.id.txtScan);
        camRv1 = findViewById(R.id.camRv1);
        camRv2 = findViewById(R.id.camRv2);
        camRv3 = findViewById(R.id.camRv3);
        camRv4 = findViewById(R.id.camRv4);
        action_close = findViewById(R.id.action_close);
        action_gallery = findViewById(R.id.action_gallery);

        // Gives these views a press-and-release scale animation. The actions they run on click are
        // assigned further down.
        PushDownAnim.setPushDownAnimTo(flashModeButton, hdrModeButton, cameraSettings, txtScan, camRv1, camRv2, camRv3, camRv4, action_close, action_gallery, mCapture)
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

        // Without a camera nothing below can run, so the activity closes; getCameraInstance has
        // already shown a toast in that case.
        camera = getCameraInstance(SharedPrefManager.INSTANCE.useFrontCamera());
        if (camera == null) {
            finish();
            return;
        }
        keyEventsListener = this;
        initScreenParams();

        parameters = camera.getParameters();

        zoomRatios = parameters.getZoomRatios();
        minZoomIndex = 0;
        zoomIndex = minZoomIndex;
        // Zoom is driven by index from 0 up to the camera's maximum, and each index maps to an
        // entry of the ratio list read above.
        maxZoomIndex = parameters.getMaxZoom();

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        this.previewSizes = buildPreviewSizesRatioMap(previewSizes);

        List<Camera.Size>  pictureSizes = parameters.getSupportedPictureSizes();
        this.pictureSizes = buildPictureSizesRatioMap(pictureSizes);

        // HDR counts as supported only when the camera lists the HDR scene mode.
        if (parameters.getSupportedSceneModes() != null) {
            for (String sceneMode : parameters.getSupportedSceneModes()) {
                if (sceneMode.equals(Camera.Parameters.SCENE_MODE_HDR)) {
                    supportedHDR = true;
                    break;
                }
            }
        }

        List<String> modes = parameters.getSupportedFlashModes();

        // Flash counts as usable only with at least two listed modes and the system flash feature
        // present; otherwise the flash button is hidden below.
        supportedFlash = modes != null && modes.size() > 1;

        if (supportedFlash) {
            supportedFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        }

        for (Ratio ratio : this.pictureSizes.keySet()) {
            for (Quality quality : this.pictureSizes.get(ratio).keySet()) {
                Camera.Size size = this.pictureSizes.get(ratio).get(quality);
            }
        }

        // Settings must be read from preferences before initParams applies them, and both need the
        // size maps built above.
        expandParams();
        initParams();
        scanId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layCard.setVisibility(View.GONE);
            }
        });
        // A missing container makes findViewById return null rather than throw, so the error
        // surfaces when the preview views are added.
        try {
            previewContainer = findViewById(R.id.camera_preview);
        } catch (NullPointerException e) {
            throw new RuntimeException("You should add container that extends ViewGroup for CameraPreview.");
        }

        // The focus indicator is added after the preview so that it is drawn on top of it.
        ImageView focusImageView = new ImageView(this);
        cameraPreview = new CameraPreview(this, camera, focusImageView, this, this);
        previewContainer.removeAllViews();
        previewContainer.addView(cameraPreview);
        previewContainer.addView(focusImageView);

        cameraPreview.setFocusMode(focusMode);

        if (flashModeButton != null) {
            if (supportedFlash) {
                flashModeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchFlashMode();
                        // Persists the new flash mode id so the next launch starts with it.
                        CamActivity.this.onFlashModeChanged(flashMode.getId());
                    }
                });

                setFlashModeImage(flashMode);
            } else {
                flashModeButton.setVisibility(View.GONE);
            }
        }

        // The HDR button in fact toggles picture quality between ids 0 and 1; id 1 shows the icon
        // untinted, any other id tints it with the primary color.
        if (this.quality.getId() == 1) {
            hdrModeButton.setColorFilter(null);
        } else {
            hdrModeButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }
        if (hdrModeButton != null) {
            hdrModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the quality id, for example 0 to 1, then picks the picture size stored
                    // for that quality and the current ratio, applies it and persists the new id.
                    int idConvert = 0;
                    if (quality.getId() == 0) {
                        idConvert = 1;
                    } else {
                        idConvert = 0;
                    }
                    Log.e(this.getClass().getName(), "onQualityChanged_01:" + quality.getId());
                    Log.e(this.getClass().getName(), "onQualityChanged_02:" + idConvert);

                    quality = Quality.getQualityById(idConvert);
                    setPictureSize(parameters, quality, ratio);

                    camera.setParameters(parameters);
                    onQualityChanged(idConvert);
                    if (quality.getId() == 1) {
                        hdrModeButton.setColorFilter(null);
                    } else {
                        hdrModeButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    }
                }
            });
        }

        if (cameraSettings != null) {
            findViewById(R.id.camera_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap inflates a fresh settings popup that anchors below the settings
                    // icon and closes when touched outside.
                    View popupView = LayoutInflater.from(CamActivity.this).inflate(R.layout.lay_cam_setting, null);
                    SettingPopup cs = new SettingPopup(CamActivity.this, popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cs.setBackgroundDrawable(new BitmapDrawable());
                    cs.setOutsideTouchable(true);
                    cs.setFocusable(true);
                    cs.setOutsideTouchable(true);
                    cs.showAsDropDown(cameraSettings);
                }
            });
        }

        previewImageView = findViewById(com.tortato.android.R.id.preview_iv);
        badgeView = new BadgeView(this, previewImageView);
        qrcodeContainer = findViewById(R.id.content_qrframe);
        txtScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Releases the camera before opening the QR scanner; isReleased makes onPause skip
                // a second release and makes onResume rebuild the screen through init.
                cameraPreview.stopPreview();
                camera.stopPreview();
                camera.release();
                isReleased = true;
                int[] startingLocation = new int[2];
                txtScan.getLocationOnScreen(startingLocation);
                // Moves the reveal origin to the horizontal center of the scan button.
                startingLocation[0] += txtScan.getWidth() / 2;

                Intent intent = new Intent(CamActivity.this, QRScannerActivity.class);
                intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in, R.anim.push_back);
            }
        });

        camRv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCamType(0);
            }
        });

        camRv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCamType(1);
            }
        });

        camRv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCamType(2);
            }
        });

        camRv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCamType(3);
            }
        });

        if (mCapture != null) {
            mCapture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A shot is taken only while the card overlay is hidden.
                    if (layCard.getVisibility() == View.GONE) {
                        takePhoto();
                    }
                }
            });
        }

        // Whatever mode the intent asked for, the screen starts in single mode here; onResume
        // restores the previous mode after a re-init through onCaptureModeChanged.
        captureMode = 257;

        captureMode = 257;
        mCaptureModeTV = findViewById(R.id.captureMode);

        if (mCaptureModeTV != null) {
            setCaptureMode(captureMode);
            mCaptureModeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCaptureModeClicked();
                }
            });
        }

        action_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the close button abandons a half-captured ID card, so the next
                // visit starts with the front side.
                idClicked = 0;
                onBackPressed();
            }
        });

        action_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImageFromGallery(mNoteGroup);
            }
        });
        mProgress = findViewById(R.id.progress);

        // Chooses the initial capture type: the note group's tag wins, otherwise the last stored
        // tag, with Single when none is stored.
        String tag;
        if (mNoteGroup != null) {
            tag = mNoteGroup.tag;
        } else {
            tag = myPreference.getString(this.getApplicationContext(), myPreference.KEY_TAG, "Single");
        }

        // The second side of an ID card is still pending
        if (idClicked == 1) {
            tag = "ID_Card";
        }
        Log.e("changeCamType", "tag:" + tag);
        Log.e("changeCamType", "idClicked:" + idClicked);
        // Both spaced and underscored spellings map to the same type; unknown tags fall back to
        // single (1).
        switch (tag) {
            case "ID_Card":
            case "ID Card":
            case "Card":
                changeCamType(0);
                break;
            case "Single":
                changeCamType(1);
                break;
            case "ID_Photo":
            case "ID Photo":
            case "Photo":
                changeCamType(2);
                break;
            case "QR":
                changeCamType(3);
                break;
            default:
                changeCamType(1);
        }
    }

    /**
     * Caches the screen size and the system bar heights, in pixels, for later layout work.
     */
    private void initScreenParams() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        mNavigationBarHeight = getNavigationBarHeight();
        mStatusBarHeight = getStatusBarHeight();
    }

    /**
     * Turns the stored preference ids into the model enums; nothing is applied to the camera until
     * initParams runs.
     */
    private void expandParams() {
        int ratioId = SharedPrefManager.INSTANCE.getCameraRatio();
        ratio = Ratio.getRatioById(ratioId);

        Log.e("Ratio", "expandParams:ratio:" + ratioId);
        Log.e("Ratio", "expandParams:ratio:h:" + ratio.h + ":W:" + ratio.w);

        quality = Quality.getQualityById(SharedPrefManager.INSTANCE.getCameraQuality());
        focusMode = FocusMode.getFocusModeById(SharedPrefManager.INSTANCE.getCameraFocusMode());
        flashMode = FlashMode.getFlashModeById(SharedPrefManager.INSTANCE.getCameraFlashMode());

        hdrMode = HDRMode.getHDRModeById(SharedPrefManager.INSTANCE.getHDRMode());
    }

    /**
     * Stages every setting on the shared Parameters object and pushes them to the camera in a
     * single setParameters call.
     */
    private void initParams() {
        setFlashMode(parameters, flashMode);
        setPreviewSize(parameters, ratio);

        setHDRMode(parameters, hdrMode);
        setPictureSize(parameters, quality, ratio);

        camera.setParameters(parameters);
    }

    /**
     * Only OFF and ON swap with each other; any other mode is applied again unchanged. The
     * parameters are sent to the camera right away, and the icon follows the new mode.
     */
    private void switchFlashMode() {
        switch (flashMode) {
            case OFF:
                flashMode = FlashMode.ON;
                Toast.makeText(getApplicationContext(), "Flash On", Toast.LENGTH_SHORT).show();
                break;
            case ON:
                flashMode = FlashMode.OFF;
                Toast.makeText(getApplicationContext(), "Flash Off", Toast.LENGTH_SHORT).show();
                break;
        }
        setFlashMode(parameters, flashMode);
        setFlashModeImage(flashMode);
        camera.setParameters(parameters);
    }

    /**
     * When HDR is supported, NONE is treated as OFF and sets the auto scene mode. Without HDR
     * support, NONE leaves the scene mode untouched.
     */
    private void setHDRMode(Camera.Parameters parameters, HDRMode mode) {

        if (supportedHDR && mode == HDRMode.NONE) {
            mode = HDRMode.OFF;
        }

        switch (mode) {

            case ON:
                parameters.setSceneMode(Camera.Parameters.SCENE_MODE_HDR);
                break;
            case OFF:
                parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }
    }

    private void setFlashMode(Camera.Parameters parameters, FlashMode mode) {

        switch (mode) {
            case OFF:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
            case ON:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                break;
            case AUTO:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
        }
    }

    /**
     * Sets the flash icon for OFF, ON or AUTO; any other mode keeps the current icon.
     */
    private void setFlashModeImage(FlashMode mode) {

        switch (mode) {
            case OFF:
                flashModeButton.setImageResource(R.drawable.icon_flash_off);
                break;
            case ON:
                flashModeButton.setImageResource(R.drawable.icon_flash);
                break;
            case AUTO:
                flashModeButton.setImageResource(R.drawable.cam_flash_auto_icn);
                break;
        }
    }

    /**
     * Leaves the picture size unchanged when the ratio has no entry or the quality has no size,
     * for example a second quality on a ratio with only one listed size.
     */
    private void setPictureSize(Camera.Parameters params, Quality quality, Ratio ratio) {
        if (pictureSizes.get(ratio) != null) {
            Camera.Size size = this.pictureSizes.get(ratio).get(quality);
            if (size != null) {
                params.setPictureSize(size.width, size.height);
            }
        }
    }

    /**
     * Uses the single size kept for this ratio by buildPreviewSizesRatioMap.
     */
    private void setPreviewSize(Camera.Parameters parameters, Ratio ratio) {

        Log.e("setPreview", "height:" + ratio.h + " width:" + ratio.w);
        Camera.Size size = previewSizes.get(ratio);
        parameters.setPreviewSize(size.width, size.height);
    }

    /**
     * Keeps one preview size per ratio; sizes that Ratio.pickRatio cannot classify are dropped. A
     * new size replaces the kept one when it is wider or taller, so 1280x720 followed by 1920x1080
     * keeps 1920x1080.
     */
    private Map<Ratio, Camera.Size> buildPreviewSizesRatioMap(List<Camera.Size> sizes) {

        Map<Ratio, Camera.Size> sizesMap = new HashMap<>();

        for (Camera.Size size : sizes) {

            Ratio ratio = Ratio.pickRatio(size.width, size.height);

            if (ratio != null) {

                Camera.Size currentSize = sizesMap.get(ratio);

                if (currentSize == null ||
                        (currentSize.width < size.width ||
                                currentSize.height < size.height)) {

                    sizesMap.put(ratio, size);
                }
            }
        }

        return sizesMap;
    }

    /**
     * Groups picture sizes by ratio, sorts each group from largest to smallest, then hands them
     * out to the Quality constants in declared order. With sizes 1920x1080 and 1280x720 the first
     * quality gets 1920x1080 and the second 1280x720; with a single size, every later quality maps
     * to null.
     */
    private Map<Ratio, Map<Quality, Camera.Size>> buildPictureSizesRatioMap(List<Camera.Size> sizes) {

        Map<Ratio, Map<Quality, Camera.Size>> sizesMap = new HashMap<>();

        Map<Ratio, List<Camera.Size>> ratioListMap = new HashMap<>();

        for (Camera.Size size : sizes) {

            Ratio ratio = Ratio.pickRatio(size.width, size.height);

            if (ratio != null) {

                List<Camera.Size> listWithCurrentRatio = ratioListMap.get(ratio);

                if (listWithCurrentRatio == null) {
                    listWithCurrentRatio = new ArrayList<>();
                    ratioListMap.put(ratio, listWithCurrentRatio);
                }

                listWithCurrentRatio.add(size);
            }
        }

        for (Ratio ratio : ratioListMap.keySet()) {

            List<Camera.Size> listWithCurrentRatio = ratioListMap.get(ratio);
            // sortSizes sorts the list in place and returns it, so listWithCurrentRatio is already
            // sorted when it is read below.
            ratioListMap.put(ratio, sortSizes(listWithCurrentRatio));

            Map<Quality, Camera.Size> qualitiesMap = new HashMap<>();

            int k = 0;
            for (Quality q : Quality.values()) {
                Camera.Size sizeForQuality = null;

                if (k < listWithCurrentRatio.size()) {
                    sizeForQuality = listWithCurrentRatio.get(k);
                    k++;
                }

                qualitiesMap.put(q, sizeForQuality);
            }

            sizesMap.put(ratio, qualitiesMap);
        }

        return sizesMap;
    }

    /**
     * Bubble sort in place that moves larger sizes to the front: two neighbors swap when the first
     * is narrower or shorter. For example, [1280x720, 1920x1080, 640x360] becomes [1920x1080,
     * 1280x720, 640x360] after the first pass, and the second pass leaves it unchanged.
     */
    private List<Camera.Size> sortSizes(List<Camera.Size> listWithCurrentRatio) {
        for (int i = listWithCurrentRatio.size(); i > 1; i--) {
            for (int j = 0; j < i - 1; j++) {
                Camera.Size size = listWithCurrentRatio.get(j);
                Camera.Size sizeNext = listWithCurrentRatio.get(j + 1);

                if (size.width < sizeNext.width || size.height < sizeNext.height) {
                    listWithCurrentRatio.set(j, sizeNext);
                    listWithCurrentRatio.set(j + 1, size);
                }
            }
        }

        return listWithCurrentRatio;
    }

    private int getNavigationBarHeight() {

        return getPixelSizeByName("navigation_bar_height");
    }

    private int getStatusBarHeight() {

        return getPixelSizeByName("status_bar_height");
    }

    /**
     * Reads a dimension from the platform's own "android" resources by name; the result is 0 when
     * the platform has no such resource.
     */
    private int getPixelSizeByName(String name) {

        Resources resources = this.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");

        int result = 0;
        if (id > 0) {
            result = resources.getDimensionPixelSize(id);
        }

        return result;
    }

    /**
     * Any failure to open the camera, such as another app holding it, shows a toast and returns
     * null, and init then closes the screen.
     */
    private Camera getCameraInstance(boolean front) {

        Camera camera = null;

        try {
            camera = Camera.open(getCameraId(front));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Camera not available", Toast.LENGTH_SHORT).show();
        }

        return camera;
    }

    /**
     * Picks the first camera facing the requested way and falls back to camera 0 when none
     * matches. The result is -1 only when the device reports no cameras. It also stores the id in
     * the field that getCameraPictureRotation reads.
     */
    private int getCameraId(boolean front) {

        int cameraId = -1;

        int numberOfCameras = Camera.getNumberOfCameras();

        if (numberOfCameras > 0) {
            // Falls back to the first camera when none faces the requested way
            cameraId = 0;

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);

                if ((cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && !front) ||
                        (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && front)) {

                    cameraId = i;
                    break;
                }
            }
        }

        this.cameraId = cameraId;

        return cameraId;
    }


    /**
     * Toggles between single (257) and batch (258). Entering batch mode resets the badge count and
     * shows the thumbnail in place of the gallery button; leaving it does the reverse.
     */
    private void onCaptureModeClicked() {
        if (captureMode == 257) {
            captureMode = 258;
            previewCount = 0;
            showPreviewImage();
        } else {
            captureMode = 257;
            hidePreviewImage();
        }

        setCaptureMode(captureMode);
    }

    /**
     * Updates only the label and icon; the mode value itself lives in the captureMode field.
     */
    public void setCaptureMode(int captureMode) {
        if (mCaptureModeTV != null) {
            int textId = R.string.single_mode;
            int imageId = R.drawable.ic_capture_single_off;

            switch (captureMode) {
                case 258:
                    imageId = R.drawable.ic_capture_batch_off;
                    textId = R.string.batch_mode;
                    break;

                case 257:
                default:
                    break;
            }

            mCaptureModeTV.setText(getText(textId));
            mCaptureModeTV.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
        }
    }


    /**
     * Switches the capture type, stores the matching tag in preferences and highlights the
     * matching button. The QR frame is shown only for type 3.
     */
    private void changeCamType(int camTy) {
        Log.e("changeCamType", "camTy:" + camTy);
        Log.e("changeCamType", "idClicked:" + idClicked);
        camType = camTy;

        if (camType != 3) {
            qrcodeContainer.setVisibility(View.GONE);
        } else {
            qrcodeContainer.setVisibility(View.VISIBLE);
        }

        // While the back side of a card is pending, the type is forced to card with the back-page
        // hint, and the method returns early so the switch below cannot change the tag.
        if (idClicked == 1) {
            layCard.setVisibility(View.GONE);
            img_page.setImageDrawable(getResources().getDrawable(R.drawable.back_page));
            myPreference.setString(this.getApplicationContext(), myPreference.KEY_TAG, "Card");
            camRv1.setBackground(getResources().getDrawable(R.drawable.capsule));
            camRv2.setBackground(null);
            camRv3.setBackground(null);
            camRv4.setBackground(null);
            camType = 0;
            return;

        } else if (camType == 0) {
            myPreference.setString(this.getApplicationContext(), myPreference.KEY_TAG, "Card");
            camRv1.setBackground(getResources().getDrawable(R.drawable.capsule));
            camRv2.setBackground(null);
            camRv3.setBackground(null);
            camRv4.setBackground(null);
            if (idClicked == 1) {
                img_page.setImageDrawable(getResources().getDrawable(R.drawable.back_page));
                layCard.setVisibility(View.GONE);
            } else {
                img_page.setImageDrawable(getResources().getDrawable(R.drawable.front_page));
            }
            lay_page.setVisibility(View.VISIBLE);
        } else {
            lay_page.setVisibility(View.GONE);
            layCard.setVisibility(View.GONE);

        }

        // Sets the tag and the highlight for every type; for card type this repeats what the
        // branch above already did.
        switch (camType) {
            case 0:
                myPreference.setString(this.getApplicationContext(), myPreference.KEY_TAG, "Card");
                camRv1.setBackground(getResources().getDrawable(R.drawable.capsule));
                camRv2.setBackground(null);
                camRv3.setBackground(null);
                camRv4.setBackground(null);
                break;
            case 1:
                myPreference.setString(this.getApplicationContext(), myPreference.KEY_TAG, "Single");
                camRv1.setBackground(null);
                camRv2.setBackground(getResources().getDrawable(R.drawable.capsule));
                camRv3.setBackground(null);
                camRv4.setBackground(null);
                break;
            case 2:
                myPreference.setString(this.getApplicationContext(), myPreference.KEY_TAG, "Photo");
                camRv1.setBackground(null);
                camRv2.setBackground(null);
                camRv3.setBackground(getResources().getDrawable(R.drawable.capsule));
                camRv4.setBackground(null);
                break;
            case 3:
                myPreference.setString(this.getApplicationContext(), myPreference.KEY_TAG, "QR");
                camRv1.setBackground(null);
                camRv2.setBackground(null);
                camRv3.setBackground(null);
                camRv4.setBackground(getResources().getDrawable(R.drawable.capsule));
                break;
            default:
                myPreference.setString(this.getApplicationContext(), myPreference.KEY_TAG, "Single");
                camRv1.setBackground(null);
                camRv2.setBackground(getResources().getDrawable(R.drawable.capsule));
                camRv3.setBackground(null);
                camRv4.setBackground(null);
                break;
        }
    }

    /**
     * Builds the file name as the current tag, an underscore, a timestamp in TIME_FORMAT and
     * ".jpg", so every file carries the type it was taken as.
     */
    private String createName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());

        String stringDate = dateFormat.format(new Date());
        return myPreference.getString(this.getApplicationContext(), myPreference.KEY_TAG, "Single") + "_" + stringDate + IMG_POSTFIX;
    }

    /**
     * Marks a save as running, which blocks back navigation, then hands the JPEG bytes to
     * SavingPhotoTask; the task reports back through photoSaved.
     */
    private void savePhoto(byte[] data, String name, String path, int outputOrientation) {
        Log.e("MMMKKK", "savePhoto_04");
        saving = true;
        new SavingPhotoTask(data, name, path, outputOrientation, this).execute();
    }

    /**
     * Batch path: loads the saved photo scaled to the screen size, then TransformAndSaveTask
     * stores the result in the note group. The inner listener keeps the path from photoSaved so
     * that onNoteGroupSaved can show it; the path is still empty if photoSaved has not run by
     * then.
     */
    private void saveTransformedImage(String input, final String name, final String tag) {

        Target target = new Target() {
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                new TransformAndSaveTask(mNoteGroup, name, tag, bitmap, new PhotoSavedListener() {

                    String croppedPath = "";

                    @Override
                    public void photoSaved(String path, String name) {
                        this.croppedPath = path;
                    }

                    @Override
                    public void onNoteGroupSaved(NoteGroup noteGroup) {
                        // Keeps the updated group so that later shots and the thumbnail click use
                        // it.
                        mNoteGroup = noteGroup;
                        setPreviewImage(croppedPath, noteGroup);
                    }
                }).execute();

            }
        };

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        ImageManager.INSTANCE.loadPhoto(input, displaymetrics.widthPixels, displaymetrics.heightPixels, target);
    }

    /**
     * Shows the newest batch shot as a thumbnail and does nothing in single mode. Each loaded
     * image adds one to the badge; a tap opens the note group.
     */
    public void setPreviewImage(String path, final NoteGroup thisNoteGroup) {
        if (previewImageView == null || captureMode == 257) {
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                CamActivity.this.hideProcessingDialog();
                previewImageView.setEnabled(true);
                previewImageView.setImageBitmap(bitmap);
                previewImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openNoteGroupActivity(thisNoteGroup);
                    }
                });
                badgeView.setBadgeMargin(-5);
                badgeView.setText(++previewCount + "");
                // In card type, the second batch image completes a card, so the note group opens
                // at once; for example, badge values 1 and then 2 trigger it on the second load.
                if (camType == 0 && badgeView.getText().toString().equals("2")) {
                    openNoteGroupActivity(thisNoteGroup);
                }
                badgeView.show();
            }
        };

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        ImageManager.INSTANCE.loadPhoto(path, displaymetrics.widthPixels, displaymetrics.heightPixels, target);
    }

    private void openNoteGroupActivity(NoteGroup noteGroup) {
        Intent intent = new Intent(this, NoteGroupActivity.class);
        intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        startActivity(intent);
    }

    private void hidePreviewImage() {
        action_gallery.setVisibility(View.VISIBLE);
        previewImageView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);

    }

    private void showPreviewImage() {
        action_gallery.setVisibility(View.GONE);
        previewImageView.setVisibility(View.VISIBLE);
        badgeView.setVisibility(View.VISIBLE);
    }

    public void hideProcessingDialog() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Collects one card side. The first call stores the front path; the second brings the list to
     * two, resets idClicked to 0 and sends both paths with the note group to IDScanActivity.
     */
    private void setIDBitmap(int idTy, String path, String
            nameImg) {
        if (pathList == null) {
            pathList = new ArrayList<>();
        }
        pathList.add(path);
        Log.e("setIDBitmap:" + idTy, "pathList:" + pathList.size());
        Log.e("setIDBitmap:" + idTy, "name:" + nameImg);
        Log.e("setIDBitmap:" + idTy, "path:" + path);
        if (pathList.size() == 2) {
            idClicked = 0;
            Intent mIntent = new Intent(this, IDScanActivity.class);
            mIntent.putStringArrayListExtra("images", pathList);
            mIntent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(mNoteGroup));
            startActivity(mIntent);
            // The list is cleared half a second later, not at once, so the next shot starts a new
            // pair.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pathList = null;
                }
            }, 500);
        }

    }

    /**
     * Single-mode preview: opens ScannerActivity for the saved file with request code 7338,
     * passing the note group only when there is one.
     */
    private void openPreview(String path, String name) {
        Intent intent = new Intent(CamActivity.this, ScannerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("from_camera", true);

        if (mNoteGroup != null) {
            Log.e("MGMM", "02-notegroup");
            intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(mNoteGroup));
        } else {
            Log.e("MGMM", "02-notegroup-null");
        }

        startActivityForResult(intent, 7338);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    private void printExifOrientation(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
        }

    }

    private OrientationEventListener orientationListener;

    private int outputOrientation;

    /**
     * Tracks the device's physical rotation and keeps the camera's JPEG rotation in step with it,
     * so saved photos come out upright even though the screen stays in portrait.
     */
    private void initOrientationListener() {

        orientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
                Log.e("MMGGMM", "onOrientationChanged:orientation:" + orientation);
                // An unknown reading is treated as 0 degrees.
                if (orientation == ORIENTATION_UNKNOWN) orientation = 0;
                if (camera == null || orientation == ORIENTATION_UNKNOWN || isReleased) return;

                int newOrientation = getCameraPictureRotation(orientation);

                // Parameters are pushed only when the rounded rotation changes. Exceptions are
                // dropped, for example when the camera has already been released, so the listener
                // keeps running.
                if (newOrientation != outputOrientation) {

                    outputOrientation = newOrientation;

                    try {
                        Camera.Parameters params = camera.getParameters();
                        params.setRotation(outputOrientation);
                        camera.setParameters(params);
                    } catch (Exception e) {

                    }
                }
            }
        };
    }

    /**
     * Turns a device angle into the rotation a JPEG needs. The angle is rounded down to a multiple
     * of 90, and the camera's mount angle is added for a back camera or subtracted for a front
     * one. For example, device 100 with a back camera mounted at 90 gives (90 + 90) % 360 = 180;
     * device 90 with a front camera at 270 gives (270 - 90 + 360) % 360 = 180.
     */
    private int getCameraPictureRotation(int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        orientation = (orientation +  0) % 360;
        int rotation = 0;
        orientation = (orientation / 90) * 90;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - orientation + 360) % 360;
        } else {
            rotation = (info.orientation + orientation) % 360;
        }

        Log.e("MMGGMM", "getCameraPictureRotation:orientation:" + orientation);
        Log.e("MMGGMM", "getCameraPictureRotation:rotation:" + rotation);


        return rotation;
    }

    @Override
    public void onStateChange(int state) {
    }

    /**
     * Ignored while a photo is being saved. Otherwise it releases the camera and drops a
     * half-collected card pair before closing.
     */
    @Override
    public void onBackPressed() {
        if (!saving) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            // A card side taken before the camera closes is not kept for the next card.
            pathList = null;
            finish();
        }
    }

    /**
     * The camera key always takes a photo. The volume keys take a photo when the volume-shutter
     * setting from the settings popup is on, and otherwise zoom in or out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean checkVol = myPreference.getBoolean(this.getApplicationContext(), myPreference.KEY_VOL);
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                keyEventsListener.takePhoto();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (checkVol) {
                    keyEventsListener.takePhoto();
                } else {
                    keyEventsListener.zoomIn();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (checkVol) {
                    keyEventsListener.takePhoto();
                } else {
                    keyEventsListener.zoomOut();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;
        }

        return false;
    }

    /**
     * After a release in onPause or by the scan button, init opens the camera again and rebuilds
     * the screen. init forces single mode, so the mode saved here is put back afterwards.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isReleased) {
            isReleased = false;
            int mode = captureMode;
            init();
            onCaptureModeChanged(mode);
        }
        if (camera != null) {
            try {
                camera.reconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The orientation listener is created once and then enabled on each resume, paired with
        // disable in onPause.
        if (orientationListener == null) {
            initOrientationListener();
        }
        orientationListener.enable();
    }

    /**
     * Frees the camera for other apps; isReleased prevents a second release and tells onResume to
     * rebuild.
     */
    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        if (camera != null && !isReleased) {
            cameraPreview.stopPreview();
            camera.stopPreview();
            camera.release();
            isReleased = true;
        }
    }

    @Override
    public void onQualityChanged(int qualityId) {
        SharedPrefManager.INSTANCE.setCameraQuality(qualityId);
    }

    /**
     * Applies a new aspect ratio to both preview and picture size, resizes the preview container
     * and persists the choice.
     */
    @Override
    public void onRatioChanged(int ratioId) {
        ratio = Ratio.getRatioById(ratioId);
        Log.e("Ratio", "onRatioChanged:ratio:" + ratioId);
        Log.e("Ratio", "onRatioChanged:ratio:h:" + ratio.h + ":W:" + ratio.w);

        setPreviewSize(parameters, ratio);
        setPictureSize(parameters, quality, ratio);

        camera.setParameters(parameters);
        setPreviewContainerSize(mScreenWidth, mScreenHeight, ratio);

        SharedPrefManager.INSTANCE.setCameraRatio(ratioId);
    }

    /**
     * True while the camera object has been released; checked by onPause, onResume and the
     * orientation listener.
     */
    boolean isReleased = false;

    /**
     * Gives the preview the full screen width and the screen height minus 70 dp, converted to
     * pixels by PhotoUtil.pxFromDp; the ratio argument does not affect the size.
     */
    private void setPreviewContainerSize(int screenWidth, int screenHeight, Ratio ratio) {

        int previewHeight = (int) (screenHeight - PhotoUtil.pxFromDp(getApplicationContext(), 70));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, previewHeight);

        previewContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onFlashModeChanged(int flashModeId) {
        SharedPrefManager.INSTANCE.setCameraFlashMode(flashModeId);
    }

    /**
     * Applies the HDR mode at once and persists its id.
     */
    @Override
    public void onHDRChanged(int hdrModeId) {
        SharedPrefManager.INSTANCE.setHDRMode(hdrModeId);
        hdrMode = HDRMode.getHDRModeById(hdrModeId);
        setHDRMode(parameters, hdrMode);
        camera.setParameters(parameters);
        SharedPrefManager.INSTANCE.setHDRMode(hdrModeId);
    }

    /**
     * Focus changes go to CameraPreview, which handles focusing; no camera parameter is set here.
     */
    @Override
    public void onFocusModeChanged(int focusModeId) {
        SharedPrefManager.INSTANCE.setCameraFocusMode(focusModeId);
        focusMode = FocusMode.getFocusModeById(focusModeId);
        cameraPreview.setFocusMode(focusMode);
    }

    @Override
    public void onCaptureModeChanged(int captureMode) {
        this.captureMode = captureMode;
        setCaptureMode(captureMode);
    }

    private List<Integer> zoomRatios;

    @Override
    public void zoomIn() {

        // Clamped to the camera's maximum zoom index; with a maximum of 30, a zoomIn at 30 stays
        // at 30.
        if (++zoomIndex > maxZoomIndex) {
            zoomIndex = maxZoomIndex;
        }

        setZoom(zoomIndex);
    }

    @Override
    public void zoomOut() {
        // Clamped at index 0, the widest view.
        if (--zoomIndex < minZoomIndex) {
            zoomIndex = minZoomIndex;
        }

        setZoom(zoomIndex);
    }

    /**
     * Each zoom step is pushed to the camera right away through the shared Parameters object.
     */
    private void setZoom(int zoomIndex) {
        parameters.setZoom(zoomIndex);
        camera.setParameters(parameters);
    }

    /**
     * Focusing comes first: CameraPreview is handed this activity as its focus callback, and
     * onFocused takes the actual shot.
     */
    @Override
    public void takePhoto() {
        cameraPreview.takePicture();
    }

    @Override
    public void rawPhotoTaken(byte[] data) {
    }

    /**
     * Called when SavingPhotoTask finishes. It re-enables the capture button and clears the saving
     * flag, then routes the file by mode and type.
     */
    @Override
    public void photoSaved(String path, String name) {
        mCapture.setEnabled(true);
        mCapture.setVisibility(View.VISIBLE);
        saving = false;

        printExifOrientation(path);

        if (captureMode == 257) {
            hideProcessingDialog();

            // Card type in single mode: the side counter goes up, capped at 2. For example, the
            // first shot moves it from 0 to 1 and shows the back-page hint; the second moves it to
            // 2, setIDBitmap resets it to 0 and the front-page hint returns.
            if (camType == 0) {
                idClicked = idClicked < 2 ? idClicked + 1 : idClicked;
                setIDBitmap(idClicked, path, name);
                if (idClicked == 1) {
                    img_page.setImageDrawable(getResources().getDrawable(R.drawable.back_page));
                } else {
                    img_page.setImageDrawable(getResources().getDrawable(R.drawable.front_page));
                }
            } else {
                openPreview(path, name);
            }
        } else {
            // Batch mode saves into the note group under the current tag without leaving the
            // camera.
            saveTransformedImage(path, name, myPreference.getString(this.getApplicationContext(), myPreference.KEY_TAG, "Single"));
        }
        mCapture.setEnabled(true);
        mCapture.setVisibility(View.VISIBLE);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNoteGroupSaved(NoteGroup noteGroup) {
    }

    /**
     * Raw data is passed on only when the camera supplies it, as a copy since the camera owns the
     * buffer.
     */
    private Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data != null) {
                rawPhotoTaken(data.clone());
            }
        }
    };

    /**
     * JPEG callback: saves the bytes with the rotation current at capture time and restarts the
     * preview, which the camera stops after each shot. It also shows a blocking progress dialog
     * that photoSaved dismisses.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            photoTaken(data, outputOrientation);
            Log.e("MMMKKK", "photoTaken_02");
            camera.startPreview();
            cameraPreview.onPictureTaken();
            progressDialog = ProgressDialog.show(CamActivity.this, "", "Processing..");
            progressDialog.setCancelable(false);
        }
    };

    @Override
    public void photoTaken(byte[] data, int outputOrientation) {
        savePhoto(data, createName(), path, outputOrientation);
    }

    /**
     * Stops the focus cycle, then shoots with no shutter callback and with raw and JPEG callbacks.
     */
    @Override
    public void onFocused(Camera theCamera) {
        theCamera.cancelAutoFocus();
        theCamera.takePicture(null, rawPictureCallback, pictureCallback);
    }

    /**
     * Settings popup that holds the volume-key switch; its value is stored under KEY_VOL, which
     * onKeyDown reads on each key press.
     */
    private class SettingPopup extends PopupWindow {

        private Context context;

        public SettingPopup(Context context) {
            super(context);
            this.context = context;
            setupView();
        }

        public SettingPopup(Context context, View contentView, int width, int height) {

            super(contentView, width, height);
            this.context = context;
            setupView();
        }

        /**
         * Expects a content view with the switch in it. The switch shows the stored value and
         * writes every change straight back to preferences.
         */
        private void setupView() {

            View contentView = getContentView();

            CardView rootLayout = contentView.findViewById(R.id.root_layout);
            ImageView btnVol = contentView.findViewById(R.id.btnVol);
            SwitchCompat switchVol = contentView.findViewById(R.id.switchVol);

            switchVol.setChecked(myPreference.getBoolean(context, myPreference.KEY_VOL));
            switchVol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    myPreference.setBoolean(context, myPreference.KEY_VOL, b);
                }
            });

        }

    }

}

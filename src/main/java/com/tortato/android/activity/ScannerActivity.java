/*
 * Handles one page from photo to saved document. onCreate asks ImageManager for the photo at
 * screen size, and loadingPage passes it to setBitmap, which keeps the full photo and a
 * frame-sized copy and places the polygon. btnScan runs applyCrop, which checks the shape.
 * ScanAsyncTask then maps the points back to the full photo, crops it off the main thread and adds
 * FilterFragment on the back stack. The fragment answers through ScanListener: onOkButtonClicked
 * saves the page with SavingBitmapTask and opens ShareActivity. The colour buttons forward to that
 * same fragment. ScanIDPageActivity overrides onOkButtonClicked and writes back to path.
 */
package com.tortato.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.tortato.android.R;
import com.tortato.android.db.MyPreference;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.fragment.FilterFragment;
import com.tortato.android.interfaces.PhotoSavedListener;
import com.tortato.android.interfaces.ScanListener;
import com.tortato.android.main.Const;
import com.tortato.android.manager.ImageManager;
import com.tortato.android.utils.AppUtility;
import com.tortato.android.utils.SavingBitmapTask;
import com.scanlibrary.PolygonView;
import com.scanlibrary.ScanActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.parceler.Parcels;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * One page from the camera or the gallery: the photo with a PolygonView on the detected page
 * corners, cropped on btnScan, then filtered in FilterFragment. OK saves the page into the intent's
 * note group (a new one when none) and opens ShareActivity.
 */
public class ScannerActivity extends AppCompatActivity implements ScanListener {

    ImageView sourceImageView, btnScan, btnBack;
    FrameLayout sourceFrame;
    PolygonView polygonView;
    MyPreference myPreference;
    FilterFragment filterFragment;
    /**
     * Protected so that a subclass can save back to the same file.
     */
    protected String path;
    /**
     * Stays null when the intent carries no group, and SavingBitmapTask is given null.
     */
    private NoteGroup mNoteGroup;
    /** The loaded photo, cropped in full size. */
    private Bitmap original;
    /** The photo fitted into sourceFrame; the polygon's points are in its pixels. */
    private Bitmap scaled;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        sourceImageView = findViewById(R.id.sourceImageView);
        sourceFrame = findViewById(R.id.sourceFrame);
        polygonView = findViewById(R.id.polygonView);
        btnScan = findViewById(R.id.btnScan);
        btnBack = findViewById(R.id.tool_back);
        myPreference = new MyPreference(this);

        path = getIntent().getStringExtra("path");
        if (getIntent().hasExtra(NoteGroup.class.getSimpleName())) {
            mNoteGroup = Parcels.unwrap(getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        }
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCrop();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The result arrives in loadingPage.
        ImageManager.INSTANCE.loadPhoto(path, metrics.widthPixels, metrics.heightPixels, loadingPage);
    }

    /**
     * Kept in a field because Picasso holds Targets only weakly; a local Target could be collected
     * before the load ends.
     */
    private Target loadingPage = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Fits the photo into the frame (the screen before the first layout) and puts the polygon on
     * the detected corners, or on the photo's outline when they make no valid shape.
     */
    protected void setBitmap(Bitmap bitmap) {
        original = bitmap;
        int padding = (int) getResources().getDimension(R.dimen.scanPadding);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The padding is taken off both sides: a frame 1080 px wide with 16 px padding gives w =
        // 1048. Before the first layout the frame's size is 0, so the screen size is used.
        int w = (sourceFrame.getWidth() > 0 ? sourceFrame.getWidth() : metrics.widthPixels) - padding * 2;
        int h = (sourceFrame.getHeight() > 0 ? sourceFrame.getHeight() : metrics.heightPixels) - padding * 2;
        scaled = IDScanActivity.scaledBitmap(bitmap, w, h);
        sourceImageView.setImageBitmap(scaled);

        // Corners are detected on the scaled copy, so they are in the same pixels as the polygon.
        Map<Integer, PointF> points = polygonView.getOrderedPoints(IDScanActivity.getContourEdgePoints(scaled));
        if (!polygonView.isValidShape(points)) {
            points = IDScanActivity.getOutlinePoints(scaled);
        }
        // Image and polygon get the exact size of the scaled copy and are both centred, so polygon
        // coordinates line up with image pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaled.getWidth(), scaled.getHeight(), android.view.Gravity.CENTER);
        sourceImageView.setLayoutParams(layoutParams);
        // A copy, so that the two views do not share one params object.
        polygonView.setLayoutParams(new FrameLayout.LayoutParams(layoutParams));
        polygonView.setPoints(points);
    }

    public void applyCrop() {
        Map<Integer, PointF> points = polygonView.getPoints();
        if (isScanPointsValid(points)) {
            new ScanAsyncTask(points).execute();
        } else {
            AppUtility.showErrorDialog(this, getString(R.string.cantCrop));
        }
    }

    private boolean isScanPointsValid(Map<Integer, PointF> points) {
        return polygonView.isValidShape(points);
    }

    /**
     * Polygon points are in the fitted photo's pixels and are scaled to the full photo.
     */
    private Bitmap getScannedBitmap(Map<Integer, PointF> points) {
        // With an original 3000 px wide and a scaled copy 1000 px wide, xRatio is 3, so a point at
        // x = 200 crops at x = 600.
        float xRatio = (float) original.getWidth() / scaled.getWidth();
        float yRatio = (float) original.getHeight() / scaled.getHeight();
        // Keys 0 to 3 follow the order that getOrderedPoints gave when the points were placed.
        return ScanActivity.getInstance().getScannedBitmap(original,
                points.get(0).x * xRatio, points.get(0).y * yRatio, points.get(1).x * xRatio, points.get(1).y * yRatio,
                points.get(2).x * xRatio, points.get(2).y * yRatio, points.get(3).x * xRatio, points.get(3).y * yRatio);
    }

    private class ScanAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        private Map<Integer, PointF> points;

        ScanAsyncTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the dialog stays until the crop is done.
            progressDialog = ProgressDialog.show(ScannerActivity.this, "", getString(R.string.scanning));
            progressDialog.setCancelable(false);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs on a background thread and reads the original and scaled fields.
            return getScannedBitmap(points);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            progressDialog.dismiss();
            // On the back stack, so the first back press removes the filters and shows the crop
            // again.
            filterFragment = FilterFragment.newInstance(bitmap);
            getSupportFragmentManager().beginTransaction().add(R.id.content, filterFragment)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onOkButtonClicked(Bitmap bitmap) {
        String imageName = "Scan_" + new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.getDefault()).format(new Date());
        // Nothing is saved unless the output file could be made.
        final File outputFile = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, imageName + ".jpg");
        if (outputFile != null) {
            // The stored tag defaults to "Single".
            new SavingBitmapTask(mNoteGroup, bitmap, outputFile.getAbsolutePath(), myPreference.getString(this, myPreference.KEY_TAG, "Single"), new PhotoSavedListener() {
                @Override
                public void photoSaved(String path, String name) {
                }

                @Override
                public void onNoteGroupSaved(NoteGroup noteGroup) {
                    // The share screen opens only after the group is saved.
                    filterFragment.hideProgressBar();
                    openShareActivity(outputFile.getAbsolutePath());
                }
            }).execute();
        }
    }

    /**
     * As IDScanActivity: ShareActivity becomes the root of a fresh task.
     */
    private void openShareActivity(String path) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NEW_TASK with CLEAR_TASK clears the current task, so back from ShareActivity does not
        // return to the scanning screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ShareActivity.class.getSimpleName(), path);
        startActivity(intent);
        finish();
    }

    /**
     * From the filters back to the crop, from the crop out of the screen.
     */
    @Override
    public void onBackClicked() {
        // onBackPressed pops FilterFragment when it is on the back stack; otherwise it closes the
        // activity.
        onBackPressed();
    }

    /** The colour modes' buttons of fragment_filter_layout. */
    public void onGrayModeClicked(View view) {
        // These buttons exist only in the filter layout, which appears after filterFragment has
        // been set.
        filterFragment.onGrayModeClicked();
    }

    public void onBWModeClicked(View view) {
        filterFragment.onBWModeClicked();
    }

    public void onMagicModeClicked(View view) {
        filterFragment.onMagicModeClicked();
    }

    @Override
    public void onRotateLeftClicked() {
    }

    @Override
    public void onRotateRightClicked() {
    }

    @Override
    public void onRotateClicked(int rotateImageCount) {
    }
}

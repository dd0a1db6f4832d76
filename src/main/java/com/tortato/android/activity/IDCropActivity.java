/*
 * Receives a list of image paths and, when it holds exactly two, loads the first as the front and
 * the second as the back of an ID into bitmapFront and bitmapBack. Each load goes through
 * ImageManager with the screen size, and its result lands in one of two Target fields that only
 * store the bitmap.
 */
package com.tortato.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.tortato.android.R;
import com.tortato.android.manager.ImageManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class IDCropActivity extends AppCompatActivity {

    Bitmap bitmap, bitmapFront, bitmapBack;
    ImageView sourceImageView;
    LinearLayout lay_idView;
    ImageView imgEdit1, imgEdit2, imgActive;
    FrameLayout sourceFrame;
    private ArrayList<String> pathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Fade(Fade.OUT));
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcrop);
        imgEdit1 = findViewById(R.id.imgEdit1);
        imgEdit2 = findViewById(R.id.imgEdit2);
        lay_idView = findViewById(R.id.lay_idView);
        sourceImageView = findViewById(R.id.sourceImageView);
        sourceFrame = findViewById(R.id.sourceFrame);
        // The paths come in the "images" string list extra. The count and each name are logged for
        // tracing.
        pathList = getIntent().getStringArrayListExtra("images");
        Log.e("MMMKKK", "IDPreviewActivity:" + pathList.size());
        for (int i = 0; i < pathList.size(); i++) {
            Log.e("IDPreviewActivity:", i + ":name:" + pathList.get(i));
        }
        // Any count other than two loads nothing, leaving both bitmaps null.
        if (pathList.size() == 2) {
            loadFront(pathList.get(0));
            loadBack(pathList.get(1));
        }
    }

    /**
     * Passes the full display width and height in pixels as the requested size for the photo.
     */
    protected void loadFront(String path) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ImageManager.INSTANCE.loadPhoto(path, metrics.widthPixels, metrics.heightPixels, loadingFrontPage);
    }

    protected void loadBack(String path) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ImageManager.INSTANCE.loadPhoto(path, metrics.widthPixels, metrics.heightPixels, loadingBackPage);
    }

    /**
     * Created with the activity, before onCreate runs, so it is ready when loadFront is called. It
     * is held in a field so the activity keeps a reference for the whole load. A failed load
     * leaves bitmapFront null.
     */
    private Target loadingFrontPage = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
            bitmapFront = bmp;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Works like the front target but fills bitmapBack, which stays null on failure.
     */
    private Target loadingBackPage = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
            bitmapBack = bmp;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
}

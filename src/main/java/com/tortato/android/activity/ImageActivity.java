/*
 * Opens a full-screen viewer for signature images. A caller uses startImageActivity to pack the
 * group list and the tapped image's path, position and screen bounds into the intent. init unpacks
 * the list, path and position and hands them to an ImageFragment. The fragment is created once and
 * reused when the activity is recreated, and the back key is handed to it.
 */
package com.tortato.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tortato.android.R;
import com.tortato.android.db.models.SignGroup;
import com.tortato.android.fragment.ImageFragment;
import com.tortato.android.fragment.PreviewFragment;
import com.tortato.android.utils.FileUtils;

import java.util.List;

import org.parceler.Parcels;

/**
 * Full-screen image viewer. The group list, starting path and position arrive through the intent
 * built by startImageActivity.
 */
public class ImageActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by startImageActivity and init.
     */
    public static final String POSITION = "position";
    public static final String PATH = "path";
    public static final String LEFT = "left";
    public static final String TOP = "TOP";
    public static final String WIDTH = "WIDTH";
    public static final String HEIGHT = "HEIGHT";
    public List<SignGroup> signGroups;
    private ImageFragment imageFragment;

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
        setContentView(R.layout.activity_image);
        init();
    }

    /**
     * startingLocation must hold at least two ints, x then y. The group list travels through
     * Parceler under the key "SignGroup", the simple class name, which init uses to unwrap it.
     */
    public static void startImageActivity(final List<SignGroup> groups, String currentPath, int position,
                                            Activity activity, int[] startingLocation, int width, int height) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra(SignGroup.class.getSimpleName(), Parcels.wrap(groups));
        intent.putExtra(PATH, currentPath);
        intent.putExtra(POSITION, position);
        intent.putExtra(LEFT, startingLocation[0]);
        intent.putExtra(TOP, startingLocation[1]);
        intent.putExtra(WIDTH, width);
        intent.putExtra(HEIGHT, height);
        activity.startActivity(intent);
    }

    private void init() {
        signGroups = Parcels.unwrap(getIntent().getParcelableExtra(SignGroup.class.getSimpleName()));
        final String currentPath = getIntent().getStringExtra(PATH);
        // Called just before FileUtils.signaturePaths is checked.
        FileUtils.getSdcardImages();
        // If FileUtils.signaturePaths is null or empty, the activity finishes. finish does not return
        // early, so the fragment below is still created.
        if(FileUtils.signaturePaths==null || FileUtils.signaturePaths.size()==0){
            ImageActivity.this.finish();
        }
        // Position 0 is used when the extra is absent.
        final int position = getIntent().getIntExtra(POSITION, 0);
        Log.e("ImageActivity","mNoteGroup:"+currentPath);
        Log.e("ImageActivity","mNoteGroup:"+position);
        // After a recreation the framework has already restored the viewer; it is reused, not stacked.
        imageFragment = (ImageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (imageFragment == null) {
            imageFragment = ImageFragment.newInstance(signGroups, currentPath, position);
            setFragment(imageFragment, PreviewFragment.class.getSimpleName());
        } else {
            // A restored fragment is pointed at the path and position from the current intent.
            imageFragment.setPath(currentPath, position);
        }
    }

    /**
     * Adds rather than replaces, so it relies on init calling it only when fragment_content holds
     * no ImageFragment. It uses commit, which throws if the activity state has already been saved.
     */
    private void setFragment(Fragment fragment, String name) {
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back goes only to the fragment. super is not called, so the default finish on back does not
     * happen here.
     */
    @Override
    public void onBackPressed() {
        if (imageFragment != null) {
            imageFragment.onBackPressed();
        }
    }
}

/*
 * Shows a group's pages one by one, starting at a given page. startPreviewActivity packs the
 * group, the start position and the thumbnail's left, top, width and height under ImageActivity's
 * keys. onCreate hosts one PreviewFragment in fragment_content, and back presses are handed to
 * that fragment.
 */
package com.tortato.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tortato.android.R;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.fragment.PreviewFragment;

import org.parceler.Parcels;

/**
 * Pages of a group one at a time, opened at a position. The thumbnail's place and size go under
 * ImageActivity's keys, which NoteSingleFragment reads for its zoom.
 */
public class PreviewActivity extends AppCompatActivity {
    private PreviewFragment previewFragment;

    public static void startPreviewActivity(NoteGroup noteGroup, int position, Activity activity,
                                            int[] startingLocation, int width, int height) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        intent.putExtra(ImageActivity.POSITION, position);
        // startingLocation holds x at index 0 and y at index 1, as getLocationOnScreen fills it.
        intent.putExtra(ImageActivity.LEFT, startingLocation[0]);
        intent.putExtra(ImageActivity.TOP, startingLocation[1]);
        intent.putExtra(ImageActivity.WIDTH, width);
        intent.putExtra(ImageActivity.HEIGHT, height);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        NoteGroup noteGroup = Parcels.unwrap(getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // It is null only on first creation; after a recreation the fragment manager has already
        // restored it, so a second copy is not added.
        if (previewFragment == null) {
            // A missing position opens the first page.
            previewFragment = PreviewFragment.newInstance(noteGroup, getIntent().getIntExtra(ImageActivity.POSITION, 0));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, previewFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the fragment decides how back leaves the screen.
        previewFragment.onBackPressed();
    }
}

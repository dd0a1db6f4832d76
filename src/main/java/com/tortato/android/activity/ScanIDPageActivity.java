package com.tortato.android.activity;

import android.graphics.Bitmap;
import android.util.Log;

import com.tortato.android.manager.ImageManager;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One side of an ID card, cropped and filtered as in ScannerActivity. OK writes the result over
 * the file at path and returns, so that IDScanActivity.onResume shows it.
 */
public class ScanIDPageActivity extends ScannerActivity {

    @Override
    public void onOkButtonClicked(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("ScanIDPageActivity", "onOkButtonClicked: " + e);
        }
        // The file keeps its path, so the loader's cached copy must go.
        ImageManager.i.clear();
        filterFragment.hideProgressBar();
        finish();
    }
}

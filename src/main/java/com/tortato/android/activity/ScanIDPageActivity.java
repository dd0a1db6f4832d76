package com.tortato.android.activity;

import android.graphics.Bitmap;

import com.tortato.android.manager.ImageManager;
import com.tortato.android.utils.FileUtils;

/**
 * One side of an ID card, cropped and filtered as in ScannerActivity. OK writes the result over
 * the file at path and returns, so that IDScanActivity.onResume shows it.
 */
public class ScanIDPageActivity extends ScannerActivity {

    @Override
    public void onOkButtonClicked(Bitmap bitmap) {
        FileUtils.saveBitmapToLocal(this, bitmap, path);
        // The file keeps its path, so the loader's cached copy must go.
        ImageManager.INSTANCE.clear();
        finish();
    }
}

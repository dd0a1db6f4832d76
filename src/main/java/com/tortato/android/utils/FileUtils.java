package com.tortato.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tortato.android.main.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Saved signature images and writing bitmaps to storage.
 */
public class FileUtils {
    /**
     * Paths of the saved signature images, newest first, as found by the last getSdcardImages.
     */
    public static ArrayList<String> signaturePaths = new ArrayList<String>();

    public static void getSdcardImages() {
        signaturePaths = new ArrayList<String>();
        File[] files = new File(Const.FOLDERS.SIGN_IMAGE_PATH).listFiles();
        if (files == null) return;
        // Newest first; files written within the same clock tick keep the later name first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(b.lastModified(), a.lastModified());
                return c != 0 ? c : b.getName().compareTo(a.getName());
            }
        });
        for (File file : files) {
            if (file.isFile()) signaturePaths.add(file.getAbsolutePath());
        }
    }

    /**
     * Writes bitmap over path as JPEG.
     */
    public static void saveBitmapToLocal(Context context, Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("FileUtils", "saveBitmapToLocal: " + e);
        }
    }
}

package com.tortato.android.main;

import android.os.Environment;

import java.io.File;

public class Const {

    /**
     * Folders on external storage; AppUtility.getOutputMediaFile creates them when a file is first
     * written there.
     */
    public static class FOLDERS {
        private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Scanner";
        public static final String PATH = ROOT + File.separator + "Photos";
        public static final String CROP_IMAGE_PATH = ROOT + File.separator + "Pages";
        public static final String SIGN_IMAGE_PATH = ROOT + File.separator + "Signatures";
    }
}

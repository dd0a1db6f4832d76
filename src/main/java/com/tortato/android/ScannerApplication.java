package com.tortato.android;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tortato.android.camera.model.CachedValue;
import com.tortato.android.manager.ImageManager;

/**
 * Starts what the screens expect to be ready: the database, the camera settings' preferences
 * (CachedValue reads them from the moment SharedPrefManager builds its values), the image loader
 * and the remote config's app context.
 */
public class ScannerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FlowManager.init(this);
        CachedValue.initialize(getSharedPreferences("camera_prefs", Context.MODE_PRIVATE));
        ImageManager.INSTANCE.init(this);
        FirebaseApp.initializeApp(this);
    }
}

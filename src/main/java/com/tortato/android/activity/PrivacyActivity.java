package com.tortato.android.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tortato.android.R;

/**
 * The app's privacy note, opened over HomeActivity on the first launch; its button closes it.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.btn_privacy_accept).setOnClickListener(view -> finish());
    }
}

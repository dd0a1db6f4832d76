package com.tortato.android.ads.AdsProviders;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortato.android.R;

/**
 * What the platforms' managers share: the progress dialog shown while an interstitial comes up,
 * and the plain view a loaded native ad is shown with.
 */
public abstract class AdsManager {
    protected final Context context;
    private ProgressDialog progressDialog;

    AdsManager(Context context) {
        this.context = context;
    }

    public void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.ads_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void showNativeAd(FrameLayout container) {
        TextView adView = new TextView(container.getContext());
        adView.setText(R.string.ads_native_label);
        container.removeAllViews();
        container.addView(adView);
    }
}

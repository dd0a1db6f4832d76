/*
 * Hosts a full-screen signature pad where the user can draw, clear, recolor, cancel or save.
 * startFromLocation launches it for a result, and onCreate reads the same extras back, builds the
 * pad and wires the four buttons. Saving shows a progress dialog, writes a PNG through
 * onOkButtonClicked, and then finishes either directly or through loadInterstitial, which ends in
 * finish on every branch. When the device is online, a native ad is also loaded into a
 * placeholder, using the ad platform name stored in MyPreference.
 */
package com.tortato.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.tortato.android.R;
import com.tortato.android.ads.AdsProviders.AdmobAdManager;
import com.tortato.android.ads.AdsProviders.AppNextAdsManager;
import com.tortato.android.ads.AdsProviders.FacebookAdsManager;
import com.tortato.android.ads.Constant;
import com.tortato.android.ads.Events.AdEventListener;
import com.tortato.android.db.MyPreference;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.main.Const;
import com.tortato.android.utils.AppUtility;
import com.tortato.android.views.SignatureView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.mg.colorselector.CustomColorPickerDialog;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.parceler.Parcels;

public class SignatureActivity extends AppCompatActivity {
	public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
	/**
	 * Packs the reveal location, the folder path, a capture mode value and a front-camera flag
	 * into the intent. A non-null note group is wrapped with Parceler under its simple class name,
	 * which is the key onCreate unwraps. The caller gets request code 501 back in its result
	 * callback.
	 */
	public static void startFromLocation(int[] startingLocation, Activity
			startingActivity, NoteGroup noteGroup) {
		Intent intent = new Intent(startingActivity, SignatureActivity.class);
		intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
		intent.putExtra("path", Const.FOLDERS.PATH);
		intent.putExtra("CAPTURE_MODE", 257);
		intent.putExtra("use_front_camera", false);
		if (noteGroup != null) {
			Log.e("MGMM", "01-notegroup");
			intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));

		}
		else {
			Log.e("MGMM", "01-notegroup-null");
		}
		startingActivity.startActivityForResult(intent, 501);
	}

	/**
	 * Replaced by a new instance on every clear, so the button listeners read this field at click
	 * time instead of holding their own copy.
	 */
	SignatureView mSignature;
	protected View progressBar;
	protected String path, name;
	protected Bitmap bitmap;
	private NoteGroup mNoteGroup;
	MyPreference myPreference;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature must run before any content is added, so it comes ahead of super.onCreate
		// and setContentView.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setExitTransition(new Fade(Fade.OUT));
		}
		// setStatusBarColor only takes effect when the window draws the system bar backgrounds and
		// the status bar is not translucent, which is why both flags are changed first.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		LinearLayout mContent = findViewById(R.id.linearLayout);
		mSignature = new SignatureView(this);
		mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout mClear = findViewById(R.id.clear);
		LinearLayout getSign = findViewById(R.id.getsign);
		LinearLayout cancel = findViewById(R.id.cancel);
		LinearLayout mColor = findViewById(R.id.color);
		myPreference = new MyPreference(this);

		// The shared listener passed here does nothing. Each button gets its real click listener
		// further down, after this call, so those later assignments are what handle taps.
		PushDownAnim.setPushDownAnimTo(mClear, getSign, cancel, mColor)
				.setScale(PushDownAnim.MODE_SCALE, 0.5f)
				.setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
				.setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
				.setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
				.setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		// Both extras are optional. startFromLocation never sets "name", so it stays null when the
		// activity is launched that way.
		if (getIntent().hasExtra("path")) {
			path = getIntent().getStringExtra("path");
		}
		if (getIntent().hasExtra("name")) {
			name = getIntent().getStringExtra("name");
		}
		Log.e("BaseScanner", "path:" + path);
		Log.e("BaseScanner", "name:" + name);

		// Uses the same simple-class-name key that startFromLocation used to wrap the note group.
		mNoteGroup = Parcels.unwrap(getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));

		// Clearing swaps in a brand-new pad instead of wiping the old one. A color chosen earlier
		// was applied to the discarded view, so the new pad starts with its own default color.
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("log_tag", "Panel Cleared");
				mSignature = new SignatureView(SignatureActivity.this);
				mContent.removeAllViews();
				mContent.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mSignature.clearSignature();

			}
		});


		getSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("log_tag", "Panel Saved");
				// An empty pad makes this a no-op, with no dialog and no file. Otherwise the
				// dialog shown here is taken down inside onOkButtonClicked.
				if (mSignature.isDrawn()) {
					showProgressDialog(SignatureActivity.this, "Saving...");
					onOkButtonClicked(mSignature.getImage());
				}
			}
		});

		mColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens with 0 for both color and stroke. Only the chosen color is
				// applied to the pad, and the stroke value returned in onOk is not used.
				final CustomColorPickerDialog colorPickerDialog = CustomColorPickerDialog.newInstance(SignatureActivity.this, 0, 0, new CustomColorPickerDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(CustomColorPickerDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onOk(CustomColorPickerDialog dialog, int color, int stroke) {
						mSignature.setSignColor(color);
						dialog.dismiss();
					}
				});
				colorPickerDialog.show(getFragmentManager(), "dialog");
			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel goes through the normal back handling, so nothing is saved and no
				// interstitial is tried.
				onBackPressed();
				Log.v("log_tag", "Panel Canceled");

			}
		});
		// The native ad is only requested when AppUtility reports a connection, so offline the
		// placeholder keeps its layout visibility.
		if (AppUtility.check_internet(this))
			showNativeAd();

	}

	/**
	 * Picks the ad manager by comparing the stored platform name case-insensitively against three
	 * names. A missing or empty name, an unmatched name, or a null config for the matched platform
	 * leaves the placeholder untouched. A load shows the container and an error hides it. Any
	 * exception is logged and swallowed so the pad still works.
	 */
	private void showNativeAd() {
		try {
			final FrameLayout frameNativeAdContainer = findViewById(R.id.fl_adplaceholder);

			String adPlatform = myPreference.getString(SignatureActivity.this, "ads_plat_form");
			if (adPlatform == null || TextUtils.isEmpty(adPlatform)) {
				return;
			}
			if (adPlatform.equalsIgnoreCase("Admob")) {

				if (Constant.googleAd != null) {
					final AdmobAdManager admobAdManager = new AdmobAdManager(SignatureActivity.this);
					admobAdManager.LoadNativeAd(SignatureActivity.this, Constant.googleAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
						@Override
						public void onAdLoaded() {
							frameNativeAdContainer.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadError(String errorCode) {
							Log.e("errorCode---->", "onLoadError: " + errorCode );
							frameNativeAdContainer.setVisibility(View.GONE);
						}

						@Override
						public void onAdClosed() {

						}
					});
				}
			} else if (adPlatform.equalsIgnoreCase("Facebook")) {
				if (Constant.facebookAd != null) {
					final FacebookAdsManager facebookAdsManager = new FacebookAdsManager(SignatureActivity.this);
					// Unlike the other two platforms, the Facebook call passes true for the
					// boolean argument.
					facebookAdsManager.LoadNativeAd(SignatureActivity.this, Constant.facebookAd.getNative_id(), frameNativeAdContainer, true, new AdEventListener() {
						@Override
						public void onAdLoaded() {
							frameNativeAdContainer.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadError(String errorCode) {
							Log.e("errorCode---->", "onLoadError: " + errorCode );
							frameNativeAdContainer.setVisibility(View.GONE);
						}

						@Override
						public void onAdClosed() {

						}
					});
				}
			} else if (adPlatform.equalsIgnoreCase("Appnext")) {
				if (Constant.appnextAd != null) {
					final AppNextAdsManager appNextAdsManager = new AppNextAdsManager(SignatureActivity.this);
					appNextAdsManager.LoadNativeAd(SignatureActivity.this, Constant.appnextAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
						@Override
						public void onAdLoaded() {
							frameNativeAdContainer.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadError(String errorCode) {
							Log.e("errorCode---->", "onLoadError: " + errorCode );
							frameNativeAdContainer.setVisibility(View.GONE);
						}

						@Override
						public void onAdClosed() {

						}
					});
				}
			}
		} catch (Exception e) {

			Log.e("NativeAdException", "showNativeAd: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh dialog on each call and keeps only the newest one in pDialog. It is
	 * non-cancellable so the user cannot dismiss it while saving. show is wrapped in a try because
	 * it can throw if the activity's window is no longer valid.
	 */
	public void showProgressDialog(Context context, String msg) {
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(msg);
		pDialog.setCancelable(false);
		try {
			pDialog.show();
		} catch (Exception e) {
			Log.e("ShareActivity", "Exception:" + e);
		}
	}

	/**
	 * Does nothing when no dialog was ever created or it is already hidden, so the error paths in
	 * onOkButtonClicked can call it freely.
	 */
	public void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Every branch ends the activity: immediately when no ad is due, configured or loaded, on any
	 * exception, or from the ad's close or error callback. When no ad is ready, a load is started
	 * for a later screen before finishing.
	 */
	private void loadInterstitial() {
		try {
			if (myPreference.isTimeToShowInterstitial(SignatureActivity.this)) {
				String adPlatform = myPreference.getString(SignatureActivity.this, "ads_plat_form");
				if (adPlatform == null || TextUtils.isEmpty(adPlatform)) {
					finish();
					return;
				}
				if (adPlatform.equalsIgnoreCase("Admob")) {
					if (Constant.googleAd != null) {
						final AdmobAdManager admobAdManager = new AdmobAdManager(SignatureActivity.this);
						if (admobAdManager.getInterstitialAd() != null) {
							if (admobAdManager.getInterstitialAd().isLoaded()) {
								// The manager's progress view stays up for 1000 ms and is hidden
								// by the posted runnable. The shown time is recorded before show,
								// so the next isTimeToShowInterstitial check counts from here.
								admobAdManager.showProgress();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										admobAdManager.dismissProgress();
									}
								}, 1000);

								myPreference.setShowedInterstitialTime(SignatureActivity.this);

								admobAdManager.getInterstitialAd().show();

								admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
									@Override
									public void onAdClosed() {
										super.onAdClosed();
										// After the ad is closed, the next interstitial is
										// requested before this activity finishes.
										admobAdManager.loadInterstitialAd(SignatureActivity.this, Constant.googleAd.getInterstitial_id());
										SignatureActivity.this.finish();
									}

									@Override
									public void onAdFailedToLoad(LoadAdError loadAdError) {
										super.onAdFailedToLoad(loadAdError);
										admobAdManager.dismissProgress();
										SignatureActivity.this.finish();
									}
								});
							} else {
								admobAdManager.dismissProgress();
								admobAdManager.loadInterstitialAd(SignatureActivity.this, Constant.googleAd.getInterstitial_id());
								finish();
							}
						} else {
							admobAdManager.dismissProgress();
							admobAdManager.loadInterstitialAd(SignatureActivity.this, Constant.googleAd.getInterstitial_id());
							finish();
						}
					} else {
						finish();
					}
				} else if (adPlatform.equalsIgnoreCase("Appnext")) {
					if (Constant.appnextAd != null) {
						final AppNextAdsManager appNextAdsManager = new AppNextAdsManager(SignatureActivity.this);
						if (appNextAdsManager.getInterstitialAd() != null) {
							if (appNextAdsManager.getInterstitialAd().isAdLoaded()) {
								appNextAdsManager.showProgress();
								// Here both showing the ad and recording the time are delayed by
								// 1000 ms. The callbacks below are registered right away, before
								// the delayed show runs.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										appNextAdsManager.dismissProgress();
										appNextAdsManager.getInterstitialAd().showAd();
										myPreference.setShowedInterstitialTime(SignatureActivity.this);
									}
								}, 1000);
								appNextAdsManager.getInterstitialAd().setOnAdLoadedCallback(new OnAdLoaded() {
									@Override
									public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {

									}
								});

								appNextAdsManager.getInterstitialAd().setOnAdClosedCallback(new OnAdClosed() {
									@Override
									public void onAdClosed() {
										appNextAdsManager.dismissProgress();
										appNextAdsManager.loadInterstitialAd(SignatureActivity.this, Constant.appnextAd.getInterstitial_id());
										SignatureActivity.this.finish();
									}
								});

								appNextAdsManager.getInterstitialAd().setOnAdErrorCallback(new OnAdError() {
									@Override
									public void adError(String s) {
										appNextAdsManager.dismissProgress();
										SignatureActivity.this.finish();
									}
								});
							} else {
								appNextAdsManager.dismissProgress();
								appNextAdsManager.loadInterstitialAd(SignatureActivity.this, Constant.appnextAd.getInterstitial_id());
								finish();
							}
						} else {
							appNextAdsManager.dismissProgress();
							appNextAdsManager.loadInterstitialAd(SignatureActivity.this, Constant.appnextAd.getInterstitial_id());
							finish();
						}
					} else {
						finish();
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * Writes the signature as a PNG into the sign-image folder, takes the progress dialog down and
	 * ends by finishing the activity, through the interstitial path when online. If the folder or
	 * the file cannot be made, only the dialog is taken down and the pad stays open.
	 */
	public void onOkButtonClicked(Bitmap bitmap) {

		Log.e("FilterActivity", "onOkButtonClicked");
		// SS is the millisecond field padded to at least two digits. For example, 14:05:09.007
		// gives "140509" followed by "07", and .123 gives "123", so the name's length varies. Two
		// saves in the same millisecond would produce the same name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.getDefault()).format(new Date());
		String mImageName = "Sign_" + timeStamp;

		File dest = AppUtility.getOutputMediaFile(Const.FOLDERS.SIGN_IMAGE_PATH, mImageName + ".png");
		if (dest != null) {
			FileOutputStream out = null;
			try {
				// Creating the stream does not require the bitmap, so the file is created even
				// when nothing is written to it.
				File file = new File(dest.getAbsolutePath());

				out = new FileOutputStream(file);

				// With a null or recycled bitmap nothing is compressed. The file is left empty,
				// but the finally block still closes it and finishes the activity.
				if (bitmap != null && !bitmap.isRecycled()) {
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} catch (FileNotFoundException e) {
				// The stream stays null here, so the finally block skips both the close and the
				// finish. Only the dialog goes away and the pad stays open.
				dismissProgressDialog();
			} finally {
				try {
					// The non-null check ties finishing to a successfully opened file. Closing
					// comes first so the PNG is complete before the activity can end.
					if (out != null) {
						out.close();
						dismissProgressDialog();
						// Online, loadInterstitial takes over and finishes on its own. Offline,
						// the activity finishes at once.
						if (AppUtility.check_internet(this)) {
							loadInterstitial();
						} else {
							finish();
						}
					}
				} catch (IOException e) {
					// If closing fails, the dialog is dismissed but the activity does not finish.
					dismissProgressDialog();
				}
			}

		} else {
			dismissProgressDialog();
		}
	}
}

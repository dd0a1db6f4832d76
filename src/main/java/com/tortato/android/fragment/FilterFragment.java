/*
 * Lets the user choose how a scanned page looks before handing it back to the host activity. A
 * horizontal thumbnail strip of filters, two rotate buttons and colour modes all change the shown
 * image through setImageBitmap, which keeps transformed in step with the view. original holds the
 * base bitmap that filters and modes start from, and transformed holds what the OK button passes
 * to the ScanListener host. The host must implement ScanListener, which onAttach checks. original
 * must be supplied through newInstance or setBitmap before the view is created, or a placeholder
 * is shown; a native ad is requested only when a connection is available.
 */
package com.tortato.android.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortato.android.R;
import com.tortato.android.ads.AdsProviders.AdmobAdManager;
import com.tortato.android.ads.AdsProviders.AppNextAdsManager;
import com.tortato.android.ads.AdsProviders.FacebookAdsManager;
import com.tortato.android.ads.Constant;
import com.tortato.android.ads.Events.AdEventListener;
import com.tortato.android.db.MyPreference;
import com.tortato.android.interfaces.ScanListener;
import com.tortato.android.utils.AppUtility;
import com.droidninja.imageeditengine.adapters.FilterImageAdapter;
import com.droidninja.imageeditengine.filter.ApplyFilterTask;
import com.droidninja.imageeditengine.filter.GetFiltersTask;
import com.droidninja.imageeditengine.filter.PhotoProcessing;
import com.droidninja.imageeditengine.model.ImageFilter;
import com.droidninja.imageeditengine.utils.FilterHelper;
import com.droidninja.imageeditengine.utils.TaskCallback;
import com.droidninja.imageeditengine.views.ViewTouchListener;
import com.scanlibrary.ScanActivity;

import java.util.ArrayList;

public class FilterFragment extends BaseFragment implements FilterImageAdapter.FilterImageAdapterListener,ViewTouchListener {
    /**
     * Mode codes read by FilterImageTask.doInBackground; any other value makes the task return
     * transformed unchanged.
     */
    public static final int GRAY_MODE = 1;
    public static final int MAGIC_MODE = 2;
    public static final int BW_MODE = 3;

    /**
     * Last filter passed to onFilterSelected, stored even when there is no image to apply it to.
     */
    private ImageFilter selectedFilter;

    /**
     * Base image for filters, colour modes and the thumbnail strip; the rotate buttons replace it
     * with a rotated copy of transformed, so later filters start from the rotated page.
     */
    private Bitmap original;
    /**
     * The image currently on screen and the one sent by onOKClicked; written by setImageBitmap,
     * the rotate helpers and onOriginalModeClicked.
     */
    private Bitmap transformed;

    ProgressBar progressBar;

    ImageView tool_next;

    ImageButton ib_rotateRight;
    ImageButton ib_rotateLeft;
    ImageView tool_back;


    /**
     * Created in onCreateView and read by showNativeAd to pick the ad platform.
     */
    MyPreference myPreference;

    private RecyclerView rvFilterView;
    ImageView mainImageView;
    /**
     * The host activity, set in onAttach; it receives the OK and back actions.
     */
    private ScanListener scanListener;


    /**
     * The bitmap goes into a field, not the arguments, so a fragment rebuilt by the framework
     * starts with original null and shows the placeholder.
     */
    public static FilterFragment newInstance(Bitmap bitmap) {
        FilterFragment filterFragment = new FilterFragment();
        filterFragment.original = bitmap;
        return filterFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_layout, container, false);
        this.progressBar = view.findViewById(R.id.progress);
        this.tool_next = view.findViewById(R.id.tool_next);
        ib_rotateRight = view.findViewById(R.id.rotate_right_ib);
        ib_rotateLeft = view.findViewById(R.id.rotate_left_ib);
        this.tool_back = view.findViewById(R.id.tool_back);
        myPreference = new MyPreference(getContext());
        tool_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onOKClicked();
            }
        });

        ib_rotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotation works on what is shown, including any filter, and the result also
                // becomes original: two taps give 180 degrees, and a later filter applies to the
                // rotated page.
                if (transformed == null) return;
                Bitmap bitmap = Bitmap.createBitmap(transformed);
                bitmap = PhotoProcessing.rotate(bitmap, 90);
                original = bitmap;
                setImageBitmap(bitmap);
            }
        });
        ib_rotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as rotate right but by 270 degrees, one quarter-turn the other way.
                if (transformed == null) return;
                Bitmap bitmap = Bitmap.createBitmap(transformed);
                bitmap = PhotoProcessing.rotate(bitmap, 270);
                original = bitmap;
                setImageBitmap(bitmap);
            }
        });

        tool_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackButtonClicked();
            }
        });


        rvFilterView = view.findViewById(R.id.thumbnails);
        mainImageView = view.findViewById(R.id.image_iv);

        // The adapter starts with the helper's filter list; onViewCreated later replaces it with
        // thumbnails rendered from original.
        FilterHelper filterHelper = new FilterHelper();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvFilterView.setLayoutManager(layoutManager);
        final FilterImageAdapter filterAdapter = new FilterImageAdapter(getContext(),filterHelper.getFilters(),this);
        rvFilterView.setAdapter(filterAdapter);
        // Without a connection the ad container keeps its layout visibility; showNativeAd changes
        // it only from the load callbacks.
        if(AppUtility.check_internet(getActivity())) {
            showNativeAd(view.findViewById(R.id.fl_adplaceholder));
        }
        return view;
    }


    /**
     * Chooses the ad manager by the stored platform name, compared ignoring case. An empty or
     * unrecognised name, or a null config object for the chosen platform, loads nothing. A
     * successful load shows the container and a failed one hides it. An exception thrown while
     * starting the load is logged and caught, so it does not escape onCreateView.
     */
    private void showNativeAd(FrameLayout frameNativeAdContainer) {
        try {
            String ads_plat_form = myPreference.getString(getContext(),"ads_plat_form");
            if (ads_plat_form != null && !TextUtils.isEmpty(ads_plat_form)){
                if (ads_plat_form.equalsIgnoreCase("Admob")){
                    if (Constant.googleAd != null) {
                        new AdmobAdManager(getContext()).LoadNativeAd(getContext(), Constant.googleAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {

                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: " + errorCode);
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {

                            }

                        });
                    }
                }
                else   if (ads_plat_form.equalsIgnoreCase("Facebook")){
                    if (Constant.facebookAd != null) {
                        new FacebookAdsManager(getContext()).LoadNativeAd(getContext(), Constant.facebookAd.getNative_id(), frameNativeAdContainer, true, new AdEventListener() {

                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: " + errorCode);
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {

                            }

                        });
                    }
                }
                else   if (ads_plat_form.equalsIgnoreCase("Appnext")){
                    if (Constant.appnextAd != null) {
                        new AppNextAdsManager(getContext()).LoadNativeAd(getContext(), Constant.appnextAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {

                            @Override
                            public void onAdLoaded() {
                                frameNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadError(String errorCode) {
                                Log.e("errorCode---->", "onLoadError: " + errorCode);
                                frameNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {

                            }

                        });
                    }
                }
            }

        }catch (Exception e){
            Log.e("NativeAdException","showNativeAd: "+ e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recycled bitmap cannot be drawn, so it is handled like a missing one.
        if (original != null && !original.isRecycled()) {
            setImageBitmap(original);
            // Thumbnails are rendered from original off the UI thread; on completion the adapter
            // is fetched again and skipped if the list has none.
            new GetFiltersTask(new TaskCallback<ArrayList<ImageFilter>>() {
                @Override
                public void onTaskDone(ArrayList<ImageFilter> data) {
                    FilterImageAdapter adapter = ((FilterImageAdapter) rvFilterView.getAdapter());
                    if (adapter != null) {
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, original).execute();

            // With no filter chosen yet, OK sends the unchanged original.
            transformed = original;
        } else {
            mainImageView.setImageResource(R.drawable.no_image);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time so that onOKClicked and onBackButtonClicked can call scanListener
        // without a null check.
        if (!(activity instanceof ScanListener))
            throw new RuntimeException(activity.getClass().getName() +
                    " must implement " + ScanListener.class.getName());
        scanListener = (ScanListener) activity;
    }


    /**
     * Changes only original and the view, and needs the view to exist. transformed keeps its old
     * value, so OK sends the previous result until a filter, mode or rotation goes through
     * setImageBitmap.
     */
    public void setBitmap(Bitmap original) {
        this.original = original;
        mainImageView.setImageBitmap(original);
    }

    /**
     * The spinner stays visible until hideProgressBar is called. The host receives transformed,
     * which is null when no usable image reached onViewCreated.
     */
    public void onOKClicked() {
        progressBar.setVisibility(View.VISIBLE);
        scanListener.onOkButtonClicked(transformed);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Rotates both bitmaps so that a later onOriginalModeClicked returns a page with the same
     * orientation; a null or recycled bitmap comes back null.
     */
    public void onRotateRightClicked() {
        transformed = rotateBitmap(transformed, 90);
        original = rotateBitmap(original, 90);
    }

    /**
     * -90 turns the other way, matching the 270 degrees used by the left rotate button.
     */
    public void onRotateLeftClicked() {
        transformed = rotateBitmap(transformed, -90);
        original = rotateBitmap(original, -90);
    }

    public void onBackButtonClicked() {
        scanListener.onBackClicked();
    }

    /**
     * Only the field changes; the view keeps showing the last image until setImageBitmap is next
     * called.
     */
    public void onOriginalModeClicked() {
        transformed = original;
    }

    /**
     * Each colour mode is computed from original, not transformed, so modes do not stack: gray
     * after magic still starts from the unfiltered page.
     */
    public void onMagicModeClicked() {
        new FilterImageTask(MAGIC_MODE).execute();
        new FilterImageTask(MAGIC_MODE).execute();
    }

    public void onGrayModeClicked() {
        new FilterImageTask(GRAY_MODE).execute();
        new FilterImageTask(GRAY_MODE).execute();
    }

    public void onBWModeClicked() {
        new FilterImageTask(BW_MODE).execute();
        new FilterImageTask(BW_MODE).execute();
    }

    /**
     * Runs the ScanActivity colour modes off the UI thread. onPostExecute hides the spinner and
     * makes the result transformed and the shown image; an unknown mode keeps transformed.
     */
    private class FilterImageTask extends AsyncTask<Void, Void, Bitmap> {
        private int filterMode;

        public FilterImageTask(int filterMode) {
            this.filterMode = filterMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the work starts; onPostExecute hides it again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Reads original on the worker thread; each case hands it to the ScanActivity instance
            // for the chosen mode.
            switch (filterMode) {
                case BW_MODE:
                    return ScanActivity.getInstance().getBWBitmap(original);
                case GRAY_MODE:
                    return ScanActivity.getInstance().getGrayBitmap(original);
                case MAGIC_MODE:
                    return ScanActivity.getInstance().getMagicColorBitmap(original);
            }
            return transformed;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            progressBar.setVisibility(View.GONE);
            setImageBitmap(bitmap);
        }
    }
    /**
     * Dispatches on the filter name, ignoring case. A name containing left or right rotates
     * original by 270 or 90 degrees, and any other name runs ApplyFilterTask on a bitmap made from
     * original. original is not changed here, so picking the right filter twice still shows a 90
     * degree turn, not 180. A name containing both words is handled as left.
     */
    @Override
    public void onFilterSelected(ImageFilter imageFilter) {
        this.selectedFilter = imageFilter;
        // The selection is kept even without an image, but nothing is drawn.
        if (original == null) return;
        if (imageFilter.filterName.toLowerCase().contains("left")) {
            Bitmap src = Bitmap.createBitmap(original);
            src = PhotoProcessing.rotate(src,270);
            setImageBitmap(src);
        } else if (imageFilter.filterName.toLowerCase().contains("right")) {
            Bitmap src = Bitmap.createBitmap(original);
            src = PhotoProcessing.rotate(src,90);
            // The rotated bitmap is also stored on the filter object; the left branch does not do
            // this.
            imageFilter.filterImage = src;
            setImageBitmap(src);
        } else {
            new ApplyFilterTask(new TaskCallback<Bitmap>() {
                @Override
                public void onTaskDone(Bitmap editedBitmap) {
                    // A null result leaves both the view and transformed as they were.
                    if (editedBitmap != null) {
                        setImageBitmap(editedBitmap);
                    }
                }
            }, Bitmap.createBitmap(original)).execute(imageFilter);
        }
    }
    /**
     * Keeps transformed equal to what is on screen; it needs mainImageView, so it can only run
     * after onCreateView.
     */
    public void setImageBitmap(Bitmap bitmap){
        this.transformed = bitmap;
        mainImageView.setImageBitmap(bitmap);
    }

    /**
     * With filter set to true the resampling is smoothed. For a 400x300 bitmap and angle 90 the
     * result is 300x400; null or recycled input returns null instead of throwing.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onStartViewChangeListener(View view) {

    }

    @Override
    public void onStopViewChangeListener(View view) {

    }
}

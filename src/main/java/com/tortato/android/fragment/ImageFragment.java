/*
 * Shows a swipeable pager of SignGroup pages that opens at a given position, and passes back
 * presses to the visible page. The groups, path and position travel in the fragment arguments and
 * are read in onCreate. The pager adapter is built once the view exists.
 */
package com.tortato.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.tortato.android.R;
import com.tortato.android.db.models.SignGroup;
import com.tortato.android.fragment.adapters.SignPagerAdapter;

import java.util.List;

import org.parceler.Parcels;

public class ImageFragment extends BaseFragment {
    ViewPager viewPager;
    private String path;
    List<SignGroup> signGroups;

    private int position;

    /**
     * Values go into the arguments, so a fragment recreated by the framework reads them again in
     * onCreate.
     */
    public static ImageFragment newInstance(List<SignGroup> signGroups, String path, int position){
        ImageFragment imageFragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putParcelable(SignGroup.class.getSimpleName(), Parcels.wrap(signGroups));
        args.putString("path", path);
        args.putInt("position", position);
        imageFragment.setArguments(args);
        return imageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only for fragments built through newInstance; all three values
        // are read back here, so setPath calls made before onCreate are overwritten.
        signGroups = Parcels.unwrap(getArguments().getParcelable(SignGroup.class.getSimpleName()));
        path = getArguments().getString("path");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        viewPager = view.findViewById(R.id.photo_vp);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init(){
        // Using the child fragment manager makes the pages owned by this fragment. The starting
        // page can only be selected after the adapter is set.
        SignPagerAdapter signPagerAdapter = new SignPagerAdapter(getChildFragmentManager(),signGroups);
        viewPager.setAdapter(signPagerAdapter);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Moves the pager only if called after onCreate and before onViewCreated; later calls change
     * the fields but not the shown page.
     */
    public void setPath(String path, int position){
        this.path = path;
        this.position = position;
    }

    public void onBackPressed() {
        // Pager fragments are tagged by the adapter as "android:switcher:<pagerId>:<position>"
        SignSingleFragment fragment = (SignSingleFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.photo_vp + ":" + viewPager.getCurrentItem());
        // No page is found when the pager is empty or the current page has not been added yet, and
        // the press is then ignored.
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }
}

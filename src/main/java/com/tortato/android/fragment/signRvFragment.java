/*
 * Lists saved signature images in a two-column grid and opens the tapped one full screen.
 * onCreateView only inflates the layout and sets the layout manager. onResume calls
 * FileUtils.getSdcardImages and then reads its static signaturePaths list. It also shows the empty
 * view and builds a new adapter each time, so returning to the screen shows files added since.
 */
package com.tortato.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortato.android.R;
import com.tortato.android.activity.ImageActivity;
import com.tortato.android.activity.adapters.SignPickerAdapter;
import com.tortato.android.db.models.SignGroup;
import com.tortato.android.utils.FileUtils;

import java.util.ArrayList;

/**
 * The home screen's signatures tab: the saved signatures in a grid; a tap opens them full screen.
 */
public class signRvFragment extends Fragment {
    RecyclerView signRecyclerView;
    TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_rv, container, false);
        signRecyclerView = view.findViewById(R.id.signGroup_rv);
        emptyView = view.findViewById(R.id.emptyView);
        signRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FileUtils.getSdcardImages();
        final ArrayList<String> paths = FileUtils.signaturePaths;
        // The empty view shows only when no path is found, and the grid stays visible either way.
        emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        // No MultiSelector is passed, and the list given is FileUtils's own static list.
        SignPickerAdapter adapter = new SignPickerAdapter(getActivity(), paths, null);
        adapter.setCallback(new SignPickerAdapter.Callback() {
            @Override
            public void onItemClick(View v, int position, String path) {
                ArrayList<SignGroup> signGroups = new ArrayList<SignGroup>();
                // Every path becomes a SignGroup, so the full-screen view can page through all
                // signatures starting at the tapped one.
                for (String p : paths) signGroups.add(new SignGroup(p));
                int[] screenLocation = new int[2];
                v.getLocationOnScreen(screenLocation);
                // The tapped view's screen x and y, width and height go to ImageActivity together
                // with the tapped path and position.
                ImageActivity.startImageActivity(signGroups, path, position, getActivity(), screenLocation, v.getWidth(), v.getHeight());
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        signRecyclerView.setAdapter(adapter);
    }
}

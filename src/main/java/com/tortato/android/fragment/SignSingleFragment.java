/*
 * Shows one signature image full screen in a PinchImageView. newInstance stores the parcel-wrapped
 * SignGroup in the arguments under its class's simple name. onCreateView unwraps it and decodes
 * the file at its path into a bitmap. A back press finishes the host activity.
 */
package com.tortato.android.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tortato.android.R;
import com.tortato.android.db.models.SignGroup;
import com.tortato.android.views.PinchImageView;

import org.parceler.Parcels;

/**
 * One signature full screen.
 */
public class SignSingleFragment extends Fragment {
    private SignGroup signGroup;

    public static SignSingleFragment newInstance(SignGroup signGroup) {
        SignSingleFragment fragment = new SignSingleFragment();
        Bundle args = new Bundle();
        args.putParcelable(SignGroup.class.getSimpleName(), Parcels.wrap(signGroup));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_single, container, false);
        signGroup = Parcels.unwrap(getArguments().getParcelable(SignGroup.class.getSimpleName()));
        PinchImageView imageView = view.findViewById(R.id.preview_iv);
        // decodeFile returns null when the file cannot be decoded, which leaves the view showing
        // no bitmap.
        if (signGroup != null) imageView.setImageBitmap(BitmapFactory.decodeFile(signGroup.path));
        return view;
    }

    public void onBackPressed() {
        getActivity().finish();
    }
}

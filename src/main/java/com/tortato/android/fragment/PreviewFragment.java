/*
 * Shows a group's pages in a ViewPager, one NoteSingleFragment per note, opening at a chosen
 * index. newInstance puts the parcel-wrapped group and the position into the arguments.
 * onCreateView unwraps them, builds a state pager adapter over the group's notes, and jumps to the
 * position without animation. The adapter records the page in view as currentPage, and
 * onBackPressed passes the back press to that page.
 */
package com.tortato.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortato.android.R;
import com.tortato.android.db.models.Note;
import com.tortato.android.db.models.NoteGroup;

import java.util.List;

import org.parceler.Parcels;

/**
 * Swipes through a group's pages, one NoteSingleFragment each, starting at the given position.
 */
public class PreviewFragment extends Fragment {
    private NoteGroup noteGroup;
    private int position;
    private ViewPager viewPager;
    private NoteSingleFragment currentPage;

    public static PreviewFragment newInstance(NoteGroup noteGroup, int position) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        // The group's simple class name is the key that onCreateView reads back.
        args.putParcelable(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        noteGroup = Parcels.unwrap(getArguments().getParcelable(NoteGroup.class.getSimpleName()));
        position = getArguments().getInt("position");
        viewPager = view.findViewById(R.id.photo_vp);
        // The notes are read once, and this list supplies both the page count and each page's
        // note.
        final List<Note> notes = noteGroup.getNotes();
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the page in view resumed, while
        // neighbouring pages stay merely started.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int i) {
                return NoteSingleFragment.newInstance(noteGroup, notes.get(i));
            }

            @Override
            public int getCount() {
                return notes.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int i, Object object) {
                super.setPrimaryItem(container, i, object);
                // The primary item is the page now in view, so back presses always reach the
                // visible page.
                currentPage = (NoteSingleFragment) object;
            }
        });
        // Passing false skips the scroll animation when the preview first opens.
        viewPager.setCurrentItem(position, false);
        return view;
    }

    public void onBackPressed() {
        if (currentPage != null) {
            currentPage.onBackPressed();
        } else {
            getActivity().finish();
        }
    }
}

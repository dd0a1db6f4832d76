/*
 * Pages through a list of SignGroups, building one SignSingleFragment per entry on demand from the
 * group at that index.
 */
package com.tortato.android.fragment.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tortato.android.db.models.SignGroup;
import com.tortato.android.fragment.SignSingleFragment;

import java.util.List;

/**
 * One full-screen page per signature.
 */
public class SignPagerAdapter extends FragmentPagerAdapter {
    private final List<SignGroup> signGroups;

    public SignPagerAdapter(FragmentManager fm, List<SignGroup> signGroups) {
        super(fm);
        this.signGroups = signGroups;
    }

    @Override
    public Fragment getItem(int position) {
        return SignSingleFragment.newInstance(signGroups.get(position));
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a page.
        return signGroups == null ? 0 : signGroups.size();
    }
}

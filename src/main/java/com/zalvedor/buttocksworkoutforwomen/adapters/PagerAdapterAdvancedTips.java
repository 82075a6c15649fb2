/*
 * Supplies ten pages of advanced tips, each a new TipsAdvancedFragment told its page index through
 * a "pos" argument (0 to 9). BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page,
 * and the state-saving base class may destroy and recreate pages that are off screen.
 */
package com.zalvedor.buttocksworkoutforwomen.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalvedor.buttocksworkoutforwomen.fragments.TipsAdvancedFragment;

public class PagerAdapterAdvancedTips extends FragmentStatePagerAdapter {
    public PagerAdapterAdvancedTips(FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // The page count is fixed, so the fragment has to handle "pos" values 0 through 9.
        return 10;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new TipsAdvancedFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        fragment.setArguments(args);
        return fragment;
    }


}

/*
 * Supplies a ViewPager with a caller-owned list of fragments and optional tab titles. Page state
 * is kept by FragmentStatePagerAdapter.
 */
package com.evvivo.ds.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvivo.ds.base.BaseFragment;

import java.util.List;

public class QuestionBasePagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> mFagments;
    private List<String> mTitles;

    public QuestionBasePagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        mFagments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFagments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list every tab title is empty. With a title list, it must be at least as
        // long as the fragment list.
        return mTitles == null ? "" : mTitles.get(position);
    }

    @Override
    public int getCount() {
        return mFagments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged drop and rebuild every page, so a replaced
        // fragment list shows the new fragments instead of cached ones.
        return POSITION_NONE;
    }
}

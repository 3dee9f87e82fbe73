/*
 * Supplies a ViewPager with fragments and tab titles taken from two parallel lists indexed by the
 * same position. The page count comes only from the fragment list, so a non-null title list needs
 * at least as many entries.
 */
package com.evvivo.ds.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvivo.ds.base.BaseFragment;

import java.util.List;

public class MsgBasePagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> mFagments;
    private List<String> mTitles;

    public MsgBasePagerAdapter(FragmentManager fm,
                               List<BaseFragment> mFagments,
                               List<String> mTitles) {
        super(fm);
        this.mFagments = mFagments;
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFagments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list gives every tab an empty title.
        return mTitles==null?"":mTitles.get(position);
    }

    @Override
    public int getCount() {
        return mFagments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged. After
        // the lists are modified, all fragments are therefore destroyed and rebuilt through
        // getItem.
        return POSITION_NONE;
    }
}

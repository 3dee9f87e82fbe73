/*
 * setTabData must run first. It inflates one tab view per entity, adds every fragment to the
 * container hidden in one transaction, and shows fragment 0. A tab click then either reports a
 * reselect or hides the current fragment and shows the chosen one, records the new index and
 * recolours all tabs. Tab views, entities and fragments are matched by index, so the two lists
 * need the same length and order. Fragments are shown and hidden, never replaced, so each keeps
 * its state across switches.
 */
package com.evvivo.ds.views.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivo.ds.R;
import com.evvivo.ds.views.tablayout.listener.CustomTabEntity;
import com.evvivo.ds.views.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Bottom tabs, each an icon over a title. Each tab has a fragment: all are added to the container
 * at once and only the chosen tab's fragment is shown.
 */
public class CommonTabLayout extends LinearLayout {

    /**
     * updateTabs reads icons from entity i for child view i.
     */
    private ArrayList<CustomTabEntity> mTabEntitys;
    /**
     * Fragment i belongs to tab i; onTabClick uses these indexes to hide and show.
     */
    private ArrayList<Fragment> mFragments;
    private FragmentManager mFragmentManager;
    /**
     * Index of the tab whose fragment is shown; it starts at 0 in setTabData.
     */
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds one tab per entity and shows the first tab's fragment; the fragments follow the
     * entities' order.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        mTabEntitys = tabEntitys;
        mFragments = fragments;
        // The manager comes from the activity, so containerViewId must be in that activity's
        // layout.
        mFragmentManager = fa.getSupportFragmentManager();
        // Clears tab views from an earlier call, so only the new entities have tabs.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabEntitys.size(); i++) {
            final int position = i;
            View tab = inflater.inflate(R.layout.item_tab_bottom, this, false);
            ((TextView) tab.findViewById(R.id.tab_title)).setText(tabEntitys.get(i).getTabTitle());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab);
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerViewId, fragment);
            // Adding and hiding in the same transaction keeps every fragment except the first from
            // appearing, even briefly.
            ft.hide(fragment);
        }
        mCurrentTab = 0;
        // At least one fragment is needed; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        ft.show(fragments.get(0)).commit();
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void onTabClick(int position) {
        // Tapping the tab already shown changes no fragment; only onTabReselect fires.
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        // Hiding the old fragment and showing the new one in one transaction makes both changes
        // apply together.
        mFragmentManager.beginTransaction()
                .hide(mFragments.get(mCurrentTab))
                .show(mFragments.get(position))
                .commit();
        // This is set before updateTabs, which reads it to choose icons and colours.
        mCurrentTab = position;
        updateTabs();
        // The listener hears about the switch only after the transaction is committed and the tabs
        // are recoloured.
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean selected = i == mCurrentTab;
            // For example, with 3 tabs and mCurrentTab 1, child 1 gets its selected icon and the
            // view_accent colour, while children 0 and 2 get their unselected icons and view_hint.
            CustomTabEntity entity = mTabEntitys.get(i);
            ((ImageView) tab.findViewById(R.id.tab_icon)).setImageResource(
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.findViewById(R.id.tab_title)).setTextColor(
                    getResources().getColor(selected ? R.color.view_accent : R.color.view_hint));
        }
    }
}

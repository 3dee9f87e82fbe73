/*
 * Builds a horizontal row of tabs from a ViewPager and keeps the two in step. setViewPager
 * inflates one item_tab_sliding view per adapter page, titles it with getPageTitle and makes a tap
 * call setCurrentItem on the pager. A page listener then calls updateTabs, which gives only the
 * tab at the current index the accent color and a visible indicator, and the other tabs the plain
 * text color and a hidden one.
 */
package com.evvivo.ds.views.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivo.ds.R;

/**
 * A row of tabs titled after a ViewPager's pages (its adapter's getPageTitle). Tapping a tab
 * turns to its page; turning the pages moves the mark under the current tab.
 */
public class SlidingTabLayout extends LinearLayout {

    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The pager must have its adapter already. */
    public void setViewPager(ViewPager vp) {
        mViewPager = vp;
        // Clears the tabs of any earlier call, so the child index keeps matching the page index
        // that updateTabs compares against.
        removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // attachToRoot is false so the view gets this layout's params without being attached
            // here; addView below adds it once.
            View tab = inflater.inflate(R.layout.item_tab_sliding, this, false);
            ((TextView) tab.findViewById(R.id.tab_title)).setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            addView(tab);
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // Marks the starting page, since the listener reacts only to later page changes.
        updateTabs(vp.getCurrentItem());
    }

    private void updateTabs(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean selected = i == current;
            ((TextView) tab.findViewById(R.id.tab_title)).setTextColor(
                    getResources().getColor(selected ? R.color.view_accent : R.color.view_text));
            tab.findViewById(R.id.tab_indicator).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }
}

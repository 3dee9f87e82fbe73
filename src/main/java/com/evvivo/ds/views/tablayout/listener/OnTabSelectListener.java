package com.evvivo.ds.views.tablayout.listener;

/**
 * Told when a tab is chosen, and when the tab already shown is tapped again.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

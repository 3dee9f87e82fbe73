package com.evvivo.ds.views.tablayout.listener;

import android.support.annotation.DrawableRes;

/**
 * One bottom tab: its title and its icons when selected and when not.
 */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}

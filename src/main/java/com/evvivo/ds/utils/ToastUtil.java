/*
 * Both methods build a toast on MyApp's application context, so no Activity is needed; they differ
 * only in LENGTH_SHORT versus LENGTH_LONG.
 */
package com.evvivo.ds.utils;

import android.widget.Toast;

import com.evvivo.ds.base.MyApp;

/**
 * Shows toasts on the app's context.
 */
public class ToastUtil {

    public static void showShortToast(String text) {
        Toast.makeText(MyApp.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        Toast.makeText(MyApp.getAppContext(), text, Toast.LENGTH_LONG).show();
    }
}

package com.evvivo.ds.utils;

import android.os.Environment;

import java.io.File;

/**
 * Fixed values shared by several screens.
 */
public class Constants {
    /** Where previewed photos are saved. */
    public static final String IMAGE_SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "evvivo" + File.separator + "images";
}

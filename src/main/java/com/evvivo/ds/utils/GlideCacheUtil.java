/*
 * Provides one shared helper with two jobs. It totals the file sizes under Glide's default disk
 * cache folder in the app cache and formats that total. It also clears Glide's memory and disk
 * caches.
 */
package com.evvivo.ds.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears Glide's image caches.
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The size of Glide's disk cache folder, e.g. "0KB", "12.5KB", "3.27MB".
     */
    public String getCacheSize(Context context) {
        return formatSize(folderSize(cacheDir(context)));
    }

    /**
     * Clears the memory cache and the disk cache (the latter off the main thread, as Glide
     * requires).
     */
    public void clearImageAllCache(Context context) {
        // The application context is used so the background thread does not hold on to an
        // activity.
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
            // Glide must not clear the disk cache on the main thread, so a new thread does it and
            // this call returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(app).clearDiskCache();
                }
            }).start();
        } else {
            // Off the main thread, the disk cache is cleared synchronously and the memory cache is
            // left untouched.
            Glide.get(app).clearDiskCache();
        }
    }

    private static File cacheDir(Context context) {
        return new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    private static long folderSize(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or for a folder that is missing or unreadable. A
        // file counts its length; anything else counts as 0.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    private static String formatSize(long bytes) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // Sizes start in KB, so anything under 1 KB shows as a fraction. For example, 512 bytes
        // gives 0.5KB.
        double size = bytes / 1024.0;
        int unit = 0;
        // For example, 3,428,000 bytes is 3347.66 KB, which becomes 3.27MB after one more
        // division.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Rounds half up to two places and strips trailing zeros, so 12.50 shows as 12.5.
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
                + units[unit];
    }
}

package com.evvivo.ds.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video helpers.
 */
public class VideoUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows a frame of the video at url (remote or a local path) in the view. The frame is read off
     * the main thread; the view keeps what it shows when no frame can be read.
     */
    public static void setVideoThumbnail(Context context, final ImageView imageView, final String url) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = readFrame(url);
                if (frame != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(frame);
                        }
                    });
                }
            }
        });
    }

    private static Bitmap readFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

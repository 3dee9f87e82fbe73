package com.evvivo.ds.utils;

import android.media.MediaMetadataRetriever;

/**
 * Reads facts about a media file.
 */
public class MediaUtils {

    /**
     * The duration of the media file at path in ms, or 0 when it cannot be read.
     */
    public long getMediaPlaytime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

package com.evvivo.ds.utils.audio;

import android.net.Uri;

/**
 * Told when a playback of AudioPlayManager starts, is stopped (or fails), or comes to its end.
 */
public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}

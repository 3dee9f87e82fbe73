package com.evvivo.ds.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays one audio at a time; starting another stops the current one first.
 */
public class AudioPlayManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private MediaPlayer mediaPlayer;
    private IAudioPlayListener listener;
    private Uri playingUri;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stops any current playback (its listener gets onStop), then prepares uri (a local file or an
     * http URL) and plays it: the listener gets onStart once it plays and onComplete at its end.
     */
    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        stopPlay();
        this.listener = listener;
        this.playingUri = uri;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            stopPlay();
        }
    }

    /**
     * Stops and releases the current playback, if any, and tells its listener onStop.
     */
    public void stopPlay() {
        IAudioPlayListener stopped = listener;
        Uri uri = playingUri;
        if (release() && stopped != null) {
            stopped.onStop(uri);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        mp.start();
        if (listener != null) {
            listener.onStart(playingUri);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        IAudioPlayListener done = listener;
        Uri uri = playingUri;
        release();
        if (done != null) {
            done.onComplete(uri);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            stopPlay();
        }
        return true;
    }

    private boolean release() {
        if (mediaPlayer == null) {
            return false;
        }
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        listener = null;
        playingUri = null;
        mp.release();
        return true;
    }
}

package com.evvivo.ds.views;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import com.evvivo.ds.R;
import com.evvivo.ds.bean.QuestionListBean;
import com.evvivo.ds.utils.ToastUtil;

import java.io.File;

/**
 * Voice answer to a question: a first tap starts recording from the microphone into a file in the
 * app's cache folder, a second tap stops it and hands the file's path to the listener, which
 * closes the dialog once the upload is done. Closing the dialog while recording drops the
 * recording.
 */
public class ReplyVoiceMsgDialog extends Dialog {

    public interface ReplyListener {
        void uploadLoad(String filePath);
    }

    private final TextView mState;
    private final TextView mRecord;
    private MediaRecorder mRecorder;
    private File mFile;

    public ReplyVoiceMsgDialog(Context context, int theme, QuestionListBean question, final ReplyListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_reply_voice);
        mState = findViewById(R.id.voice_state);
        mRecord = findViewById(R.id.voice_record);
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder == null) {
                    startRecording();
                } else if (stopRecording()) {
                    listener.uploadLoad(mFile.getAbsolutePath());
                }
            }
        });
    }

    private void startRecording() {
        File dir = getContext().getExternalCacheDir();
        mFile = new File(dir != null ? dir : getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            ToastUtil.showShortToast(getContext().getString(R.string.view_voice_failed));
            return;
        }
        mRecorder = recorder;
        mState.setText(R.string.view_voice_recording);
        mRecord.setText(R.string.view_voice_stop);
    }

    /**
     * Stops and releases the recorder; false when nothing usable was recorded (the recorder
     * refuses to stop after too short a recording).
     */
    private boolean stopRecording() {
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
            mFile.delete();
            ToastUtil.showShortToast(getContext().getString(R.string.view_voice_short));
        }
        mRecorder.release();
        mRecorder = null;
        mState.setText(R.string.view_voice_idle);
        mRecord.setText(R.string.view_voice_start);
        return recorded;
    }

    @Override
    protected void onStop() {
        if (mRecorder != null) {
            stopRecording();
            mFile.delete();
        }
        super.onStop();
    }
}

/*
 * Runs one capture round trip. onCreate picks a folder and a timestamped file name, then passes a
 * FileProvider URI for that file to the system camera. onActivityResult answers the caller with
 * the path stored before the camera started, because the camera writes to that file. The path is
 * saved across recreation so the pending camera result can still be matched to its file.
 */
package com.evvivo.ds.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.utils.ToastUtil;

import java.io.File;

/**
 * Takes a photo (extra "type" 257) or records a video (258) with the system camera into a file
 * in the app's external files folder. On success it returns RESULT_OK with the file's absolute
 * path in extra "path"; otherwise RESULT_CANCELED.
 */
public class TakePhotoActivity extends BaseActivity {

    /**
     * Only this value is compared. Any other type, including 257 or a missing extra, takes the
     * photo path.
     */
    private static final int TYPE_VIDEO = 258;
    /**
     * Matched in onActivityResult; results with other request codes are ignored there.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Set before the camera starts and never taken from the result Intent, so it must survive
     * recreation through onSaveInstanceState.
     */
    private String mPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Back from the camera after this screen was recreated: the file is already chosen.
            mPath = savedInstanceState.getString("path");
            // Returning here stops a second camera launch and a new file name while the first
            // capture is still pending.
            return;
        }
        boolean video = getIntent().getIntExtra("type", 0) == TYPE_VIDEO;
        // Uses the app's own external files folder for the chosen type (movies or pictures).
        File dir = getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored; it does nothing when the folder already exists.
        dir.mkdirs();
        // The name is the prefix, the current millis and the extension, for example "IMG_1234.jpg"
        // when the millis are 1234, or "VID_1234.mp4" for a video.
        File file = new File(dir, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        mPath = file.getAbsolutePath();
        // The authority must equal the package name plus ".fileprovider" as declared for the app's
        // FileProvider. getUriForFile throws if no such provider covers this folder.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags let the camera app write through the content URI without any file permission
        // of its own.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // With no camera app installed, the caller gets RESULT_CANCELED and this screen closes
            // at once.
            ToastUtil.showShortToast(getString(R.string.view_no_camera));
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code leaves this screen open.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("path", mPath));
        } else {
            setResult(RESULT_CANCELED);
        }
        // Closes in both cases, so every completed camera return ends this screen.
        finish();
    }
}

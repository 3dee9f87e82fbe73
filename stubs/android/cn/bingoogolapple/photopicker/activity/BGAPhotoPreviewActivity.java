// Stand-in for BGAPhotoPicker's activity.BGAPhotoPreviewActivity: pages through photos and saves the shown one into the given folder.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BGAPhotoPreviewActivity extends Activity {

    private static final String EXTRA_SAVE_IMG_DIR = "EXTRA_SAVE_IMG_DIR";
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPreviewActivity.class);
        }

        /** The folder the save action writes to; without one there is no save action. */
        public IntentBuilder saveImgDir(File saveImgDir) {
            intent.putExtra(EXTRA_SAVE_IMG_DIR, saveImgDir);
            return this;
        }

        public IntentBuilder previewPhoto(String photo) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(photo);
            return previewPhotos(photos);
        }

        public IntentBuilder previewPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, photos);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    private ArrayList<String> photos;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        final File saveDir = (File) getIntent().getSerializableExtra(EXTRA_SAVE_IMG_DIR);
        pager = Screens.pager(this, photos, getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0));
        final TextView title = Screens.barText(this, "");
        Runnable showPosition = () -> title.setText(photos.isEmpty() ? "0/0" : (pager.getCurrentItem() + 1) + "/" + photos.size());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition.run();
            }
        });
        showPosition.run();
        if (saveDir == null) {
            Screens.show(this, pager, title);
            return;
        }
        TextView save = Screens.barText(this, "保存");
        save.setOnClickListener(v -> {
            if (!photos.isEmpty()) {
                save(photos.get(pager.getCurrentItem()), saveDir);
            }
        });
        Screens.show(this, pager, title, save);
    }

    /** Copies a local photo, or downloads a remote one, into the folder off the main thread, then tells where. */
    private void save(final String photo, final File dir) {
        final Context app = getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String message;
            try {
                String name = Uri.parse(photo).getLastPathSegment();
                File target = new File(dir, name == null || name.isEmpty() ? System.currentTimeMillis() + ".jpg" : name);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                if (photo.startsWith("http://") || photo.startsWith("https://")) {
                    // This stub downloads a remote photo with its own OkHttp client and copies the
                    // bytes as they arrive, whereas the library saves through the image loader's
                    // download method and writes the decoded bitmap.
                    try (Response response = new OkHttpClient().newCall(new Request.Builder().url(photo).build()).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        copy(response.body().byteStream(), target);
                    }
                } else {
                    copy(new FileInputStream(photo.startsWith("file://") ? Uri.parse(photo).getPath() : photo), target);
                }
                message = "图片已保存到 " + target.getAbsolutePath();
            } catch (IOException | RuntimeException e) {
                message = "保存图片失败";
            }
            final String text = message;
            main.post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }).start();
    }

    private static void copy(InputStream source, File target) throws IOException {
        try (InputStream in = source; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}

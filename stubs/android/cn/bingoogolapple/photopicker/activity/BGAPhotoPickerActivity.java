// Stand-in for BGAPhotoPicker's activity.BGAPhotoPickerActivity: lists the device's photos (MediaStore, Pictures and DCIM) and returns the chosen paths.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

public class BGAPhotoPickerActivity extends Activity {

    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        /** Photos shown as already chosen; may be null. */
        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        /** Whether image loading pauses while the grid scrolls. */
        public IntentBuilder pauseOnScroll(boolean pauseOnScroll) {
            intent.putExtra(EXTRA_PAUSE_ON_SCROLL, pauseOnScroll);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    /** The chosen paths in a result intent; empty when there are none. */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        ArrayList<String> photos = intent == null ? null : intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        return photos == null ? new ArrayList<String>() : photos;
    }

    private final List<String> photos = new ArrayList<>();
    private ArrayList<String> selected;
    private int maxChooseCount;
    private TextView done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxChooseCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        selected = new ArrayList<>(getSelectedPhotos(getIntent()));
        // Photos are found here synchronously during onCreate, whereas the library's picker loads
        // them in a background task.
        photos.addAll(findPhotos(this));
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setBackgroundColor(Color.WHITE);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = new FrameLayout(parent.getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BGAImage.display(image, photos.get(position), size);
                cell.addView(image);
                boolean chosen = selected.contains(photos.get(position));
                TextView mark = new TextView(parent.getContext());
                mark.setText(chosen ? "✓" : "");
                mark.setTextColor(Color.WHITE);
                mark.setGravity(Gravity.CENTER);
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(chosen ? Color.parseColor("#4CAF50") : Color.parseColor("#88FFFFFF"));
                mark.setBackground(circle);
                cell.addView(mark, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(photos.get(position)));
        final boolean pauseOnScroll = getIntent().getBooleanExtra(EXTRA_PAUSE_ON_SCROLL, false);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (pauseOnScroll) {
                    BGAImage.pause(BGAPhotoPickerActivity.this, scrollState != SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        TextView empty = Screens.barText(this, "没有找到图片");
        empty.setTextColor(Color.GRAY);
        empty.setGravity(Gravity.CENTER);
        FrameLayout content = new FrameLayout(this);
        content.addView(grid);
        content.addView(empty);
        grid.setEmptyView(empty);
        done = Screens.barText(this, "");
        done.setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected));
                finish();
            }
        });
        Screens.show(this, content, Screens.barText(this, "所有图片"), done);
        refresh();
    }

    private void toggle(String photo) {
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (maxChooseCount == 1) {
            selected.clear();
            selected.add(photo);
        } else if (selected.size() >= maxChooseCount) {
            Toast.makeText(this, "最多只能选择" + maxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(photo);
        }
        refresh();
    }

    private void refresh() {
        done.setText("确定(" + selected.size() + "/" + maxChooseCount + ")");
        done.setEnabled(!selected.isEmpty());
        done.setTextColor(selected.isEmpty() ? Color.GRAY : Color.WHITE);
        adapter.notifyDataSetChanged();
    }

    /** Image files known to MediaStore and those under the public Pictures and DCIM folders, newest first. */
    private static List<String> findPhotos(Context context) {
        Map<String, File> files = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    files.put(path, new File(path));
                }
            }
        } catch (RuntimeException e) {
            // No media provider or no read permission: the folders below still count.
        }
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files, 4);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files, 4);
        List<File> sorted = new ArrayList<>(files.values());
        Collections.sort(sorted, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> paths = new ArrayList<>();
        for (File file : sorted) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static void scan(File dir, Map<String, File> files, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null || depth < 0) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, files, depth - 1);
            } else if (child.getName().toLowerCase().matches(".+\\.(jpe?g|png|gif|webp|bmp)")) {
                files.put(child.getAbsolutePath(), child);
            }
        }
    }
}

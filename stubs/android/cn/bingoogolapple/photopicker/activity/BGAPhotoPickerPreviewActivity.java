// Stand-in for BGAPhotoPicker's activity.BGAPhotoPickerPreviewActivity: pages through photos, (de)selects them and returns the selection.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BGAPhotoPickerPreviewActivity extends Activity {

    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";
    private static final String EXTRA_IS_FROM_TAKE_PHOTO = "EXTRA_IS_FROM_TAKE_PHOTO";

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        /** A photo just taken is previewed for confirmation only: it cannot be deselected. */
        public IntentBuilder isFromTakePhoto(boolean isFromTakePhoto) {
            intent.putExtra(EXTRA_IS_FROM_TAKE_PHOTO, isFromTakePhoto);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    /** The selection when the preview closed (by its done button: RESULT_OK; by back: RESULT_CANCELED). */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return BGAPhotoPickerActivity.getSelectedPhotos(intent);
    }

    private ArrayList<String> previewPhotos;
    private ArrayList<String> selected;
    private int maxChooseCount;
    private ViewPager pager;
    private TextView title;
    private TextView choose;
    private TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        previewPhotos = intent.getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        if (previewPhotos == null) {
            previewPhotos = new ArrayList<>();
        }
        selected = new ArrayList<>(getSelectedPhotos(intent));
        maxChooseCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        // Tapping a page does nothing in this stub, unlike BGAPhotoPicker's preview, where a tap
        // hides or shows the title and choose bars.
        pager = Screens.pager(this, previewPhotos, intent.getIntExtra(EXTRA_CURRENT_POSITION, 0));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        title = Screens.barText(this, "");
        choose = Screens.barText(this, "");
        choose.setOnClickListener(v -> toggle());
        choose.setVisibility(intent.getBooleanExtra(EXTRA_IS_FROM_TAKE_PHOTO, false) ? View.GONE : View.VISIBLE);
        done = Screens.barText(this, "");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, result());
            finish();
        });
        Screens.show(this, pager, title, choose, done);
        refresh();
    }

    private void toggle() {
        if (previewPhotos.isEmpty()) {
            return;
        }
        String photo = previewPhotos.get(pager.getCurrentItem());
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() >= maxChooseCount) {
            Toast.makeText(this, "最多只能选择" + maxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(photo);
        }
        refresh();
    }

    private void refresh() {
        int current = pager.getCurrentItem();
        title.setText(previewPhotos.isEmpty() ? "0/0" : (current + 1) + "/" + previewPhotos.size());
        boolean chosen = !previewPhotos.isEmpty() && selected.contains(previewPhotos.get(current));
        choose.setText(chosen ? "☑ 已选" : "☐ 选择");
        choose.setTextColor(chosen ? Color.parseColor("#4CAF50") : Color.WHITE);
        done.setText("确定(" + selected.size() + "/" + maxChooseCount + ")");
    }

    private Intent result() {
        return new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, result());
        super.onBackPressed();
    }
}

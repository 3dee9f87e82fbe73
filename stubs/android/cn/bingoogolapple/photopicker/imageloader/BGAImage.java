// Stand-in for BGAPhotoPicker's imageloader.BGAImage: holds the app's image loader; without one, local files are decoded directly.
package cn.bingoogolapple.photopicker.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BGAImage {

    private static BGAImageLoader sImageLoader;

    public static void setImageLoader(BGAImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    /** Shows the photo in a size x size box, with the app's mipmap bga_pp_ic_holder_light while loading and on failure. */
    public static void display(ImageView imageView, String path, int size) {
        Context context = imageView.getContext();
        int holder = context.getResources().getIdentifier("bga_pp_ic_holder_light", "mipmap", context.getPackageName());
        if (sImageLoader != null) {
            sImageLoader.display(imageView, path, holder, holder, size, size, null);
            return;
        }
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (holder != 0) {
            imageView.setImageResource(holder);
        }
    }

    /** Pauses (while a list scrolls) or resumes the loader's requests of the activity. */
    public static void pause(Activity activity, boolean pause) {
        if (sImageLoader == null) {
            return;
        }
        if (pause) {
            sImageLoader.pause(activity);
        } else {
            sImageLoader.resume(activity);
        }
    }
}

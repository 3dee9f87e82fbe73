/*
 * Copies the bitmap's pixels into an array and blurs them with running-sum box blurs that
 * transpose as they write. The result goes into a pooled or new ARGB bitmap of the source's own
 * size. outWidth and outHeight are not used. getId adds the radius to the cache key, so blurs of
 * different radii are cached apart.
 */
package com.evvivo.ds.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs an image: three box-blur passes of the given radius (in pixels) in each direction, which
 * come close to a Gaussian blur.
 */
public class BlurTransformation extends BitmapTransformation {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // a and b alternate as source and target. After the second call of each pass, a holds the
        // image in its original orientation again.
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        toTransform.getPixels(a, 0, w, 0, 0, w, h);
        for (int i = 0; i < 3; i++) {
            // Each pass blurs the rows and writes them transposed, so two passes blur both ways.
            boxBlurTransposed(a, b, w, h);
            boxBlurTransposed(b, a, h, w);
        }
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(a, 0, w, 0, 0, w, h);
        return result;
    }

    private void boxBlurTransposed(int[] src, int[] dst, int w, int h) {
        // A negative radius acts as 0, giving div 1, so pixels are only copied and transposed.
        int r = Math.max(radius, 0);
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long sa = 0, sr = 0, sg = 0, sb = 0;
            // Seeds the window for x = 0 with indices clamped to the row, so edge pixels repeat.
            // For example, with r = 2 it sums p0, p0, p0, p1, p2.
            for (int i = -r; i <= r; i++) {
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps alpha values above 127 positive.
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Writes to column y of row x, which transposes the image. The next call swaps w
                // and h to undo this.
                dst[x * h + y] = (int) (sa / div) << 24 | (int) (sr / div) << 16 | (int) (sg / div) << 8 | (int) (sb / div);
                // Slides the window one step by adding the pixel entering at x+r+1 and removing
                // the one leaving at x-r. Both indices are clamped to the row.
                int in = src[row + Math.min(x + r + 1, w - 1)];
                int out = src[row + Math.max(x - r, 0)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    @Override
    public String getId() {
        return getClass().getName() + radius;
    }
}

/*
 * Plugs Glide into the photo picker's image-loader contract. display loads a path into an
 * ImageView, with placeholder and error drawables, a size override and no animation, and tells the
 * delegate only on success. download decodes the same kind of path into a Bitmap and reports
 * success or failure to its delegate. pause and resume stop and restart the requests bound to an
 * activity. Both loading methods first run the path through getPath.
 */
package com.evvivo.ds.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class BGAGlideImageLoader3 extends BGAImageLoader{

    @Override
    public void display(final ImageView imageView, String path, @DrawableRes int loadingResId, @DrawableRes int failResId, int width, int height, final BGAImageLoader.DisplayDelegate delegate) {
        final String finalPath = getPath(path);
        // The request is bound to the activity that owns the view, so Glide ties it to that
        // activity's lifecycle. Each image is sized to width by height instead of the view's
        // measured size.
        Glide.with(getActivity(imageView)).load(finalPath).placeholder(loadingResId).error(failResId).override(width, height).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide show the error drawable itself. The delegate is not
                // told of failures.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (delegate != null) {
                    delegate.onSuccess(imageView, finalPath);
                }
                // Returning false lets Glide still set the image into the view after the delegate
                // has been told.
                return false;
            }

        }).into(imageView);
    }

    @Override
    public void download(String path, final BGAImageLoader.DownloadDelegate delegate) {
        final String finalPath = getPath(path);
        // The application context keeps the download free of any activity's lifecycle, and
        // asBitmap hands back a decoded Bitmap instead of a drawable.
        Glide.with(BGABaseAdapterUtil.getApp()).load(finalPath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (delegate != null) {
                    delegate.onSuccess(finalPath, resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (delegate != null) {
                    delegate.onFailed(finalPath);
                }
            }
        });
    }

    @Override
    public void pause(Activity activity) {
        Glide.with(activity).pauseRequests();
    }

    @Override
    public void resume(Activity activity) {
        // The recursive call resumes this activity's requests and also those of its child
        // fragments.
        Glide.with(activity).resumeRequestsRecursive();
    }
}

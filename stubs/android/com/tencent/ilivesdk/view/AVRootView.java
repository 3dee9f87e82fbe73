// Stand-in for the iLive SDK's video area: a frame holding the main and nine small video views.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    private final View[] videoViews = new View[10];
    private int gravity = Gravity.TOP | Gravity.START;
    private int subMarginX;
    private int subMarginY;
    private int subWidth;
    private int subHeight;

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < videoViews.length; i++) {
            videoViews[i] = new View(context);
            addView(videoViews[i]);
        }
        layoutVideoViews();
    }

    /** Only the local video is shown here, and it always fills the frame. */
    public void setLocalFullScreen(boolean fullScreen) {
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        layoutVideoViews();
    }

    public void setSubMarginX(int margin) {
        subMarginX = margin;
        layoutVideoViews();
    }

    public void setSubMarginY(int margin) {
        subMarginY = margin;
        layoutVideoViews();
    }

    public void setSubWidth(int width) {
        subWidth = width;
        layoutVideoViews();
    }

    public void setSubHeight(int height) {
        subHeight = height;
        layoutVideoViews();
    }

    /** The small views exist from the start, so the listener hears at once. */
    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        listener.onSubViewCreated();
    }

    public View getViewByIndex(int index) {
        return videoViews[index];
    }

    /** View 0 fills the frame; the small ones stack by gravity and margins. */
    private void layoutVideoViews() {
        for (int i = 1; i < videoViews.length; i++) {
            LayoutParams lp = new LayoutParams(subWidth, subHeight, gravity);
            lp.leftMargin = lp.rightMargin = subMarginX;
            lp.topMargin = lp.bottomMargin = subMarginY + (i - 1) * (subHeight + subMarginY);
            videoViews[i].setLayoutParams(lp);
        }
    }

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }
}

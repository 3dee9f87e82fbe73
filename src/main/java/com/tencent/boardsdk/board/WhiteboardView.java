/*
 * Forwards an Android SurfaceView's surface lifecycle and touch input to the WhiteboardManager
 * singleton, and fixes the view's height at a 16:9 ratio of its width. The view draws nothing
 * itself: the manager receives the SurfaceHolder on each surfaceChanged. Touches go either to
 * drawing or to drag-and-scale, depending on dragEnable.
 */
package com.tencent.boardsdk.board;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WhiteboardView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "WhiteboardView";
    private SurfaceHolder surfaceHolder;
    private boolean whiteboardEnable = true;
    private boolean dragEnable = false;

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    public String getWhiteboardId() {
        return WhiteboardManager.getInstance().getCurrentWhiteboardId();
    }

    public boolean isWhiteboardEnable() {
        return whiteboardEnable;
    }

    public void setWhiteboardEnable(boolean whiteboardEnable) {
        this.whiteboardEnable = whiteboardEnable;
    }

    public boolean isDragEnable() {
        return dragEnable;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The holder is handed to the manager before surfaceChanged is forwarded, so the manager
        // has the current surface when it handles the new size.
        surfaceHolder = holder;
        WhiteboardManager.getInstance().setSurfaceHolder(surfaceHolder);
        WhiteboardManager.getInstance().surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        WhiteboardManager.getInstance().surfaceDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the whiteboard is enabled, every event is consumed by returning true, whichever
        // path handles it; when it is disabled, SurfaceView's default handling decides.
        if (whiteboardEnable) {
            if (dragEnable) {
                WhiteboardManager.getInstance().onBitmapDragOrScale(ev);
            } else {
                WhiteboardManager.getInstance().onTouchEvent(ev);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the incoming height spec and sets an exact height of width times 9/16,
        // truncated: a width of 1600 gives 900, and a width of 1000 gives 562.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) *
                9.0f / 16.0f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

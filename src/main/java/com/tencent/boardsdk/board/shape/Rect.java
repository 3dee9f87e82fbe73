/*
 * A rectangle shape drawn between its start and stop corners with an optional corner radius, plus
 * a delete icon at its top-right corner while the dotted effect is on. Drawing and eraser hit
 * testing share one mapping from base to view coordinates: values are scaled by the view scale
 * relative to the creation scale and shifted by the stored and view offsets. A stroked rectangle
 * is hit only near its four edges; any other style is hit anywhere inside its bounds widened by
 * the eraser width.
 */
package com.tencent.boardsdk.board.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * 矩形
 */
public class Rect extends BaseShape {

    /**
     * Radius used for both axes in drawRoundRect; 0 gives square corners.
     */
    float cornerRadius = 0.0f; //圆角
    Bitmap deleteBitmap;//删除按钮bitmap

    public Rect(@NonNull long shapeSequence, @NonNull float startX, float xOffset, @NonNull float startY, float yOffset, @NonNull int color, @NonNull int paintSize, @NonNull String uid) {
        super(shapeSequence, startX, xOffset, startY, yOffset, color, paintSize, uid);
    }

    public Rect(@NonNull long shapeSequence, float startX, float startY, int color, int paintSize, @NonNull String uid) {
        // Both offsets are 0 for this form.
        super(shapeSequence, startX, 0, startY, 0, color, paintSize, uid);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void onDrawWithOffset(Canvas canvas, float offsetX, float offsetY, float scale) {
        // offsetX and offsetY are reused to hold the combined offset, so each coordinate maps as
        // value*zoomScale - offset, and drawOuterRectangle receives the combined values.
        float zoomScale = scale / this.scale;
        offsetX = (xOffset * zoomScale) - offsetX;
        offsetY = (yOffset * zoomScale) - offsetY;

        paint.setStrokeWidth(paintSize * zoomScale);

        // Corners are normalised, so the shape is valid whichever way it was dragged: start
        // (50,10) and stop (20,40) give left 20, top 10, right 50 and bottom 40 before scaling.
        float x = (startX > stopX ? stopX : startX) * zoomScale - offsetX;
        float y = (startY > stopY ? stopY : startY) * zoomScale - offsetY;
        float newX = (startX > stopX ? startX : stopX) * zoomScale - offsetX;
        float newY = (startY > stopY ? startY : stopY) * zoomScale - offsetY;
        canvas.drawRoundRect(new RectF(x, y, newX, newY), cornerRadius, cornerRadius, paint);

        // The delete icon is centred on the top-right corner. It is drawn only when isDottedEffect
        // returns true and a bitmap exists that has not been recycled, because Android throws when
        // drawing a recycled bitmap.
        if (isDottedEffect() && null != deleteBitmap && !deleteBitmap.isRecycled()) {
            canvas.drawBitmap(deleteBitmap, newX - 0.5F * deleteBitmap.getWidth(), y - 0.5F * deleteBitmap.getHeight(), paint);
        }

        //是否绘制图形外矩形
        drawOuterRectangle(canvas, zoomScale, offsetX, offsetY);
    }

    public void setDeleteBitmap(Bitmap deleteBitmap) {
        this.deleteBitmap = deleteBitmap;
    }

    @Override
    public boolean doCompactCheckingWithOffset(float checkedPointX, float currentOffsetX, float checkedPointY, float currentOffsetY, float erasePenWidth, float currentScale) {
        boolean touched = false;
        // zoomScale, the eraser width and the offsets are derived as in drawing, so the test runs
        // in view coordinates.
        float zoomScale = currentScale / scale;
        float eraserPenWidth = zoomScale * erasePenWidth;
        float currentXOffset = xOffset * zoomScale - currentOffsetX;
        float currentYOffset = yOffset * zoomScale - currentOffsetY;

        // Tests the top, right, bottom and left edges in turn. Each call sits on the left of ||,
        // so all four run even after a hit.
        if (style == Paint.Style.STROKE) {
            touched = doCompactingChecking(startX * zoomScale - currentXOffset, startY * zoomScale - currentYOffset, stopX * zoomScale - currentXOffset, startY * zoomScale - currentYOffset, checkedPointX, checkedPointY, eraserPenWidth) || touched;
            touched = doCompactingChecking(stopX * zoomScale - currentXOffset, startY * zoomScale - currentYOffset, stopX * zoomScale - currentXOffset, stopY * zoomScale - currentYOffset, checkedPointX, checkedPointY, eraserPenWidth) || touched;
            touched = doCompactingChecking(stopX * zoomScale - currentXOffset, stopY * zoomScale - currentYOffset, startX * zoomScale - currentXOffset, stopY * zoomScale - currentYOffset, checkedPointX, checkedPointY, eraserPenWidth) || touched;
            touched = doCompactingChecking(startX * zoomScale - currentXOffset, stopY * zoomScale - currentYOffset, startX * zoomScale - currentXOffset, startY * zoomScale - currentYOffset, checkedPointX, checkedPointY, eraserPenWidth) || touched;
        } else {
            // For filled or other styles, a hit is any point strictly inside the bounds grown by
            // the eraser width. With left 20, right 50 and a width of 5, x must lie between 15 and
            // 55.
            float left = (startX > stopX ? stopX : startX) * zoomScale - currentXOffset;
            float right = (stopX > startX ? stopX : startX) * zoomScale - currentXOffset;
            float top = (startY > stopY ? stopY : startY) * zoomScale - currentYOffset;
            float bottom = (stopY > startY ? stopY : startY) * zoomScale - currentYOffset;
            if ((checkedPointX > (left - eraserPenWidth)) && (checkedPointX < (right + eraserPenWidth))) {
                if ((checkedPointY > (top - eraserPenWidth)) && (checkedPointY < (bottom + eraserPenWidth))) {
                    touched = true;
                }
            }
        }

        return touched;
    }
}

/*
 * Laser pointer marker: a filled circle of the given radius drawn at the stop point. Its position
 * and radius are scaled by baseRatio/scale and shifted by the capture offset and the current
 * offset.
 */
package com.tencent.boardsdk.board.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

/**
 * 激光笔
 */

public class LaserPoint extends BaseShape {
    protected float radius;

    public LaserPoint(@NonNull long seq,@NonNull float startX, @NonNull float startY,@NonNull int paintColor, @NonNull int paintSize,  float radius, @NonNull String owner) {
        super(seq, startX, startY,paintColor, paintSize, owner);
        paint.setStyle(Paint.Style.FILL);
        this.radius = radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void onDrawWithOffset(Canvas canvas, float offsetX, float offsetY, float baseRatio) {
        float newScale = baseRatio/scale;
        float xRedraw = xOffset * newScale - offsetX;//新位移量
        float yRedraw = yOffset * newScale - offsetY;
        // The radius scales with the view; for example, radius 6 at newScale 2 draws as 12. The
        // start point is not used, and no selection frame is drawn.
        float newRadius = radius * newScale;
        paint.setStrokeWidth(paintSize*newScale);
        canvas.drawCircle(stopX * newScale - xRedraw, stopY * newScale - yRedraw, newRadius, paint);
    }

}

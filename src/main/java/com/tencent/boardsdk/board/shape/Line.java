/*
 * Straight segment between the start and stop points, drawn in view space. Its hit test asks
 * whether the segment touches a circle of compactRadius around the touch point, with both scaled
 * by baseRatio/scale.
 */
package com.tencent.boardsdk.board.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

/**
 * 直线
 */

public class Line extends BaseShape {

    /**
     * Zero offsets, with the style forced to STROKE; the offset constructor below leaves the style
     * unset.
     */
    public Line(@NonNull long seq, float startX, float startY, int paintColor, int paintSize, @NonNull String owner) {
        super(seq, startX, 0, startY, 0, paintColor, paintSize, owner);
        paint.setStyle(Paint.Style.STROKE);
    }

    public Line(@NonNull long seq, @NonNull float startX, float xOffset,@NonNull float startY, float yOffset,
                  @NonNull int paintColor, @NonNull int paintSize,@NonNull String owner) {
        super(seq, startX,xOffset ,startY,yOffset,paintColor, paintSize, owner);
    }

    @Override
    public void onDrawWithOffset(Canvas canvas, float offsetX, float offsetY, float baseRatio) {
        float newScale = baseRatio / scale;
        float xRedraw = xOffset * newScale - offsetX;//新位移量
        float yRedraw = yOffset * newScale - offsetY;
        paint.setStrokeWidth(paintSize * newScale);//新线宽
        // Both endpoints map the same way. Example: newScale 2 and xRedraw 15 put a start x of 40
        // at 65.
        canvas.drawLine(startX * newScale - xRedraw, startY * newScale - yRedraw, stopX * newScale - xRedraw, stopY * newScale - yRedraw, paint);
        drawOuterRectangle(canvas,newScale, xRedraw, yRedraw);
    }

    @Override
    public boolean doCompactCheckingWithOffset(float touchX,float xRedraw,float touchY, float yRedraw, float compactRadius, float ratio ) {
        // Maps the endpoints exactly as onDrawWithOffset does and scales the radius by the same
        // factor, so the test uses the line as drawn on screen.
        float newScale = ratio / scale;
        float newXOffset = xOffset * newScale - xRedraw;
        float newYOffset = yOffset * newScale - yRedraw;
        float startX = this.startX * newScale - newXOffset;//新位移量
        float stopX = this.stopX * newScale - newXOffset;
        float startY = this.startY * newScale - newYOffset;
        float stopY = this.stopY * newScale - newYOffset;
        return super.doCompactingChecking(startX, startY, stopX, stopY, touchX, touchY, compactRadius * newScale);
    }
}

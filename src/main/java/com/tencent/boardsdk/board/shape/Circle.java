/*
 * Ellipse shape fitted to the sorted box between the start and stop points and scaled to the view.
 * Its hit test checks whether a touch lies within compactRadius of the outline for a stroked
 * shape, or anywhere inside the grown ellipse otherwise.
 */
package com.tencent.boardsdk.board.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class Circle extends BaseShape {

    public Circle(@NonNull long seq, @NonNull float startX, float xOffset,@NonNull float startY, float yOffset,
                  @NonNull int paintColor, @NonNull int paintSize,@NonNull String owner) {
        super(seq, startX,xOffset ,startY,yOffset,paintColor, paintSize, owner);
    }


    /**
     * Converts the corners with newScale = baseRatio/scale and then subtracts xRedraw. Example:
     * scale 1, baseRatio 2, xOffset 10 and offsetX 5 give xRedraw 15, so a corner at x 40 draws at
     * 65. Stroke width scales the same way.
     */
    @Override
    public void onDrawWithOffset(Canvas canvas, float offsetX, float offsetY, float baseRatio) {
        float newScale = baseRatio / scale;
        float xRedraw = xOffset * newScale - offsetX;//新位移量
        float yRedraw = yOffset * newScale - offsetY;
        paint.setStrokeWidth(paintSize * newScale);//新线宽
        // draw circle
        float startX = this.startX <= stopX ? this.startX : stopX;
        float starty = this.startY <= stopY ? this.startY : stopY;
        float stopx = this.startX < stopX ? stopX : this.startX;
        float stopY = this.startY<= this.stopY ? this.stopY : this.startY;

        startX = startX  * newScale;
        starty = starty * newScale;
        stopx = stopx * newScale;
        stopY = stopY * newScale;
        startX = startX - xRedraw;
        stopx = stopx - xRedraw;
        starty = starty - yRedraw;
        stopY = stopY - yRedraw;
        canvas.drawOval(new RectF(startX, starty, stopx, stopY), paint);

        drawOuterRectangle(canvas,newScale, xRedraw, yRedraw);
    }

    /**
     * Maps the corners exactly as onDrawWithOffset does, so the test runs against the ellipse on
     * screen, with the radius scaled to match.
     */
    @Override
    public boolean doCompactCheckingWithOffset(float touchX,float xRedraw,float touchY, float yRedraw, float compactRadius, float ratio ) {
        // 椭圆公式：(x-x0)^2/a^2+(y-y0)^2/b^2=1
        float newScale = ratio / scale;
        float newRadius = compactRadius * newScale;
        float xNewRedraw = xOffset * newScale - xRedraw;//新位移量
        float yNewRedraw = yOffset * newScale - yRedraw;
        float startX = this.startX <= stopX ? this.startX : stopX;
        float starty = this.startY <= stopY ? this.startY : stopY;
        float stopx = this.startX < stopX ? stopX : this.startX;
        float stopY = this.startY<= this.stopY ? this.stopY : this.startY;
        startX = startX  * newScale;
        starty = starty * newScale;
        stopx = stopx * newScale;
        stopY = stopY * newScale;
        startX = startX - xNewRedraw;
        stopx = stopx - xNewRedraw;
        starty = starty - yNewRedraw;
        stopY = stopY - yNewRedraw;
        float a = (stopx - startX)/2;
        float b = (stopY - starty)/2;

        float x0 = (startX+stopx)/2;
        float y0 = (starty + stopY)/2;
        // The point is near when it lies inside the ellipse grown by newRadius on both semi-axes.
        // Example: a 50, b 30 and radius 5, with a touch 50 right of the centre, give 2500/3025,
        // about 0.83, which is inside.
        double sq = Math.pow(Math.abs(touchX - x0), 2)/Math.pow(a+newRadius, 2) + Math.pow(Math.abs(touchY - y0),2)/Math.pow(b+newRadius,2);
        if (!(sq <= 1)){
            return false;
        }
        // For a stroke, the point must also lie outside the ellipse shrunk by newRadius, which
        // leaves a ring. FILL or an unset style accepts the whole interior.
        if (style == Paint.Style.STROKE){
            if (!(Math.pow(Math.abs(touchX - x0), 2)/Math.pow(a-newRadius, 2) + Math.pow(Math.abs(touchY - y0),2)/Math.pow(b-newRadius,2) >= 1))
                return false;
        }
        return true;
    }
}

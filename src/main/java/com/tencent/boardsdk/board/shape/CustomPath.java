/*
 * Free-hand drawing shape that passes its constructor arguments and drawing straight to Path and
 * adds no behaviour of its own.
 */
package com.tencent.boardsdk.board.shape;

import android.graphics.Canvas;
import android.support.annotation.NonNull;

/**
 * 自由绘画
 */
public class CustomPath extends Path {

    public CustomPath(@NonNull long seq, float startX, float xOffset, float startY, float yOffset, int paintColor, int paintSize, @NonNull String owner) {
        super(seq, startX,xOffset ,startY,yOffset,paintColor, paintSize, owner);
    }

    /**
     * Only forwards to Path's drawing with the same arguments.
     */
    @Override
    public void onDrawWithOffset(Canvas canvas, float offsetX, float offsetY, float baseRatio) {
        super.onDrawWithOffset(canvas, offsetX, offsetY, baseRatio);
    }
}

/*
 * Holds the mutable settings for a board: identity, colors, pen type and size, shape styling,
 * surface size and format, a time period and a fill mode. Every setter returns this, so calls can
 * be chained. WhiteboardManager keeps one instance and passes it to each board handler's init
 * call. It also writes the surface size here whenever the surface changes.
 */
package com.tencent.boardsdk.board;

import android.graphics.Paint;

public class WhiteboardConfig {
    private String identifier;
    private int backgroundColor = 0xFFFFFFFF;
    private PaintType paintType = PaintType.PATH;
    private int paintColor = 0xFF0000FF;
    /**
     * 画笔大小
     */
    private int paintSize = 6;
    private float cornerRadius = 0;
    private Paint.Style fillStyle = Paint.Style.STROKE;
    private boolean dottedEnable = false;
    /**
     * Width and height start at zero and are written only together, through setSurfaceSize, which
     * WhiteboardManager.surfaceChanged calls on each surface change.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * WhiteboardManager never sets this itself, so handlers receive whatever setFormat last
     * stored, or 0 if it was never called.
     */
    private int format;
    private int timePeriod = 30;
    private FillMode fillMode = FillMode.FILL_DEFAULT;

    /**
     * Only the identifier is taken here, and every other field keeps its default until a setter
     * changes it.
     */
    public WhiteboardConfig(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public WhiteboardConfig setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public WhiteboardConfig setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public WhiteboardConfig setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        return this;
    }

    public PaintType getPaintType() {
        return paintType;
    }

    public WhiteboardConfig setPaintType(PaintType paintType) {
        this.paintType = paintType;
        return this;
    }

    public int getPaintSize() {
        return paintSize;
    }

    public int getTimePeriod() {
        return timePeriod;
    }

    public WhiteboardConfig setTimePeriod(int timePeriod) {
        this.timePeriod = timePeriod;
        return this;
    }

    public WhiteboardConfig setPaintSize(int paintSize) {
        this.paintSize = paintSize;
        return this;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public WhiteboardConfig setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public Paint.Style getFillStyle() {
        return fillStyle;
    }

    public WhiteboardConfig setFillStyle(Paint.Style fillStyle) {
        this.fillStyle = fillStyle;
        return this;
    }

    public boolean isDottedEnable() {
        return dottedEnable;
    }

    public WhiteboardConfig setDottedEnable(boolean dottedEnable) {
        this.dottedEnable = dottedEnable;
        return this;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    /**
     * Both dimensions arrive in one call, so width and height always come from the same surface
     * change.
     */
    public WhiteboardConfig setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        return this;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public int getFormat() {
        return format;
    }

    public WhiteboardConfig setFormat(int format) {
        this.format = format;
        return this;
    }

    public WhiteboardConfig setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    public FillMode getFillMode() {
        return fillMode;
    }
}

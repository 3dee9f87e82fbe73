/*
 * Extends the shared pattern-shape record with a fill style and a corner radius under the type
 * "addPatternRectangle". The JSON constructor reads both after the base fields, and buildJsonData
 * adds them to the content object that ConfPatternShapes has already filled.
 */
package com.tencent.confsdk.adapter.data.boarddata;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfPatternRectangle extends ConfPatternShapes {
    private static final String TYPE = "addPatternRectangle";
    /**
     * Stored under the JSON key "fillRect", the same key ConfPatternCircle uses.
     */
    private int fillStyle;
    private int cornerRadius;

    /**
     * Leaves fillStyle and cornerRadius at 0; set them before serializing if other values are
     * needed.
     */
    public ConfPatternRectangle(long seq, long updateTime, String boardId, String uid, long time, int colorRGBA, int width, int scale, boolean hidden) {
        super(TYPE, seq, updateTime, boardId, uid, time, colorRGBA, width, scale, hidden);
    }

    public ConfPatternRectangle(JSONObject jsonData) throws JSONException {
        super(TYPE, jsonData);
        // Both keys are required; a missing one throws JSONException.
        fillStyle = jsonContent.getInt("fillRect");
        cornerRadius = jsonContent.getInt("cornerRadius");
    }

    public int getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(int fillStyle) {
        this.fillStyle = fillStyle;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public JSONObject buildJsonData() throws JSONException {
        JSONObject jsonBase = super.buildJsonData();
        JSONObject jsonContent = jsonBase.getJSONObject("content");
        jsonContent.put("fillRect", fillStyle);
        jsonContent.put("cornerRadius", cornerRadius);

        return jsonBase;
    }
}

/*
 * Adds a fill style to the shared pattern-shape record under the type "addPatternCircle", reading
 * it in the JSON constructor and appending it to the content object built by ConfPatternShapes.
 */
package com.tencent.confsdk.adapter.data.boarddata;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfPatternCircle extends ConfPatternShapes {
    private static final String TYPE = "addPatternCircle";
    /**
     * Stored under the key "fillRect" in both directions. The field-value constructor leaves it at
     * 0 until setFillStyle is called.
     */
    private int fillStyle;

    public ConfPatternCircle(long seq, long updateTime, String boardId, String uid, long time, int colorRGBA, int width, int scale, boolean hidden) {
        super(TYPE, seq, updateTime, boardId, uid, time, colorRGBA, width, scale, hidden);
    }

    public ConfPatternCircle(JSONObject jsonData) throws JSONException {
        super(TYPE, jsonData);
        // A content object without "fillRect" throws JSONException here, after the base fields
        // have already been parsed.
        fillStyle = jsonContent.getInt("fillRect");
    }

    public int getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(int fillStyle) {
        this.fillStyle = fillStyle;
    }

    @Override
    public JSONObject buildJsonData() throws JSONException {
        JSONObject jsonBase = super.buildJsonData();
        JSONObject jsonContent = jsonBase.getJSONObject("content");
        // Written after the base keys, on the same content object the superclass returned.
        jsonContent.put("fillRect", fillStyle);

        return jsonBase;
    }
}

package com.tencent.confsdk.adapter.data.boarddata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rectangle shape with a fill setting and a corner radius on top of the common shape fields.
 */
public class ConfPatternRectangle extends ConfPatternShapes {
    private static final String TYPE = "addPatternRectangle";
    private int fillStype;
    private int cornerRadius;

    /**
     * Leaves fillStype and cornerRadius at 0; set them before serializing if other values are
     * needed.
     */
    public ConfPatternRectangle(long seq, long updateTime, String boardId, String uid, long time, int colorRGBA, int width, int scale, boolean hidden) {
        super(TYPE, seq, updateTime, boardId, uid, time, colorRGBA, width, scale, hidden);
    }

    public ConfPatternRectangle(JSONObject jsonData) throws JSONException {
        super(TYPE, jsonData);
        // Both keys are required when parsing, and a missing one throws JSONException.
        fillStype = jsonContent.getInt("fillRect");
        cornerRadius = jsonContent.getInt("cornerRadius");
    }

    public int getFillStype() {
        return fillStype;
    }

    public void setFillStype(int fillStype) {
        this.fillStype = fillStype;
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
        jsonContent.put("fillRect", fillStype);
        jsonContent.put("cornerRadius", cornerRadius);

        return jsonBase;
    }
}

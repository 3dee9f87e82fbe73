/*
 * Holds the fields shared by two-point pattern shapes: creator uid, timestamp, color, width,
 * scale, hidden flag, and a begin and end point. Subclasses pass their own type string and extend
 * both the JSON constructor and buildJsonData, calling the superclass first so its keys are
 * already in the content object. The field-value constructor leaves both points null until
 * setStartEndPoints supplies them.
 */
package com.tencent.confsdk.adapter.data.boarddata;

import com.tencent.confsdk.adapter.BoardProtoEngine;
import com.tencent.confsdk.adapter.data.ConfBoardData;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfPatternShapes extends ConfBoardData {
    /**
     * The constructor takes seq first, then x and y, unlike ConfAddLine.ConfPoint.
     */
    public static class ConfPoint {
        public long seq;
        public int x;
        public int y;

        public ConfPoint(long seq, int x, int y) {
            this.seq = seq;
            this.x = x;
            this.y = y;
        }
    }

    private String uid;
    private long time;
    private int colorRGBA;
    private int width;
    private int scale;
    private boolean hidden;
    /**
     * Read from and written to the JSON key "beginPoint"; the end point uses "endPoint".
     */
    private ConfPoint startPoint;
    private ConfPoint endPoint;

    public ConfPatternShapes(String type, long seq, long updateTime, String boardId, String uid, long time, int colorRGBA, int width, int scale, boolean hidden) {
        super(type, seq, updateTime, boardId);
        this.uid = uid;
        this.time = time;
        this.colorRGBA = colorRGBA;
        this.width = width;
        this.scale = scale;
        this.hidden = hidden;
    }

    public ConfPatternShapes(String type, JSONObject jsonData) throws JSONException {
        super(type, jsonData);
        uid = jsonContent.getString("uid");
        time = jsonContent.getLong("time");
        // The JSON integer goes through BoardProtoEngine.TransToAndroidColor, and buildJsonData
        // reverses it with TransToJsonColor, so getColorRGBA returns the converted value.
        colorRGBA = BoardProtoEngine.TransToAndroidColor(jsonContent.getInt("colorRGBA"));
        width = jsonContent.getInt("width");
        scale = jsonContent.getInt("scale");
        // Only 1 reads as hidden; any other integer gives false.
        hidden = 1 == jsonContent.getInt("hidden");
        startPoint = buildConfPoint(jsonContent.getJSONObject("beginPoint"));
        endPoint = buildConfPoint(jsonContent.getJSONObject("endPoint"));
    }

    private ConfPoint buildConfPoint(JSONObject jsonObject) throws JSONException {
        return new ConfPoint(jsonObject.getLong("seq"), jsonObject.getInt("x"), jsonObject.getInt("y"));
    }

    public String getUid() {
        return uid;
    }

    public long getTime() {
        return time;
    }

    public int getColorRGBA() {
        return colorRGBA;
    }

    public int getWidth() {
        return width;
    }

    public int getScale() {
        return scale;
    }

    public boolean isHidden() {
        return hidden;
    }

    public ConfPoint getStartPoint() {
        return startPoint;
    }

    public ConfPoint getEndPoint() {
        return endPoint;
    }

    /**
     * Replaces both points together. Call this before buildJsonData on an object built from field
     * values, since buildPointJsonObject reads the point's fields directly.
     */
    public void setStartEndPoints(ConfPoint start, ConfPoint end){
        startPoint = start;
        endPoint = end;
    }

    @Override
    public JSONObject buildJsonData() throws JSONException {
        JSONObject jsonBase = super.buildJsonData();

        JSONObject jsonContent = jsonBase.getJSONObject("content");

        jsonContent.put("uid", uid);
        jsonContent.put("time", time);
        jsonContent.put("colorRGBA", BoardProtoEngine.TransToJsonColor(colorRGBA));
        jsonContent.put("width", width);
        jsonContent.put("scale", scale);
        jsonContent.put("hidden", hidden ? 1 : 0);

        jsonContent.put("beginPoint", buildPointJsonObject(startPoint));
        jsonContent.put("endPoint", buildPointJsonObject(endPoint));

        return jsonBase;
    }

    /**
     * Writes the keys seq, x and y that buildConfPoint reads back.
     */
    private JSONObject buildPointJsonObject(ConfPoint point) throws JSONException {
        JSONObject jsonPoint = new JSONObject();

        jsonPoint.put("seq", point.seq);
        jsonPoint.put("x", point.x);
        jsonPoint.put("y", point.y);

        return jsonPoint;
    }
}

/*
 * Uses the shared pattern-shape fields and serialization unchanged, fixing only the type to
 * "addPatternLine"; it adds no fields of its own.
 */
package com.tencent.confsdk.adapter.data.boarddata;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfPatternLine extends ConfPatternShapes {
    private static final String TYPE = "addPatternLine";
    public ConfPatternLine(long seq, long updateTime, String boardId, String uid, long time, int colorRGBA, int width, int scale, boolean hidden) {
        super(TYPE, seq, updateTime, boardId, uid, time, colorRGBA, width, scale, hidden);
    }

    public ConfPatternLine(JSONObject jsonData) throws JSONException {
        super(TYPE, jsonData);
    }
}

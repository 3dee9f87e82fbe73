/*
 * Carries a "drag" board record holding x and y offsets plus a scale, read from and written to the
 * base content object.
 */
package com.tencent.confsdk.adapter.data.boarddata;

import com.tencent.confsdk.adapter.data.ConfBoardData;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfDrag extends ConfBoardData {
	/**
	 * The offsets use the JSON keys "xOffset" and "yOffset", not the field names, in both
	 * directions.
	 */
	private int x_offset;
	private int y_offset;
	private int scale;
	
	public ConfDrag(long seq, long updateTime, String boardId, int x_offset, int y_offset, int scale) {
		super("drag", seq, updateTime, boardId);
		this.x_offset = x_offset;
		this.y_offset = y_offset;
		this.scale = scale;
	}

	public ConfDrag(JSONObject jsonData) throws JSONException {
		super("drag", jsonData);

		x_offset = jsonContent.getInt("xOffset");
		y_offset = jsonContent.getInt("yOffset");
		scale = jsonContent.getInt("scale");
	}

	@Override
	public JSONObject buildJsonData() throws JSONException {
		JSONObject jsonBase = super.buildJsonData();

		JSONObject jsonContent = jsonBase.getJSONObject("content");

		// These keys must match the ones read in the JSON constructor for a record to round-trip.
		jsonContent.put("xOffset", x_offset);
		jsonContent.put("yOffset", y_offset);
		jsonContent.put("scale", scale);

		return jsonBase;
	}
	
	public int getX_offset() {
		return x_offset;
	}

	public int getY_offset() {
		return y_offset;
	}

	public int getScale() {
		return scale;
	}
}

/*
 * Models one freehand board stroke as an "addLine" record: a creator uid, timestamp, color, width,
 * scale, hidden flag and an ordered list of points. It is built either from field values, with
 * points then appended through addPoint, or from a JSON object whose content section is parsed key
 * by key. buildJsonData writes the same keys back into the content object the base class produces.
 * Colors pass through BoardProtoEngine on both read and write, so the field holds the converted
 * form.
 */
package com.tencent.confsdk.adapter.data.boarddata;

import com.tencent.confsdk.adapter.BoardProtoEngine;
import com.tencent.confsdk.adapter.data.ConfBoardData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfAddLine extends ConfBoardData {
	/**
	* 创建人
	*/
	private String uid;
	private long time;
	private int colorRGBA;
	private int width;
	private int scale;
	private boolean hidden;
	/**
	 * Kept in insertion order, and buildJsonData emits points in that same order; getPoints
	 * exposes this list itself, so changes made through it show up in the next serialization.
	 */
	private List<ConfPoint> points = new LinkedList<>();

	/**
	 * The constructor takes x, y, then seq, unlike ConfPatternShapes.ConfPoint, which takes seq
	 * first.
	 */
	public static class ConfPoint {
		public int x;
		public int y;

		public long seq;

		public ConfPoint(int x, int y, long seq) {
			this.x = x;
			this.y = y;
			this.seq = seq;
		}
	}

	public ConfAddLine(long seq, long updateTime, String boardId,
				String uid, long time, int colorRGBA, int width, int scale, boolean hidden) {
		super("addLine", seq, updateTime, boardId);
		this.uid = uid;
		this.time = time;
		this.colorRGBA = colorRGBA;
		this.width = width;
		this.scale = scale;
		this.hidden = hidden;
	
	}

	public ConfAddLine(JSONObject jsonData) throws JSONException {
		super("addLine", jsonData);
		
		uid = jsonContent.getString("uid");
		time = jsonContent.getLong("time");
		colorRGBA = BoardProtoEngine.TransToAndroidColor(jsonContent.getInt("colorRGBA"));
		width = jsonContent.getInt("width");
		scale = jsonContent.getInt("scale");
		// Only the value 1 means hidden; 0 or any other integer reads as false.
		hidden = 1 == jsonContent.getInt("hidden");
		
		// A missing key or a wrong-typed entry throws JSONException and aborts the whole parse.
		JSONArray jsonPoints = jsonContent.getJSONArray("points");
		for (int i = 0; i < jsonPoints.length(); i++) {
			JSONObject jsonPoint = jsonPoints.getJSONObject(i);
			addPoint(new ConfPoint(jsonPoint.getInt("x"), jsonPoint.getInt("y"), jsonPoint.getLong("seq")));
		}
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

		JSONArray jsonPoints = new JSONArray();
		Iterator<ConfPoint> iterPoints = points.iterator();
		while (iterPoints.hasNext()) {
			ConfPoint pointItem = iterPoints.next();
			JSONObject jsonPoint = new JSONObject();

			jsonPoint.put("x", pointItem.x);
			jsonPoint.put("y", pointItem.y);
			jsonPoint.put("seq", pointItem.seq);

			jsonPoints.put(jsonPoint);
		}
		jsonContent.put("points", jsonPoints);

		return jsonBase;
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

	public List<ConfPoint> getPoints() {
		return points;
	}
	
	public void addPoint(ConfPoint point) {
		points.add(point);
	}
}

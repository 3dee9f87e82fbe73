/*
 * Represents a "displayLine" board record that sets a display flag for a set of strokes, each
 * identified by the uid that drew it and its seq. The JSON constructor fills the flag and the line
 * list from the content object, and buildJsonData writes them back under the same keys, with the
 * flag encoded as 1 or 0.
 */
package com.tencent.confsdk.adapter.data.boarddata;

import com.tencent.confsdk.adapter.data.ConfBoardData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfDisplayLine extends ConfBoardData {
	public static class ConfLine {
		public String uid;
		public long seq;

		public  ConfLine(String uid, long seq) {
			this.uid = uid;
			this.seq = seq;
		}
	}

	private boolean display;
	/**
	 * Empty after the field-value constructor; fill it with addLine before serializing, otherwise
	 * an empty "lines" array is written.
	 */
	private List<ConfLine> lines = new LinkedList<>();

	public ConfDisplayLine(long seq, long updateTime, String boardId, boolean display) {
		super("displayLine", seq, updateTime, boardId);
		this.display = display;
	}

	public ConfDisplayLine(JSONObject jsonData) throws JSONException {
		super("displayLine", jsonData);

		// Only 1 maps to true.
		display = 1 == jsonContent.getInt("display");

		JSONArray jsonLines = jsonContent.getJSONArray("lines");
		for (int i = 0; i < jsonLines.length(); i++) {
			JSONObject jsonLine = jsonLines.getJSONObject(i);
			addLine(new ConfLine(jsonLine.getString("uid"), jsonLine.getLong("seq")));
		}
	}

	@Override
	public JSONObject buildJsonData() throws JSONException {
		JSONObject jsonBase = super.buildJsonData();

		JSONObject jsonContent = jsonBase.getJSONObject("content");

		jsonContent.put("display", display ? 1 : 0);

		JSONArray jsonLines = new JSONArray();
		Iterator<ConfLine> iterLines = lines.iterator();
		while (iterLines.hasNext()) {
			ConfLine lineItem = iterLines.next();
			JSONObject jsonLine = new JSONObject();

			jsonLine.put("uid", lineItem.uid);
			jsonLine.put("seq", lineItem.seq);

			jsonLines.put(jsonLine);
		}
		jsonContent.put("lines", jsonLines);

		return jsonBase;
	}

	public boolean isDisplay() {
		return display;
	}

	public List<ConfLine> getLines() {
		return lines;
	}

	public  void addLine(ConfLine line) {
		lines.add(line);
	}
}

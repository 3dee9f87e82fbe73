/*
 * Describes an "image" board record with a url and a mode. It keeps its own updateTime and boardId
 * fields, which the overridden getters and setters use in place of the base class values. Both
 * fields are also read from and written into the content object.
 */
package com.tencent.confsdk.adapter.data.boarddata;

import com.tencent.confsdk.adapter.data.ConfBoardData;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfImage extends ConfBoardData {
	private String url;
	private int mode;
	private long updateTime;
	private String boardId;

	public ConfImage(long seq, long updateTime, String url, int mode, String boardID) {
		super("image", seq, updateTime, boardID);
		this.url = url;
		this.mode = mode;
		this.updateTime = updateTime;
		this.boardId = boardID;
	}

	public ConfImage(JSONObject jsonData) throws JSONException {
		super("image", jsonData);
		
		url = jsonContent.getString("url");
		mode = jsonContent.getInt("mode");
		
		// Unlike the other classes here, these two are taken from the content section, so a JSON
		// record lacking them there throws JSONException.
		updateTime = jsonContent.getLong("updateTime");
		boardId = jsonContent.getString("boardId");
	}

	@Override
	public JSONObject buildJsonData() throws JSONException {
		JSONObject jsonBase = super.buildJsonData();

		JSONObject jsonContent = jsonBase.getJSONObject("content");

		jsonContent.put("url", url);
		jsonContent.put("mode", mode);
		jsonContent.put("updateTime", updateTime);
		jsonContent.put("boardId", boardId);

		return jsonBase;
	}

	public String getUrl() {
		return url;
	}

	public int getMode() {
		return mode;
	}

	@Override
	public long getUpdateTime() {
		return updateTime;
	}

	@Override
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}
}

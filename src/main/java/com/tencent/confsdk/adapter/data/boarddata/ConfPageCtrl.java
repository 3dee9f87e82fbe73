/*
 * Builds a page-control board record whose JSON is assembled here in full rather than by the base
 * class, choosing its keys by whether any board ids are queued for deletion.
 */
package com.tencent.confsdk.adapter.data.boarddata;

import com.tencent.confsdk.adapter.data.ConfBoardData;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfPageCtrl extends ConfBoardData {

	List<String> deleteIds = new LinkedList<>();

	public ConfPageCtrl(String type, long seq, long updateTime, String boardId){
		super(type, seq, updateTime, boardId);
	}

	public ConfPageCtrl(JSONObject jsonObject) throws JSONException {
		// Parsing always tags the record "switchBoard" and does not read deleteIds, so the list
		// stays empty.
		super("switchBoard", jsonObject);
	}

	public List<String> getDeleteIds() {
		return deleteIds;
	}

	@Override
	public JSONObject buildJsonData() throws JSONException {
		JSONObject jsonBase = new JSONObject();

		jsonBase.put("type", type);
		jsonBase.put("seq", seq);

		JSONObject jsonContent = new JSONObject();

		jsonContent.put("updateTime", updateTime);

		// Example: boardId "b1" with deleteIds ["b2"] gives toBoardId "b1" plus deleteBoards
		// ["b2"]; with no ids it gives boardId "b1".
		if (deleteIds.isEmpty()) {
			jsonContent.put("boardId", boardId);
		} else {
			jsonContent.put("toBoardId", boardId);

			jsonContent.put("deleteBoards", new JSONArray(getDeleteIds()));
		}

		jsonBase.put("content", jsonContent);

		return jsonBase;
	}
}

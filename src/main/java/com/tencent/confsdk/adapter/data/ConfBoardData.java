/*
 * Board message record with a type, sequence number, update time and board id. It is built either
 * from plain values or from a received JSON object, and buildJsonData turns it back into JSON. The
 * parsing constructor falls back to "#DEFAULT" when the board id is empty.
 */
package com.tencent.confsdk.adapter.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfBoardData {

  protected String type;
  protected long seq;
  protected long updateTime;
  /**
   * This "#DEFAULT" is replaced by the first constructor with whatever is passed, including null.
   */
  protected String boardId = "#DEFAULT";
  protected JSONObject jsonContent;

  public ConfBoardData(String type, long seq, long updateTime, String boardId) {
    this.type = type;
    this.seq = seq;
    this.updateTime = updateTime;
    this.boardId = boardId;

  }

  /**
   * content is read as text and parsed a second time. updateTime and boardId are required, and
   * either one missing throws JSONException; seq is kept when present.
   */
  public ConfBoardData(String type, JSONObject data) throws JSONException {
    this.type = type;
    // optLong gives 0 when seq is absent or not a number.
    this.seq = data.optLong("seq");
    String val = data.getString("content");
    JSONTokener jsonTokener = new JSONTokener(val);
    // Content text that parses to anything other than an object fails this cast with
    // ClassCastException, not JSONException.
    this.jsonContent = (JSONObject) jsonTokener.nextValue();
    this.updateTime = jsonContent.getLong("updateTime");
    this.boardId = jsonContent.getString("boardId");
    // The literal text "null" counts as an empty id, so {"boardId":"null"} ends up as "#DEFAULT".
    if (TextUtils.isEmpty(boardId) || boardId.equals("null")) {
      boardId = "#DEFAULT";
    }
  }

  /**
   * Writes content as a nested object holding only updateTime and boardId; any other keys parsed
   * into jsonContent are not carried over.
   */
  public JSONObject buildJsonData() throws JSONException {
    JSONObject data = new JSONObject();
    data.put("type", type);
    data.put("seq", seq);
    JSONObject content = new JSONObject();
    content.put("updateTime", updateTime);
    content.put("boardId", boardId);
    data.put("content", content);
    return data;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public String getType() {
    return type;
  }

  public long getSeq() {
    return seq;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public String getBoardId() {
    return boardId;
  }
}

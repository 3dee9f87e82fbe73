/*
 * Board action whose type is always OTHER, carrying a url, a mode, a cleanBoard value and a
 * timestamp. All four are fixed at construction and read through getters.
 */
package com.tencent.confsdk.adapter.action;

import com.tencent.boardsdk.board.shape.ActionType;

public class ConfBGAction extends ConfAction {

  private String url;
  private int mode;
  private int cleanBoard;
  private long timestamp;


  /**
   * Arguments come in url, mode, timestamp, cleanBoard order, which differs from the order of the
   * fields.
   */
  public ConfBGAction(int confAction, long id, String url, int mode, long timestamp, int cleanBoard) {
    super(confAction,ActionType.OTHER, id);
    this.url = url;
    this.mode = mode;
    this.cleanBoard = cleanBoard;
    this.timestamp = timestamp;
  }


  public String getUrl() {
    return url;
  }

  public int getMode() {
    return mode;
  }

  public int getCleanBoard() {
    return cleanBoard;
  }

  public long getTimestamp() {
    return timestamp;
  }
}

/*
 * Mutable holder that adds conference details to ILVConfInfo: password, owner, token, state, chat
 * and board group ids, room id, home screen, avGrpNum and hbInterval. There is no constructor
 * beyond the default, so every field stays null or 0 until its setter is called. Callers fill it
 * field by field and read it back through the matching getters.
 */
package com.tencent.confsdk.adapter.data;

public class ConfDetailInfo extends ILVConfInfo {

  private String confPwd;
  private String owner;
  private String confToken;
  private int state;
  private String chatGroupId;
  private String boardGroupId;
  private int roomId;
  private String homeScreen;
  /**
   * These ints have no range check, and an unset value reads as 0, the same as a set 0.
   */
  private int avGrpNum;
  private int hbInterval;

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getChatGroupId() {
    return chatGroupId;
  }

  public void setChatGroupId(String chatGroupId) {
    this.chatGroupId = chatGroupId;
  }

  public String getBoardGroupId() {
    return boardGroupId;
  }

  public void setBoardGroupId(String boardGroupId) {
    this.boardGroupId = boardGroupId;
  }

  public int getAvGrpNum() {
    return avGrpNum;
  }

  public String getConfToken() {
    return confToken;
  }

  public void setConfToken(String confToken) {
    this.confToken = confToken;
  }

  public void setAvGrpNum(int avGrpNum) {
    this.avGrpNum = avGrpNum;
  }

  public int getHbInterval() {
    return hbInterval;
  }

  public void setHbInterval(int hbInterval) {
    this.hbInterval = hbInterval;
  }

  public String getConfPwd() {
    return confPwd;
  }

  public void setConfPwd(String confPwd) {
    this.confPwd = confPwd;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public int getRoomId() {
    return roomId;
  }

  public void setRoomId(int roomId) {
    this.roomId = roomId;
  }

  public String getHomeScreen() {
    return homeScreen;
  }

  public void setHomeScreen(String homeScreen) {
    this.homeScreen = homeScreen;
  }

  @Override
  public String toString() {
    // Built by string concatenation, so any null field appears as the text null, inside quotes for
    // string fields.
    return "ConfDetailInfo{" + "confPwd='" + confPwd + '\'' + ", owner='" + owner + '\'' + ", confToken='" + confToken + '\'' + ", state=" + state + ", chatGroupId='" + chatGroupId + '\'' + ", boardGroupId='" + boardGroupId + '\'' + ", roomId=" + roomId + ", homeScreen='" + homeScreen + '\'' + ", avGrpNum=" + avGrpNum + ", hbInterval=" + hbInterval + '}';
  }
}

/*
 * Mutable record of one conference member: identity, online status, device flags, nickname, last
 * activity time, join type and a reason. Two records are equal when identifier and confId match.
 * Because of that, flags or nick can change without moving the record inside a hash set or map.
 */
package com.tencent.confsdk.adapter.data;

public class ILVConfMemberInfo {

  /**
   * 用户 id
   */
  private String identifier = null;
  /**
   * 所在云会议 id
   */
  private String confId = null;
  /**
   * 在线状态
   */
  private int onlineStatus = 0;
  /**
   * 摄像头开启状态
   */
  private boolean cameraEnable = false;
  /**
   * 屏幕分享状态
   */
  private boolean screenEnable = false;
  /**
   * 麦克风开启状态
   */
  private boolean micEnable = false;
  /**
   * 是否画面开启状态
   */
  private boolean videoEnable = false;
  /**
   * 用户昵称
   */
  private String nick = "";

  /**
   * 最后一次活动时间
   */
  private long activeTime = 0;

  /**
   * 加入方式，默认为 join
   */
  private String joinType = "join";

  /**
   * Has no default, so it stays null until set, and toString leaves it out.
   */
  private String reason;


  /**
   * Leaves identifier and confId null; set both before calling equals or hashCode, which call
   * methods on them directly.
   */
  public ILVConfMemberInfo() {


  }

  /**
   * Sets only identifier; confId still needs setConfId before the record is compared or hashed.
   */
  public ILVConfMemberInfo(String id) {
    this.identifier = id;
  }

  /**
   * 获取用户 id
   */
  public String getIdentifier() {
    return identifier;
  }

  public String getNick() {
    return nick;
  }

  public int getOnlineStatus() {
    return onlineStatus;
  }

  public boolean isCameraEnable() {
    return cameraEnable;
  }

  public boolean isScreenEnable() {
    return screenEnable;
  }

  public boolean isMicEnable() {
    return micEnable;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public void setNick(String nick) {
    this.nick = nick;
  }

  public void setOnlineStatus(int onlineStatus) {
    this.onlineStatus = onlineStatus;
  }

  /**
   * 设置摄像头开启状态
   *
   * @param status true 表示 摄像头开启状态，false 表示摄像头关闭状态
   */
  public void setCameraEnable(boolean status) {
    this.cameraEnable = status;
  }

  /**
   * 设置屏幕分享状态
   *
   * @param status true 表示 屏幕分享状态，false 表示屏幕分享关闭状态
   */
  public void setScreenEnable(boolean status) {
    this.screenEnable = status;
  }

  /**
   * 设置麦克风开启状态
   *
   * @param status true 表示 麦克风开启状态，false 表示麦克风关闭状态
   */
  public void setMicEnable(boolean status) {
    this.micEnable = status;
  }

  public String getConfId() {
    return confId;
  }

  public void setConfId(String confId) {
    this.confId = confId;
  }

  public boolean isVideoEnable() {
    return videoEnable;
  }

  public void setVideoEnable(boolean videoEnable) {
    this.videoEnable = videoEnable;
  }

  public long getActiveTime() {
    return activeTime;
  }

  public void setActiveTime(long activeTime) {
    this.activeTime = activeTime;
  }

  public String getJoinType() {
    return joinType;
  }

  public void setJoinType(String joinType) {
    this.joinType = joinType;
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ILVConfMemberInfo)) return false;

    ILVConfMemberInfo that = (ILVConfMemberInfo) o;

    // Compares identifier first, then confId; every other field, flags and nick included, is
    // ignored.
    if (!identifier.equals(that.identifier)) return false;
    return confId.equals(that.confId);

  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals uses, as 31 * identifier.hashCode() +
    // confId.hashCode(), so records that are equal also hash equally.
    int result = identifier.hashCode();
    result = 31 * result + confId.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Lists every field except reason.
    return "ILVConfMemberInfo{" + "identifier='" + identifier + '\'' + ", confId='" + confId + '\'' + ", onlineStatus=" + onlineStatus + ", cameraEnable=" + cameraEnable + ", screenEnable=" + screenEnable + ", micEnable=" + micEnable + ", videoEnable=" + videoEnable + ", nick='" + nick + '\'' + ", activeTime=" + activeTime + ", joinType='" + joinType + '\'' + '}';
  }
}

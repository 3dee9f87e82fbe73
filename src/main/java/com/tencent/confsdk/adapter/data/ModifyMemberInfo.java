/*
 * Change request for one member: an id plus four flags for mic, camera, screen and video. With no
 * constructor beyond the default, id starts null and every flag starts false, so a flag that is
 * never set reads as disabled. Each setter stores one value without checks, and toString prints
 * the id with all four flags.
 */
package com.tencent.confsdk.adapter.data;

public class ModifyMemberInfo {

  private String id;
  private boolean micEnable;
  private boolean cameraEnable;
  private boolean screenEnable;
  private boolean videoEnable;


  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setMicEnable(boolean enable) {
    this.micEnable = enable;
  }

  public void setCameraEnable(boolean enable) {
    this.cameraEnable = enable;
  }

  public void setScreenEnable(boolean screenEnable) {
    this.screenEnable = screenEnable;
  }

  public void setVideoEnable(boolean videoEnable) {
    this.videoEnable = videoEnable;
  }


  public boolean isMicEnable() {
    return micEnable;
  }

  public boolean isCameraEnable() {
    return cameraEnable;
  }

  public boolean isScreenEnable() {
    return screenEnable;
  }

  public boolean isVideoEnable() {
    return videoEnable;
  }

  @Override
  public String toString() {
    return "ModifyMemberInfo{" + "id='" + id + '\'' + ", micEnable=" + micEnable + ", cameraEnable=" + cameraEnable + ", screenEnable=" + screenEnable + ", videoEnable=" + videoEnable + '}';
  }
}

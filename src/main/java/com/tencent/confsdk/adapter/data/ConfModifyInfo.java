/*
 * Holds a conference name and a home screen value that only the constructor sets, since there are
 * no setters; toString quotes both and prints null for a missing one.
 */
package com.tencent.confsdk.adapter.data;

public class ConfModifyInfo {

  private String confName;
  private String homeScreen;

  public ConfModifyInfo(String confName, String homeScreen) {
    this.confName = confName;
    this.homeScreen = homeScreen;
  }

  public String getConfName() {
    return confName;
  }

  public String getHomeScreen() {
    return homeScreen;
  }

  @Override
  public String toString() {
    return "ConfModifyInfo{" + "confName='" + confName + '\'' + ", homeScreen='" + homeScreen + '\'' + '}';
  }
}

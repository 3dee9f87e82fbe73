/*
 * Holds the settings for a conference-creation request. The constructor fills the name and home
 * screen, and each setter returns the same instance so calls can be chained before the object is
 * handed to ILVConfSDK.requestCreateConf.
 */
package com.tencent.confsdk;

import com.tencent.ilivesdk.core.ILiveLoginManager;

/**
 * 创建房间时的房间控制参数
 */
public class ILVConfCreateOption {
    /**
     * Set when the object is built, from the user logged in at that moment; setRequestId replaces
     * it.
     */
    private String requestId = ILiveLoginManager.getInstance().getMyUserId();
    private String confName;
    private String confPwd;					//房间密码
    private String homeScreen;              //默认房间第一屏画面，用户自定义

    public ILVConfCreateOption(String confName, String homeScreen) {
        this.confName = confName;
        // The password starts as an empty string, not null, until setConfPwd changes it.
        this.confPwd = "";
        this.homeScreen = homeScreen;
    }

    public String getRequestId() {
        return requestId;
    }

    public ILVConfCreateOption setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getConfName() {
        return confName;
    }

    public ILVConfCreateOption setConfName(String confName) {
        this.confName = confName;
        return this;
    }

    public String getConfPwd() {
        return confPwd;
    }

    public ILVConfCreateOption setConfPwd(String confPwd) {
        this.confPwd = confPwd;
        return this;
    }

    public String getHomeScreen() {
        return homeScreen;
    }

    public ILVConfCreateOption setHomeScreen(String homeScreen) {
        this.homeScreen = homeScreen;
        return this;
    }
}

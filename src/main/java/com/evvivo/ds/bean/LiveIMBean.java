/*
 * Chat payload kept as JSON text. Each field has a getter and a setter, so one instance can be
 * filled before writing JSON or read after parsing, and each field name is the JSON key.
 */
package com.evvivo.ds.bean;

/**
 * A live-room chat message or join/leave notice, carried as JSON text. type "1" is a text message.
 */
public class LiveIMBean {
    /**
     * The user ID is a String here, so it is compared as text.
     */
    private String userID;
    private String userName;
    private String headImg;
    private String msg;
    /**
     * Also a String, so it is checked against "1" as text, not as a number.
     */
    private String type;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * A plain holder for one row's title and info text, set and read through its setters and getters
 * with no checks or defaults.
 */
package com.evvivo.ds.bean;

/**
 * A row of the live history screen.
 */
public class MyHistoryLiveBean {
    private String title;
    private String info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}

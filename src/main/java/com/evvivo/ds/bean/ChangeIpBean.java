package com.evvivo.ds.bean;

/**
 * One server address offered by ChooseIPActivity.
 */
public class ChangeIpBean {
    private String ipaddress;

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }
}

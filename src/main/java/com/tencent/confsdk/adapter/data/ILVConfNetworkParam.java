/*
 * Holds three strings, cmd, subCmd and data, given together at construction. Each setter replaces
 * one value and returns the same object, so new ILVConfNetworkParam(a, b, c).setData(d) changes
 * only data.
 */
package com.tencent.confsdk.adapter.data;

public class ILVConfNetworkParam {
    private String cmd;
    private String subCmd;
    private String data;

    public ILVConfNetworkParam(String cmd, String subCmd, String data) {
        this.cmd = cmd;
        this.subCmd = subCmd;
        this.data = data;
    }

    public String getCmd() {
        return cmd;
    }

    public ILVConfNetworkParam setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public String getSubCmd() {
        return subCmd;
    }

    public ILVConfNetworkParam setSubCmd(String subCmd) {
        this.subCmd = subCmd;
        return this;
    }

    public String getData() {
        return data;
    }

    public ILVConfNetworkParam setData(String data) {
        this.data = data;
        return this;
    }
}

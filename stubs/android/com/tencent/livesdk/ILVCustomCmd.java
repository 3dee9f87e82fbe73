// Stand-in for the live SDK's custom command: a number and a text parameter for one user.
package com.tencent.livesdk;

public class ILVCustomCmd extends ILVText {
    private int cmd;
    ILVTextType type = ILVTextType.eC2CMsg;
    String destId;

    public ILVCustomCmd() {
        super("");
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setType(ILVTextType type) {
        this.type = type;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    /** The parameter is the command's text. */
    public void setParam(String param) {
        text = param;
    }
}

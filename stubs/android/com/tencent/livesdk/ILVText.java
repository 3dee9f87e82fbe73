// Stand-in for the live SDK's text message.
package com.tencent.livesdk;

public class ILVText {
    String text;

    public ILVText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public enum ILVTextType {
        eC2CMsg
    }
}

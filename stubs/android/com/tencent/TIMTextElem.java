// Stand-in for the IM SDK's text element.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private final String text;

    public TIMTextElem(String text) {
        super(TIMElemType.Text);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

// Stand-in for a cloud storage result: 0 or an error code, and a message.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}

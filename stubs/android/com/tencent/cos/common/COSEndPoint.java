// Stand-in for the cloud storage regions.
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_SH("sh");

    private final String code;

    COSEndPoint(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

// Stand-in for the cloud storage client settings.
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSConfig {
    COSEndPoint endPoint = COSEndPoint.COS_SH;

    public void setEndPoint(COSEndPoint endPoint) {
        this.endPoint = endPoint;
    }
}

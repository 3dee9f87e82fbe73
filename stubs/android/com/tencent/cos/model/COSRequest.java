// Stand-in for a cloud storage request.
package com.tencent.cos.model;

public class COSRequest {
}

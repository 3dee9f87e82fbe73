// Stand-in for the result of an upload: where the stored file can be fetched.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String source_url;
}

/*
 * Signature details parsed from a JSON object through the key names in BPConstants. The setters
 * return this, so several values can be overridden in one chained expression.
 */
package com.tencent.confsdk.adapter.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CosSignInfo {

  private String bucket;
  private String region;
  private String sign;

  public CosSignInfo(JSONObject object) throws JSONException {
      // sign is required, and a missing key throws JSONException before bucket and region are
      // read. bucket defaults to an empty string and region to "sh".
      sign = object.getString(BPConstants.JSON_SIGN);
      bucket = object.optString(BPConstants.JSON_BUCKET, "");
      region = object.optString(BPConstants.JSON_REGION, "sh");
  }

  public String getBucket() {
    return bucket;
  }

  public CosSignInfo setBucket(String bucket) {
    this.bucket = bucket;
    return this;
  }

  public String getRegion() {
    return region;
  }

  public CosSignInfo setRegion(String region) {
    this.region = region;
    return this;
  }

  public String getSign() {
    return sign;
  }

  public CosSignInfo setSign(String sign) {
    this.sign = sign;
    return this;
  }
}

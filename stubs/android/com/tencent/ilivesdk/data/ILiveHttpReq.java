// Stand-in for the iLive SDK's HTTP request: URL, headers and body.
package com.tencent.ilivesdk.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class ILiveHttpReq {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String url;
    private byte[] data;

    public ILiveHttpReq add_header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Map<String, String> get_headers() {
        return headers;
    }

    public void set_url(String url) {
        this.url = url;
    }

    public String get_url() {
        return url;
    }

    public void set_data(byte[] data) {
        this.data = data;
    }

    public byte[] get_data() {
        return data;
    }
}

// Stand-in for the iLive SDK's HTTP engine: posts through OkHttp and answers on the main thread.
package com.tencent.ilivesdk.adapter.normal_impl;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.adapter.ILiveHttpEngine;
import com.tencent.ilivesdk.data.ILiveHttpConfig;
import com.tencent.ilivesdk.data.ILiveHttpReq;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NormalHttpCtrl implements ILiveHttpEngine {
    private OkHttpClient client;

    @Override
    public void init(ILiveHttpConfig config) {
        client = new OkHttpClient();
    }

    @Override
    public void asyncPost(ILiveHttpReq req, final ILiveCallBack<String> callBack) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(req.get_url());
        } catch (RuntimeException e) {
            ILiveFunc.postError(callBack, "HTTP", -1, e.toString());
            return;
        }
        for (Map.Entry<String, String> h : req.get_headers().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        String type = req.get_headers().get("Content-Type");
        builder.post(RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), req.get_data()));
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ILiveFunc.postError(callBack, "HTTP", -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        ILiveFunc.postSuccess(callBack, body);
                    } else {
                        ILiveFunc.postError(callBack, "HTTP", response.code(), response.message());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}

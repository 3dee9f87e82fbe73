// Stand-in for OkGo 3's request.GetRequest: a GET through OkHttp 3, answered as PostRequest answers.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;

import okhttp3.Request;

public class GetRequest<T> {

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public void execute(Callback<T> callback) {
        PostRequest.send(() -> new Request.Builder().url(url).get().build(), callback);
    }
}

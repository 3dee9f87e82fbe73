/*
 * Streams one URL to disk for each downloadFile call, on OkHttp's own thread, and reports back
 * through mainHandler. A failed request or a non-success status goes to error. Otherwise the body
 * is copied in 8 KB chunks into savePath plus ".part", a percent is posted after each chunk when
 * the length is known, and the part file is renamed to savePath before onSuccess. An IOException
 * anywhere on that path becomes an error with code -1.
 */
package com.tencent.confsdk.adapter.http;

import android.os.Handler;
import android.os.Looper;

import com.tencent.confsdk.adapter.FileDownloadEngine;
import com.tencent.ilivesdk.ILiveProgressCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file with OkHttp to the given path. Progress, the saved path or the error reach the
 * callback on the main thread.
 */
public class OkFileDownload implements FileDownloadEngine {
    private final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp calls the Callback on its own threads, so every callback is posted through this
     * main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void downloadFile(String url, final String savePath, final ILiveProgressCallBack<String> callBack) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        error(response.code(), response.message());
                        return;
                    }
                    // contentLength is -1 when the size is unknown; then no progress is posted at
                    // all.
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    File tmp = new File(savePath + ".part");
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // Long arithmetic keeps large files from overflowing: with total
                                // 200000 and done 8192, 819200 / 200000 gives 4.
                                final int percent = (int) (done * 100 / total);
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        callBack.onPrgress(percent);
                                    }
                                });
                            }
                        }
                    }
                    // savePath is not written until this rename, so a stream that fails part way
                    // leaves only the .part file.
                    if (!tmp.renameTo(new File(savePath))) {
                        throw new IOException("cannot save " + savePath);
                    }
                    mainHandler.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(savePath);
                        }
                    });
                } catch (IOException e) {
                    error(-1, e.toString());
                } finally {
                    // Runs on every path, including the early return for a bad status, so the
                    // response is closed either way.
                    response.close();
                }
            }

            private void error(final int code, final String msg) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        callBack.onError("HTTP", code, msg);
                    }
                });
            }
        });
    }
}

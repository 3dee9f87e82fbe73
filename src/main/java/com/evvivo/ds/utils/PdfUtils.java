/*
 * Shows progress text on the activity and starts a GET of the URL through OkGo. It wraps the
 * caller's callback: the response is turned into a file by the caller's convertResponse. Progress
 * is dismissed before the caller's success or error handler runs, and a toast is added on error.
 */
package com.evvivo.ds.utils;

import com.evvivo.ds.base.BaseActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Downloads a file (a PDF or any other document) while the activity shows its progress.
 */
public class PdfUtils {

    public static void downLoad(String url, final BaseActivity activity, final FileCallback callback) {
        // Must be called on the activity's thread, since it touches its views.
        activity.showProgress("下载中");
        OkGo.<File>get(url).execute(new FileCallback() {
            @Override
            public File convertResponse(okhttp3.Response response) throws Throwable {
                return callback.convertResponse(response);
            }

            @Override
            public void onSuccess(Response<File> response) {
                activity.dismissProgress();
                callback.onSuccess(response);
            }

            @Override
            public void onError(Response<File> response) {
                // Dismissed first so the progress text never outlives a failed download.
                activity.dismissProgress();
                ToastUtil.showShortToast("下载失败");
                callback.onError(response);
            }
        });
    }
}

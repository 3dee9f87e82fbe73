package com.evvivo.ds.utils.okgo;

import android.app.Activity;

import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.base.MyApp;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the server's JSON answer into the type the subclass names. An envelope whose code is
 * not 0 is an error carrying the server's message.
 */
public abstract class CommonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T body = Convert.fromJson(response.body().string(), type);
        if (body instanceof CommonResponse && ((CommonResponse) body).code != 0) {
            throw new IllegalStateException(((CommonResponse) body).msg);
        }
        return body;
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        for (Activity activity : MyApp.getInstance().mActivityList) {
            ((BaseActivity) activity).dismissProgress();
        }
    }
}

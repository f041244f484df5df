/*
 * Base for Retrofit callbacks on BaseBean answers: subclasses implement onSuccess and may override
 * onError, onFinish and onGotResponseHead, which the response path calls in the order headers,
 * result, finish.
 */
package com.norrovel.dating.lib.http;

import com.google.gson.Gson;
import com.norrovel.dating.lib.bean.BaseBean;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sorts a response (every answer is a BaseBean): a body whose errcode is set (and not "0") goes to onError, any other body to
 * onSuccess; an HTTP error goes to onError with the server's error body, or the HTTP status when
 * there is none; a failed request goes to onFailure. onFinish follows each answer, and follows a
 * failure through super.onFailure.
 */
public abstract class CustomCallBack<T extends BaseBean> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // Headers are handed over first for every answer, including HTTP errors.
            onGotResponseHead(response.headers());
            T body = response.body();
            if (response.isSuccessful() && body != null) {
                // A successful HTTP answer can still carry an error code in its body.
                if (isError(body)) {
                    onError(body);
                } else {
                    onSuccess(call, body);
                }
            } else {
                onError(errorBean(response));
            }
        } finally {
            // Runs in finally, so onFinish follows even when onSuccess or onError throws.
            onFinish(call);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A failure never reaches onError; only onFinish follows it.
        if (t != null) {
            t.printStackTrace();
        }
        onFinish(call);
    }

    public abstract void onSuccess(Call<T> call, T response);

    public void onError(BaseBean errorBean) {
    }

    public void onFinish(Call<T> call) {
    }

    public void onGotResponseHead(Headers head) {
    }

    private static boolean isError(BaseBean bean) {
        // Trimming makes " 0 " count as success, and a null or empty errcode is also success,
        // while a value such as "101" is an error.
        return !TextUtils.isEmpty(bean.errcode) && !"0".equals(bean.errcode.trim());
    }

    private static BaseBean errorBean(Response<?> response) {
        BaseBean bean = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // Reading errorBody consumes it; JSON that does not parse leaves bean null and
                // falls through to the HTTP status.
                bean = new Gson().fromJson(errorBody.string(), BaseBean.class);
            } catch (Exception e) {
                bean = null;
            }
        }
        // For example, a 404 whose body has no errcode yields errcode "404" and the status
        // message.
        if (bean == null || TextUtils.isEmpty(bean.errcode)) {
            bean = new BaseBean();
            bean.errcode = String.valueOf(response.code());
            bean.errmsg = response.message();
        }
        // errmsg is never null after this, so onError can use it without a check.
        if (bean.errmsg == null) {
            bean.errmsg = "";
        }
        return bean;
    }
}

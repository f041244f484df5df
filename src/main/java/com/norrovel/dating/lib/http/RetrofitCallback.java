/*
 * Turns a Retrofit response into either onSuccess or onFailure, and gives subclasses a second
 * channel, onLoading, for byte counts while a body is read.
 */
package com.norrovel.dating.lib.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A download callback: FileResponseBody reports read progress to onLoading while the body is
 * read, and a successful response goes to onSuccess.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful covers status codes 200 to 299, so a 404 goes to onFailure and onSuccess
        // never has to check the code.
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            // The Throwable carries only the HTTP reason phrase; the status code itself is not
            // passed on.
            onFailure(call, new Throwable(response.message()));
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onLoading(long total, long progress);
}

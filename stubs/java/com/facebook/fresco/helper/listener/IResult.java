// Stand-in for com.facebook.fresco.helper.listener.IResult (fresco-helper): a callback with one result.
package com.facebook.fresco.helper.listener;

public interface IResult<T> {
    void onResult(T result);
}

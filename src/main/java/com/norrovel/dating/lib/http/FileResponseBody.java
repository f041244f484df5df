/*
 * Reports download progress by wrapping a response body: reads go through a forwarding source that
 * adds up the bytes and calls the callback after each read. The content type and length come
 * straight from the wrapped body.
 */
package com.norrovel.dating.lib.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and tells the callback how many bytes have been read so far.
 */
public class FileResponseBody<T> extends ResponseBody {

    private final ResponseBody mResponseBody;
    private final RetrofitCallback<T> mCallback;
    private BufferedSource mBufferedSource;

    public FileResponseBody(ResponseBody responseBody, RetrofitCallback<T> callback) {
        mResponseBody = responseBody;
        mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (mBufferedSource == null) {
            // Wrapped once and cached, so every reader shares the same counted source and the same
            // running total.
            mBufferedSource = Okio.buffer(source(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // At the end of the stream read returns -1, which adds nothing but still reports
                // the final total once more.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // contentLength() is the wrapped body's length, which OkHttp gives as -1 when
                // unknown; after a 512-byte read of a 1000-byte body the callback gets (1000,
                // 512).
                mCallback.onLoading(contentLength(), totalBytesRead);
                return bytesRead;
            }
        };
    }
}

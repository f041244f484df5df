/*
 * launch calls onStart once, then exactly one of onSuccess with the new JPEG or onError.
 */
package com.norrovel.dating.lib.luban;

import java.io.File;

/**
 * Told how a Luban compression goes: onStart on the calling thread, then onSuccess or onError on
 * the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}

/*
 * Supplies the image pipeline's bitmap memory cache limits, picking fixed values by API level and
 * a total size from the app's memory class.
 */
package com.norrovel.dating.lib.app;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MyBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    @SuppressWarnings("unused")
    private static final int MAX_CACHE_ASHM_ENTRIES = 128;

    /**
     * Max cache eviction queue size requires for post-Lollipop
     */
    private static final int MAX_CACHE_EVICTION_QUEUE_SIZE = 5*1024*1024;
    /**
     * Max cache eviction size requires for post-Lollipop
     */
    private static final int MAX_CACHE_EVICTION_SIZE = 5*1024*1024;

    private static final int MAX_CACHE_ENTRIES = 64;
    private static final int MAX_CACHE_EVICTION_ENTRIES = 5;

    /**
     * Source of getMemoryClass; it must be non-null, since every get() call reads it.
     */
    private final ActivityManager mActivityManager;

    public MyBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    @SuppressWarnings("NewApi")
    @Override
    public MemoryCacheParams get() {
        // 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the cache holds at most 64 entries under the 5 MB limits above.
            return new MemoryCacheParams(
                    getMaxCacheSize(),
                    MAX_CACHE_ENTRIES,
                    MAX_CACHE_EVICTION_QUEUE_SIZE,
                    MAX_CACHE_EVICTION_ENTRIES,
                    MAX_CACHE_EVICTION_SIZE);
        }else{
            // Before Lollipop, twice as many entries (128) are allowed, and the other three limits
            // are Integer.MAX_VALUE, so they never bind.
            return new MemoryCacheParams(
                    getMaxCacheSize(),
                    MAX_CACHE_ENTRIES *2,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }
    }

    /**
     * 获得最大的缓存大小 可以根据自己的需求
     */
    private int getMaxCacheSize() {
        // Memory class is in megabytes: 24 gives 4 MB, 48 gives 6 MB, and 192 gives a quarter of
        // it, 48 MB.
        final int maxMemory = Math.min(mActivityManager.getMemoryClass() * ByteConstants.MB,
                Integer.MAX_VALUE);
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            return maxMemory / 4;
        }
    }
}

/*
 * Keeps the set of Fresco MemoryTrimmable objects that register with it and drops them again when
 * they unregister.
 */
package com.norrovel.dating.lib.app;

import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the Fresco caches that registered to be trimmed.
 */
public class MyMemoryTrimmableRegistry implements MemoryTrimmableRegistry {
    /**
     * Wrapped with synchronizedSet so that register and unregister may come from different
     * threads; duplicates collapse because it is a set.
     */
    private final Set<MemoryTrimmable> trimmables = Collections.synchronizedSet(new HashSet<MemoryTrimmable>());

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.add(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.remove(trimmable);
    }
}

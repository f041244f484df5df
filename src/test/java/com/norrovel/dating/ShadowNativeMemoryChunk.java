/*
 * Lets Fresco's native memory chunks work under Robolectric by keeping each chunk as a Java byte
 * array in a static map, keyed by a made-up start address. Allocation hands out increasing
 * addresses with gaps between chunks. Every read or copy turns an address into the chunk that
 * starts at or below it, plus an offset into that chunk's array.
 */
package com.norrovel.dating;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

/**
 * The host's part under Robolectric: Fresco keeps downloaded images in native memory, whose
 * library the JVM doesn't have, so each fetch died unseen. Here each chunk is a Java byte array at
 * a made-up address, so pointer sums (address plus offset) still find their bytes.
 */
@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {

    /**
     * Sorted by start address, so floorEntry in chunk() finds the chunk an address falls in. The
     * map is shared by every chunk in the JVM.
     */
    private static final TreeMap<Long, byte[]> MEMORY = new TreeMap<>();
    private static long next = 16;

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        MEMORY.put(next, new byte[size]);
        // Each allocation moves next past the chunk plus a 16-byte gap. Sizes 100 then 50 get
        // addresses 16 and 132, and next becomes 198.
        next += size + 16;
        return next - size - 16;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        // next only grows, so a freed address is never handed out again.
        MEMORY.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = chunk(address);
        // The offset is the distance from the chunk's start. Address 150 falls in the chunk at
        // 132, so reading starts at index 18.
        System.arraycopy(chunk.getValue(), (int) (address - chunk.getKey()), array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = chunk(address);
        System.arraycopy(array, offset, chunk.getValue(), (int) (address - chunk.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        Map.Entry<Long, byte[]> source = chunk(from);
        // The source bytes are read straight from the source chunk's array at from's offset, then
        // written at to as if they came from a byte array.
        nativeCopyFromByteArray(to, source.getValue(), (int) (from - source.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> chunk = chunk(address);
        return chunk.getValue()[(int) (address - chunk.getKey())];
    }

    private static synchronized Map.Entry<Long, byte[]> chunk(long address) {
        return MEMORY.floorEntry(address);
    }
}

/*
 * Takes a snapshot of the Java runtime's maximum heap, free bytes and total bytes, with used
 * derived as total minus free. memory() takes one snapshot. If reading the runtime throws, it
 * returns one shared all-zero instance, which toString recognises by identity.
 */
package com.britero.memory;

public final class MemInfo {
    public static final long BYTES_PER_MB = 1024L * 1024L;

    private static final MemInfo FAIL = new MemInfo(0, 0, 0);

    public final long heap;
    public final long total;
    public final long free;
    public final long used;

    /**
     * Parameter order is heap, free, total, which differs from the field order, so callers must
     * pass free before total.
     */
    private MemInfo(long heap, long free, long total) {
        this.heap = heap;
        this.free = free;
        this.total = total;
        this.used = total - free;
    }

    public static MemInfo memory() {
        try {
            final Runtime rt = Runtime.getRuntime();
            return new MemInfo(rt.maxMemory(), rt.freeMemory(), rt.totalMemory());
        } catch (Throwable e) {
            return FAIL;
        }
    }

    @Override
    public String toString() {
        if (this == FAIL)
            return "==MEMORY==[FAIL]";

        // Each figure is truncated to whole megabytes, so values under 1 MB print as 0.
        return "==MEMORY==[ heap: " + heap / BYTES_PER_MB + "; used: " + used / BYTES_PER_MB + "; total: " + total / BYTES_PER_MB + "; free: " + free / BYTES_PER_MB + " ]";
    }

    public static int mb(long bytes) {
        // Truncates and narrows to int: 1.9 MB of bytes gives 1.
        return (int) (bytes / BYTES_PER_MB);
    }
}

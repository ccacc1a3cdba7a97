/*
 * Measures memory around a bracketed piece of work. before() snapshots memory and the clock;
 * after() logs the elapsed time and the growth in used memory, and both request a garbage
 * collection when usage looks high. A counter lets calls nest, so only the outermost before/after
 * pair measures, while inner pairs only log a skip. after() must follow a matching before(),
 * because it compares against the snapshot stored there. The static checkpoint methods take
 * one-off snapshots with the same high-usage check.
 */
package com.britero.memory;

import com.annimon.stream.Optional;

public final class MemoryWatcher {

    /**
     * Thresholds are in MB: growth above 15 only logs a warning, and growth above 40 triggers
     * high-memory handling; used memory above 120 triggers it regardless of growth.
     */
    private static final int WARN_LIMIT = 15;
    private static final int MAX_USED_LIMIT = 120;
    private static final int HIGH_INCREASE_LIMIT = 40;
    private static final float MAX_HEAP_COEFF = 1.5f;

    /**
     * Nesting depth of before() calls not yet matched by after().
     */
    private int counter = 0;
    private long startMs;
    private MemInfo memoryAtStart;

    private final String key;
    private final String name;

    public MemoryWatcher(Object object, String key) {
        // Combines this watcher's identity hash in hex with the watched object's simple class
        // name, so two watchers on the same class stay distinguishable in logs.
        name = Integer.toHexString(this.hashCode()) + "::" + object.getClass().getSimpleName();
        this.key = key;
    }

    public synchronized void before() {
        // Only the outermost before() records; nested calls just raise the count.
        if (++counter != 1) {
            timber.log.Timber.w("skip before");
            return;
        }
        memoryAtStart = MemInfo.memory();
        startMs = System.currentTimeMillis();

        timber.log.Timber.d("%s::==BEFORE==:: %s", this, memoryAtStart);

        if (shouldWorry(memoryAtStart)) {
            handleHighMemoryConsumption(memoryAtStart);
        }
    }

    public synchronized void after() {
        // Measurement happens only when the count returns to zero, which closes the outermost
        // pair.
        if (--counter != 0) {
            timber.log.Timber.w("skip after");
            return;
        }
        final MemInfo after = MemInfo.memory();
        final long elapsedMs = System.currentTimeMillis() - startMs;
        // The used-byte difference converted to MB; it can be negative if memory was reclaimed
        // between the snapshots.
        final int mem = MemInfo.mb(after.used - memoryAtStart.used);

        timber.log.Timber.d("%s::==AFTER==:: [TIME : %s. %s, MEMORY INCREASE : %s] ", this, elapsedMs, after, mem);

        if (mem > WARN_LIMIT) {
            timber.log.Timber.w("INCREASE more than %s MB", mem);
        }

        if (mem > HIGH_INCREASE_LIMIT || shouldWorry(after)) {
            handleHighMemoryConsumption(after);
        }

    }

    @Override
    public String toString() {
        return "[" + name + "::" + this.key + "]";
    }

    private static boolean shouldWorry(MemInfo mem) {
        // True when used memory is at least two thirds of the maximum heap (used × 1.5 ≥ heap) or
        // exceeds 120 MB. For example, a 192 MB heap with 128 MB used gives 192 ≥ 192, which is
        // true. A failed all-zero snapshot also gives 0 ≥ 0, so it counts as worrying.
        return (mem.used * MAX_HEAP_COEFF) >= mem.heap || MemInfo.mb(mem.used) > MAX_USED_LIMIT;
    }

    private static void handleHighMemoryConsumption(MemInfo mem) {
        timber.log.Timber.w("==HIGH MEMORY CONSUMPTION==:: %s", mem);
        // System.gc only requests a collection; the second log shows whether anything was freed.
        System.gc();
        timber.log.Timber.w("==HIGH MEMORY CONSUMPTION==::AFTER GC::%s", MemInfo.memory());
    }

    // static

    public static void checkpoint(Object object, String subtag) {

        // Builds a tag of the form "fully.qualified.ClassName::subtag", with "?" standing in for a
        // null object or a null subtag.
        checkpoint(Optional.ofNullable(object)
                .map(o -> o.getClass().getName())
                .orElse("?")
                .concat("::")
                .concat(Optional.ofNullable(subtag).orElse("?")));
    }

    public static void checkpoint(String tag) {

        final MemInfo mem = MemInfo.memory();
        timber.log.Timber.d("==CHECK==::%s::%s", tag, mem);

        if (shouldWorry(mem)) {
            handleHighMemoryConsumption(mem);
        }
    }

    public static void checkpoint() {
        checkpoint("?");
    }

    public static void gc() {
        System.gc();
    }
}

/*
 * Reads the VM's maximum heap size in whole megabytes and sorts it into one of four size classes,
 * keeping both values in an immutable Heap. init is the only way to build one, since the
 * constructor is private, and it logs the result as it does so.
 */
package com.britero.memory;

public class Heap {
    public enum HeapType {
        SMALL, NORMAL, LARGE, XLARGE;

        /**
         * Boundaries are: below 48 is SMALL, 48 to 64 inclusive is NORMAL, 65 to 128 is LARGE, and
         * anything above is XLARGE. For example, 64 gives NORMAL and 256 gives XLARGE.
         */
        public static HeapType getType(int mb) {
            if (mb < 48) {
                return SMALL;
            } else if (mb >= 48 && mb <= 64) {
                return NORMAL;
            } else if (mb > 64 && mb <= 128) {
                return LARGE;
            } else {
                return XLARGE;
            }
        }

        @Override
        public String toString() {
            switch (this) {
                case SMALL:
                    return "SMALL";
                case NORMAL:
                    return "NORMAL";
                case LARGE:
                    return "LARGE";
                case XLARGE:
                    return "XLARGE";
                default:
                    // Unreachable while each of the four constants has a case; only a constant
                    // added without a case would reach it.
                    throw new AssertionError("Never happened");
            }
        }
    }

    private final int mb;
    private final HeapType type;

    private Heap(int mb, HeapType type) {
        this.mb = mb;
        this.type = type;
    }

    public HeapType getType() {
        return type;
    }

    public int getMb() {
        return mb;
    }

    @Override
    public String toString() {
        return "Heap{"
                + "mb=" + mb
                + ", type=" + type
                + '}';
    }

    public static Heap init() {
        final Runtime rt = Runtime.getRuntime();
        // Integer division drops the remainder, so a 64.5 MB limit counts as 64 and is classed
        // NORMAL, not LARGE.
        final int heapMb = (int) (rt.maxMemory() / MemInfo.BYTES_PER_MB);
        final HeapType type = HeapType.getType(heapMb);
        timber.log.Timber.d("heap: " + heapMb + ", " + type);
        return new Heap(heapMb, type);
    }
}

/*
 * Static min, max, clamp and range helpers, each forwarding its arguments unchanged to the
 * same-named MathCore method, so results and edge cases come entirely from MathCore.
 */
package math;

public final class MathUtils extends MathCore {

    /**
     * Whatever MathCore returns is passed straight through; the value and limit names add no
     * ordering rule of their own.
     */
    public static int minInt(int value, int limit) {
        return MathCore.minInt(value, limit);
    }

    public static long minLong(long value, long limit) {
        return MathCore.minLong(value, limit);
    }

    public static int maxInt(int value, int limit) {
        return MathCore.maxInt(value, limit);
    }

    public static long maxLong(long value, long limit) {
        return MathCore.maxLong(value, limit);
    }

    public static int clampInt(int value, int low, int high) {
        return MathCore.clampInt(value, low, high);
    }

    public static long clampLong(long value, long low, long high) {
        return MathCore.clampLong(value, low, high);
    }

    /**
     * How the start and end bounds are treated, whether inclusive or exclusive, is decided by
     * MathCore alone.
     */
    public static IntRange intRange(int start, int end) {
        return MathCore.intRange(start, end);
    }

    public static IntSequence intSequence(int start, int end) {
        return MathCore.intSequence(start, end);
    }
}

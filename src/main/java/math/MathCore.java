/*
 * Static helpers over Math.min and Math.max for int and long, plus factories for IntRange and
 * IntSequence that check nothing.
 */
package math;

/**
 * The min, max, clamp and range results that MathUtils hands on.
 */
public class MathCore {

    public static int minInt(int value, int limit) {
        return Math.min(value, limit);
    }

    public static long minLong(long value, long limit) {
        return Math.min(value, limit);
    }

    public static int maxInt(int value, int limit) {
        return Math.max(value, limit);
    }

    public static long maxLong(long value, long limit) {
        return Math.max(value, limit);
    }

    /**
     * The value held within low..high. When low is above high, high wins: the result is high.
     */
    public static int clampInt(int value, int low, int high) {
        // Max first, then min: clampInt(15, 0, 10) gives 10, clampInt(-4, 0, 10) gives 0, and
        // clampInt(5, 8, 3) gives 3.
        return Math.min(Math.max(value, low), high);
    }

    /**
     * Same rule as clampInt: when low is above high, the result is high.
     */
    public static long clampLong(long value, long low, long high) {
        return Math.min(Math.max(value, low), high);
    }

    public static IntRange intRange(int start, int end) {
        // Ends pass through unchecked, so intRange(9, 2) is accepted.
        return new IntRange(start, end);
    }

    public static IntSequence intSequence(int start, int end) {
        return new IntSequence(start, end);
    }
}

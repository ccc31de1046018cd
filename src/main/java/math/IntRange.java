/*
 * Immutable pair of int ends, stored as given with no check that start is not above end.
 */
package math;

/**
 * Holds the two ends given to MathUtils.intRange.
 */
public final class IntRange {
    private final int start;
    private final int end;

    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}

/*
 * Immutable pair of int ends, kept exactly as passed; a start above the end is stored unchanged.
 */
package math;

/**
 * Holds the two ends given to MathUtils.intSequence.
 */
public final class IntSequence {
    private final int start;
    private final int end;

    public IntSequence(int start, int end) {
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

// Stand-in for Kotlin's IntRange, named by a dead AppUtils helper.
package ranges;

public final class IntProgressionRange {
    public static final IntProgressionRange EMPTY = new IntProgressionRange(1, 0, 1);

    public final int first;
    public final int last;
    public final int step;

    public IntProgressionRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }
}

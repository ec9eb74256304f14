package tracking;

/**
 * One location sample of a geo alarm: the distance to the area's border in metres (0 or less:
 * inside) and the fix's accuracy radius (Integer.MAX_VALUE: unknown).
 */
public final class Sample {
    /**
     * The defaults are on the border (0 counts as inside) with unknown accuracy.
     */
    public int distance = 0;
    public int accuracy = Integer.MAX_VALUE;
}

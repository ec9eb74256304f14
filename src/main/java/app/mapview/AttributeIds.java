/*
 * Keeps one shared array of attribute resource ids in styleable form, so a styled-attribute read
 * can request all of them in one call.
 */
package app.mapview;

/** Attribute resource ids, as a styleable array. */
public abstract class AttributeIds {

    /**
     * Order matters: values read against this array come back at the same positions as their ids
     * here.
     */
    public static final int[] MAP_ATTRS = {2130968633, 2130968657, 2130968743, 2130968744, 2130968745, 2130968746,
            2130968747, 2130968748, 2130968749, 2130969347, 2130969348, 2130969349, 2130969350, 2130969446, 2130969452,
            2130969453, 2130969454, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970059,
            2130970060, 2130970067, 2130970110};

}

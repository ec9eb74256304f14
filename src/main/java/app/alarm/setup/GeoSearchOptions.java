package app.alarm.setup;

import java.text.Collator;

/** Options shared by the geo editor: a flag and the lazily made collator for place names. */
public final class GeoSearchOptions {
    public boolean a;
    /**
     * A Collator orders names by locale rules rather than by char codes.
     */
    public Collator collator;
}

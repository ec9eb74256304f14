package search;

/**
 * One place found by a search: its full address for the results list, a short name for the
 * marker, and its coordinates.
 */
public final class SearchResult {
    public final String displayName;
    public final String name;
    public final double latitude;
    public final double longitude;

    /**
     * name may be the first address line when the place has no feature name.
     */
    public SearchResult(String displayName, String name, double latitude, double longitude) {
        this.displayName = displayName;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

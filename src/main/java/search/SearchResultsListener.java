package search;

import java.util.List;

/** Receives the places of a search on the UI thread; results is null when nothing could be searched. */
public interface SearchResultsListener {
    /**
     * An empty list means the search ran but found nothing.
     */
    void showSearchResults(int searchId, List results);
}

// Stand-in for Google Maps' AdvancedMarker as the tree names it.
package mapmodel;

import mapdelegate.MarkerDelegate;

public final class AdvancedMapMarker extends MapMarker {
    public AdvancedMapMarker(MarkerDelegate delegate) { super(delegate); }
}

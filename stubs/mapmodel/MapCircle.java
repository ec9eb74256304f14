// Stand-in for Google Maps' Circle as the tree names it.
package mapmodel;

import mapdelegate.CircleDelegate;

public final class MapCircle {
    public final CircleDelegate delegate;

    public MapCircle(CircleDelegate delegate) { this.delegate = delegate; }
}

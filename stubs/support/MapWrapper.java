// Stand-in for Google Maps' GoogleMap wrapper built around a map delegate.
package support;

import mapsdelegates.MapDelegate;

public final class MapWrapper extends MapController {
    public MapWrapper(MapDelegate delegate) { super(delegate); }
}

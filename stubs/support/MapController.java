// Stand-in for Google Maps' GoogleMap as the tree's support package names it.
package support;

import mapinternal.MapDelegateProxy;

public class MapController extends settings.MapController {
    public MapController(MapDelegateProxy delegate) { super(delegate); }
}

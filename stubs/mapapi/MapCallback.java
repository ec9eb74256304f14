// Stand-in for Google Maps' OnMapReadyCallback as the tree names it.
package mapapi;

public interface MapCallback extends app.mapview.MapReadyCallback {
}

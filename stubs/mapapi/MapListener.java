// Stand-in for Google Maps' GoogleMap.OnMapClickListener as the tree names it.
package mapapi;

public interface MapListener extends app.mapview.MapClickListener {
}

// Stand-in for Google Maps' GoogleMap.OnMapClickListener (the calls arrive through OnMapReadyStub).
package app.mapview;

public interface MapClickListener {
}

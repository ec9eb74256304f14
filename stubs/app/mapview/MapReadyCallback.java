// Stand-in for Google Maps' OnMapReadyCallback (the calls arrive through OnMapReadyStub).
package app.mapview;

public interface MapReadyCallback {
}

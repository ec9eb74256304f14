// Stand-in for kotlin.time.Duration's companion (only its class-init marker is read).
package time;

public final class Durations {
    public static int companionMarker;
}

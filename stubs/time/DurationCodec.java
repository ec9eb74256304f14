// Stand-in for kotlin.time.DurationKt (only its class-init marker is read).
package time;

public final class DurationCodec {
    public static int codecMarker;
}

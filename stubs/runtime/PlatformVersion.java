// Stand-in for kotlin's PlatformImplementations SDK version probe.
package runtime;

public final class PlatformVersion {
    public static Integer sdkVersion = android.os.Build.VERSION.SDK_INT;
}

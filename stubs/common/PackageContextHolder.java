// Stand-in for Google Play services internals (common.wrappers.Wrappers): holds a package's context.
package common;

import android.content.Context;

public final class PackageContextHolder {
    public final Context context;

    private PackageContextHolder(Context context) {
        this.context = context;
    }

    public static PackageContextHolder from(Context context) {
        return new PackageContextHolder(context);
    }
}

// Stand-in for Google Maps' parcel helper (zzc): writes a flag, then the parcelable.
package mapdelegate;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        binder.ParcelHelper.writeParcelable(parcel, value);
    }
}

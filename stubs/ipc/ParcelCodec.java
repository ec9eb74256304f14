// Stand-in for Google Play services' parcel codec (zzc): flags parcelables and writes binder interfaces.
package ipc;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCodec {
    public static int marker;

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        binder.ParcelHelper.writeParcelable(parcel, value);
    }

    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}

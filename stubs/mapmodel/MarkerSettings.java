// Stand-in for Google Maps' MarkerOptions as the tree names it.
package mapmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerSettings implements Parcelable {
    public LatLng position;
    public float anchorX = 0.5f, anchorY = 1.0f, infoWindowAnchorX = 0.5f, infoWindowAnchorY, rotation, alpha = 1.0f;
    public boolean visible = true, flat;
    public int collisionMode, markerType;

    @Override public int describeContents() { return 0; }

    /**
     * Writes only position, anchors, rotation, alpha, visible and flat, while Maps' MarkerOptions
     * parcels all its options, title and snippet among them.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        binder.ParcelHelper.writeParcelable(dest, position);
        dest.writeFloat(anchorX);
        dest.writeFloat(anchorY);
        dest.writeFloat(rotation);
        dest.writeFloat(alpha);
        dest.writeInt(visible ? 1 : 0);
        dest.writeInt(flat ? 1 : 0);
    }

    public static final Parcelable.Creator<MarkerSettings> CREATOR = new Parcelable.Creator<MarkerSettings>() {
        @Override public MarkerSettings createFromParcel(Parcel in) {
            MarkerSettings o = new MarkerSettings();
            o.position = in.readInt() == 0 ? null : LatLng.CREATOR.createFromParcel(in);
            o.anchorX = in.readFloat();
            o.anchorY = in.readFloat();
            o.rotation = in.readFloat();
            o.alpha = in.readFloat();
            o.visible = in.readInt() != 0;
            o.flat = in.readInt() != 0;
            return o;
        }
        @Override public MarkerSettings[] newArray(int size) { return new MarkerSettings[size]; }
    };
}

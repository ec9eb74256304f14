// Stand-in for Google Maps' CircleOptions as the tree names it.
package mapmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class CircleSettings implements Parcelable {
    public LatLng center;
    public double radius;
    public float strokeWidth = 10.0f, zIndex;
    public int strokeColor = 0xFF000000, fillColor;
    public boolean visible = true, clickable;
    public List strokePattern;

    @Override public int describeContents() { return 0; }

    /**
     * Writes fields in a plain fixed order and omits strokePattern, unlike Maps' CircleOptions,
     * which uses its SafeParcelable format including the stroke pattern.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        binder.ParcelHelper.writeParcelable(dest, center);
        dest.writeDouble(radius);
        dest.writeFloat(strokeWidth);
        dest.writeInt(strokeColor);
        dest.writeInt(fillColor);
        dest.writeFloat(zIndex);
        dest.writeInt(visible ? 1 : 0);
        dest.writeInt(clickable ? 1 : 0);
    }

    public static final Parcelable.Creator<CircleSettings> CREATOR = new Parcelable.Creator<CircleSettings>() {
        @Override public CircleSettings createFromParcel(Parcel in) {
            CircleSettings o = new CircleSettings();
            o.center = in.readInt() == 0 ? null : LatLng.CREATOR.createFromParcel(in);
            o.radius = in.readDouble();
            o.strokeWidth = in.readFloat();
            o.strokeColor = in.readInt();
            o.fillColor = in.readInt();
            o.zIndex = in.readFloat();
            o.visible = in.readInt() != 0;
            o.clickable = in.readInt() != 0;
            return o;
        }
        @Override public CircleSettings[] newArray(int size) { return new CircleSettings[size]; }
    };
}

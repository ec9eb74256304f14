// Stand-in for Google Maps' MapStyleOptions as the tree names it (a JSON map style).
package style;

import android.os.Parcel;
import android.os.Parcelable;

public final class StyleOptions implements Parcelable {
    public final String json;

    public StyleOptions(String json) { this.json = json; }

    @Override public int describeContents() { return 0; }

    /**
     * Writes a bare string, not the SafeParcelable layout that MapStyleOptions uses.
     */
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeString(json); }

    public static final Parcelable.Creator<StyleOptions> CREATOR = new Parcelable.Creator<StyleOptions>() {
        @Override public StyleOptions createFromParcel(Parcel in) { return new StyleOptions(in.readString()); }
        @Override public StyleOptions[] newArray(int size) { return new StyleOptions[size]; }
    };
}

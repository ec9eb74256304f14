// Stands in for a short-named Google Play services helper (maps creator lookup, colour lists) that only dead code in MapParcelUtils names.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import mapsdelegates.MapsCreatorDelegate;

public final class e5_2 {
    /** There is no Google Play services maps renderer here (1 = SERVICE_MISSING). */
    public static MapsCreatorDelegate u(Context context) throws GooglePlayServicesNotAvailableException {
        throw new GooglePlayServicesNotAvailableException(1);
    }

    public static ColorStateList i(Context context, int id) {
        return AppCompatResources.getColorStateList(context, id);
    }
}

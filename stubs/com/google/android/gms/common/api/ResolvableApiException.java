// Stand-in for Google Play services' ResolvableApiException.
package com.google.android.gms.common.api;

public final class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) { super(status); }
}

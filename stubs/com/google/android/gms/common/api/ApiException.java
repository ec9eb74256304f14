// Stand-in for Google Play services' ApiException.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        // The message leaves out the status message, which Play services appends after the colon.
        super(status.p + ": ");
        this.status = status;
    }
}

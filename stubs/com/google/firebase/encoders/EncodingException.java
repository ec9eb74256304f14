// Stand-in for firebase-encoders' EncodingException, named by the dead JSON encoder y5/e_2.
package com.google.firebase.encoders;

public final class EncodingException extends RuntimeException {
    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * A narrower CryptorException subtype, so any catch of CryptorException also receives it; each
 * constructor forwards its message and cause unchanged to the parent.
 */
package com.garlera.doannhac.aes;

/** Thrown when the HMAC fails. */
public class InvalidHMACException extends CryptorException {
    private static final long serialVersionUID = 1L;

    public InvalidHMACException() {
    }

    public InvalidHMACException(String message) {
        super(message);
    }

    public InvalidHMACException(Throwable throwable) {
        super(throwable);
    }

    public InvalidHMACException(String message, Throwable throwable) {
        super(message, throwable);
    }
}

/*
 * Checked base error type for the aes package; its constructors pass an optional message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package com.garlera.doannhac.aes;

/** Exception thrown on encryption / decryption failure. */
public class CryptorException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptorException() {
    }

    public CryptorException(String message) {
        super(message);
    }

    public CryptorException(Throwable cause) {
        super(cause);
    }

    public CryptorException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked exception for failed requests that adds no state beyond its cause.
 */
package app.exception;

/**
 * A failed server request: the I/O error of the call is its cause.
 */
public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause);
    }
}

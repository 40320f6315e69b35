/*
 * Turns Base64 text into bytes and reports text that will not decode as an I/O failure.
 */
package app.codec;

import android.util.Base64;

import java.io.IOException;

/**
 * Reads Base64 text; line breaks in the text are skipped.
 */
public class Base64TextDecoder {

    /**
     * Text that is not Base64 gives an IOException.
     */
    public byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // android.util.Base64 reports malformed input with IllegalArgumentException, kept here
            // as the cause.
            throw new IOException(e);
        }
    }
}

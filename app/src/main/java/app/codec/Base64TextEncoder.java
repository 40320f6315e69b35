/*
 * Turns bytes into single-line Base64 text, the form the decoder reads back.
 */
package app.codec;

import android.util.Base64;

/**
 * Base64 as one line of text, with no line breaks.
 */
public class Base64TextEncoder {

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

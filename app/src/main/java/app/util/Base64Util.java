/*
 * Static helpers that pass bytes to a new Base64 text encoder, or text to a new decoder, on every
 * call.
 */
package app.util;

import java.io.IOException;

import app.codec.Base64TextDecoder;
import app.codec.Base64TextEncoder;

public abstract class Base64Util {

    public static String encodeBase64(byte[] bytes) {
        return new Base64TextEncoder().encode(bytes);
    }

    public static byte[] decodeBase64(String stored) throws IOException {
        return new Base64TextDecoder().decode(stored);
    }
}

/*
 * Encrypts and decrypts byte arrays with RSA through the "BC" provider, with a Base64 X.509 public
 * key loaded for both directions. Input is cut into fixed-size chunks, each chunk goes through its
 * own doFinal, and the outputs are joined in order.
 */
package app.util;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.ArrayUtils;

public class RsaCipher {

    private static Key loadPublicKey(String stored, String algorithm)
            throws IOException, NoSuchAlgorithmException,
            NoSuchProviderException, InvalidKeySpecException {
        // A null provider name uses the default provider lookup; checked exceptions from the
        // decoder and the key factory reach the caller.
        KeyFactory fact = algorithm == null ? KeyFactory.getInstance("RSA") : KeyFactory.getInstance("RSA", algorithm);
        X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(Base64Util.decodeBase64(stored));
        Key pubKey = fact.generatePublic(encodedKeySpec);
        return pubKey;
    }

    public static byte[] encrypt(byte[] data, String key)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA", "BC");
        cipher.init(Cipher.ENCRYPT_MODE,
                RsaCipher.loadPublicKey(key, "BC"));
        return RsaCipher.encryptBlocks(data, cipher);
    }

    private static byte[] encryptBlocks(byte[] buffer, Cipher cipher)
            throws BadPaddingException, IllegalBlockSizeException {
        byte[] result = null;
        // Plain text goes in 64-byte chunks, with ArrayUtils.subarray clamping the last one, so
        // 150 bytes become chunks of 64, 64 and 22 and yield three cipher blocks; empty input
        // returns null.
        for (int i = 0; i < buffer.length; i += 64) {
            result = ArrayUtils.addAll(result,
                    cipher.doFinal(ArrayUtils.subarray(buffer, i, i + 64)));
        }
        return result;
    }

    public static byte[] decrypt(byte[] encrypted, String key)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA", "BC");
        cipher.init(Cipher.DECRYPT_MODE,
                RsaCipher.loadPublicKey(key, "BC"));
        return RsaCipher.decryptBlocks(encrypted, cipher);
    }

    private static byte[] decryptBlocks(byte[] buffer, Cipher cipher)
            throws BadPaddingException, IllegalBlockSizeException {
        byte[] ret = new byte[0];
        byte[] ctc = null;
        // Cipher text is read in 128-byte chunks, which must equal the key's encrypted block
        // length, as with a 1024-bit modulus; empty input returns an empty array.
        for (int i = 0; i < buffer.length; i += 128) {
            ctc = cipher.doFinal(ArrayUtils.subarray(buffer, i, i + 128));
            ret = ArrayUtils.addAll(ret, ctc);
        }
        return ret;
    }
}

/*
 * Decrypts DES ciphertext given as hex text, using a key derived from a string. The constructor
 * builds the key and a cipher for each direction. decryptHex decodes the hex to bytes, decrypts
 * them and turns the result into a String. bytesToHex produces the same lowercase
 * two-digits-per-byte form that hexToBytes reads.
 */
package app.util;

import com.sun.crypto.provider.SunJCE;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES算法加、解密类
 */
public class DesCipher {
	public static String defaultKey="DEFAULT_KEY_PLACEHOLDER";
	
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    
	private Key key = null;

    public DesCipher() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
    	this(defaultKey);
    }

    /**
     * 以指定密钥构造对象
     */
    public DesCipher(String strKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
    	// Security.addProvider returns -1 and changes nothing when the provider is already
    	// installed, so building several instances does not register duplicates.
    	Security.addProvider(new SunJCE());
        key = makeKey(strKey.getBytes());
        // The bare name "DES" lets the provider choose its default mode and padding.
        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }
    
    /**
     * 将十六进制字符串转换为字节数组
     * @param str 需要解码的十六进制字符串
     * @return 解码后的字节数组
     */
    public static byte[] hexToBytes(String str) {
    	// Reads two characters per byte; for example "0aff" gives {10, -1}, since the byte cast
    	// wraps 255 to -1; an odd length makes the last new String(arrB, i, 2) throw.
    	byte[] arrB = str.getBytes();
        int iLen = arrB.length;
        byte[] arrOut = new byte[iLen / 2];
        for (int i = 0; i < iLen; i = i + 2) {
            String strTmp = new String(arrB, i, 2);
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }

    /**
     * 将字节数组转换为十六进制字符串，每个字节两位小写字符，与hexToBytes互逆
     * @param bytes 需要编码的字节数组
     * @return 十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops sign extension from negative bytes, so -1 becomes "ff"
            // rather than a negative digit.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private Key makeKey(byte[] byteTemp) {
        // Takes the first eight bytes of the key text: shorter text is zero-padded and longer text
        // truncated.
        byte[] byteKey = new byte[8];
        for (int i = 0; i < byteTemp.length && i < byteKey.length; i++) {
            byteKey[i] = byteTemp[i];
        }
        return new SecretKeySpec(byteKey, "DES");
    }

    public byte[] decrypt(byte[] cipherByte)
            throws BadPaddingException, IllegalBlockSizeException {
        return this.decryptCipher.doFinal(cipherByte);
    }

    /**
     * 使用DES方法对十六进制密文进行解密
     * @param strMsg 要解密的字符串
     * @return 返回解密后的字符串
     */
    public String decryptHex(String strMsg)
            throws BadPaddingException, IllegalBlockSizeException {
        // The plaintext bytes are turned into text with the platform default charset.
        return new String(this.decrypt(hexToBytes(strMsg)));
    }
    
}

/*
 * Turns text or bytes into encoded text by XORing every byte with each byte of a key and passing
 * the result to ByteCodec.encode. decrypt runs ByteCodec.decode and then the same XOR pass, which
 * undoes itself. Any failure is printed and reported as a null return.
 */
package com.jalterel.data.crypto;

import com.jalterel.data.common.StringConstants;

import java.io.UnsupportedEncodingException;

public final class XorCipher {

    public static String encrypt(String plainText, String key) {
        String encrypted = null;
        try {
            encrypted = encrypt(plainText.getBytes(StringConstants.inputCharset), key);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    public static String encrypt(byte[] plainBytes, String key) {
        String encrypted = null;
        try {
            encrypted = ByteCodec.encode(xorWithKeys(plainBytes, key.getBytes(StringConstants.keyCharset)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    private static byte[] xorWithKey(byte[] bytes, byte keyByte) {
        byte[] result;
        try {
            byte[] xored = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++)
                xored[i] = ((byte)(bytes[i] ^ keyByte));
            result = xored;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Each pass XORs with one key byte, so the net effect is XOR with all key bytes combined. For
     * example, keys 0x01 and 0x03 act like 0x02 and turn 0x10 into 0x12. An empty key returns the
     * input array itself.
     */
    private static byte[] xorWithKeys(byte[] bytes, byte[] keyBytes) {
        for (int i = 0; i < keyBytes.length; i++)
            bytes = xorWithKey(bytes, keyBytes[i]);
        return bytes;
    }

    public static String decrypt(String encrypted, String key) {
        String plainText = null;
        try {
            // Text round-trips only when decryptKeyCharset gives the same key bytes as keyCharset
            // and outputCharset matches inputCharset.
            plainText = new String(xorWithKeys(ByteCodec.decode(encrypted), key.getBytes(StringConstants.decryptKeyCharset)),
                    StringConstants.outputCharset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plainText;
    }
}

package com.jalterel.data.crypto;

import com.jalterel.data.common.StringConstants;

import java.io.UnsupportedEncodingException;

public final class XorCipher {

    static {
        byte[] unusedKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    /**
     * Returns null when the charset name is unsupported. A null plain text is not caught here and
     * throws.
     */
    public static String encrypt(String paramString1, String paramString2) {
        String str = null;
        try {
            str = encrypt(paramString1.getBytes(StringConstants.inputCharset), paramString2);
        } catch (UnsupportedEncodingException localException) {
            localException.printStackTrace();
        }
        return str;
    }

    /**
     * Returns null on any failure, including a null key or an encoding error.
     */
    public static String encrypt(byte[] paramArrayOfByte, String paramString) {
        String str = null;
        try {
            str = ByteCodec.encode(xorWithKeys(paramArrayOfByte, paramString.getBytes(StringConstants.keyCharset)));
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return str;
    }

    /**
     * Builds a new array, so the input is never changed. A null input gives null instead of
     * throwing.
     */
    private static byte[] xorWithKey(byte[] paramArrayOfByte, byte paramArrayOfByte1) {
        Object localObject2;
        try {
            byte[] newArrayOfByte = new byte[paramArrayOfByte.length];
            for (int i = 0; i < paramArrayOfByte.length; i++)
                newArrayOfByte[i] = ((byte)(paramArrayOfByte[i] ^ paramArrayOfByte1));
            localObject2 = newArrayOfByte;
        } catch (Exception localException) {
            localObject2 = null;
        }
        return ((byte[])localObject2);
    }

    /**
     * Every key byte is XORed over the whole array in turn, so the result equals one XOR with all
     * key bytes combined. For example, key bytes 0x0F and 0x03 act like the single byte 0x0C. An
     * empty key returns the input array itself.
     */
    private static byte[] xorWithKeys(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
        for (int i = 0; i < paramArrayOfByte2.length; i++)
            paramArrayOfByte1 = xorWithKey(paramArrayOfByte1, paramArrayOfByte2[i]);
        return paramArrayOfByte1;
    }

    /**
     * A round trip only works when decryptKeyCharset encodes the key to the same bytes that
     * keyCharset did on encryption. Returns null on any failure.
     */
    public static String decrypt(String paramString1, String paramString2) {
        String str = null;
        try {
            byte[] arrayOfByte1 = xorWithKeys(ByteCodec.decode(paramString1), paramString2.getBytes(StringConstants.decryptKeyCharset));
            str = new String(arrayOfByte1, StringConstants.outputCharset);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return str;
    }
}

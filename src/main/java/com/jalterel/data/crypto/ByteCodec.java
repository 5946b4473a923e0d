package com.jalterel.data.crypto;

import android.util.Base64;

/**
 * The text form that encrypted bytes are stored in: Base64 without line breaks.
 */
final class ByteCodec {

    static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}

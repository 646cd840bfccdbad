/*
 * Base64-encodes bytes into a String through android.util.Base64, passing the caller's flags
 * through unchanged.
 */
package com.renvanix.longlink.android.utils;

import android.util.Base64;

/**
 * Turns bytes into text; flags are android.util.Base64's (4 = CRLF line ends).
 */
public class ByteEncoder {

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}

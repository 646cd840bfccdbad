/*
 * Computes MD5 digests: md5 hashes a string and returns lowercase hex, while md5File streams a
 * file and returns uppercase hex. Both log any failure and then return an empty string.
 */
package com.velnenix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Title：MD5 校验工具
 */

public class Md5Util {
    private static final char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String md5(String text) {
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            msgDigest.update(text.getBytes());
            byte[] bytes = msgDigest.digest();
            return toHex(bytes);
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
        return "";
    }

    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first, then low: byte 0xAB gives indexes 10 and 11, written ab.
            ret.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
            ret.append(hexDigits[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * 计算文件的MD5值（大写十六进制）
     */
    public static String md5File(File file) {
        String hash = "";
        try (InputStream fileInputStream = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading in 8 KB chunks keeps memory use the same whatever the file size.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fileInputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            hash = toHexUpper(digest.digest());
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
        return hash;
    }

    private static String toHexUpper(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            int b = array[i];
            // Maps the signed byte to 0..255 and pads single hex digits, so -85 becomes 171,
            // written AB, and 5 becomes 05.
            if (b < 0) {
                b = b + 256;
            }
            if (b < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b));
        }
        return sb.toString().toUpperCase();
    }

}

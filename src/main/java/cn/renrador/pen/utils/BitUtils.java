/*
 * Extracts a bit field of a byte without shifting it down.
 */
package cn.renrador.pen.utils;

public class BitUtils {

    /**
     * Returns the len bits of b that start at bit start (0 is the lowest), left in place: for
     * 0x85, getBits(b, 7, 1) is 0x80 and getBits(b, 0, 7) is 0x05.
     */
    public static int getBits(byte b, int start, int len) {
        // len 3 and start 2 give the mask 0x1C.
        int mask = ((1 << len) - 1) << start;
        return b & 0xFF & mask;
    }
}

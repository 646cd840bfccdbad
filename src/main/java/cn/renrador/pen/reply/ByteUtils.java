/*
 * Static helpers that turn signed Java bytes from a board reply into unsigned ints.
 */
package cn.renrador.pen.reply;

/**
 * Byte helpers for the replies. Multi-byte values are little-endian: the high byte is passed
 * first, e.g. toUInt16(response[4], response[3]).
 */
public class ByteUtils {

    public static int toUnsigned(byte b) {
        // Masking undoes sign extension: (byte) 0xC8 gives 200, not -56.
        return b & 0xFF;
    }

    public static int toUInt16(byte hi, byte lo) {
        // toUInt16((byte) 0x12, (byte) 0x34) is 0x1234.
        return (toUnsigned(hi) << 8) | toUnsigned(lo);
    }

    public static int toUInt24(byte hi, byte mid, byte lo) {
        return (toUnsigned(hi) << 16) | toUInt16(mid, lo);
    }

    /**
     * The low byte comes first here.
     */
    public static int joinBytes(byte lo, byte hi) {
        return toUInt16(hi, lo);
    }

    /**
     * Reads the payload as one little-endian value: byte 2 is its length and the payload starts
     * at byte 3. At most four bytes are read, and never past the end of the reply.
     */
    public static int readValue(byte[] response) {
        // For AA xx 03 01 02 03 the result is 0x030201; four bytes fill the int, so a top byte of
        // 0x80 or more gives a negative value, and a reply under 3 bytes fails at response[2].
        int length = Math.min(Math.min(toUnsigned(response[2]), 4), response.length - 3);
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | toUnsigned(response[3 + i]);
        }
        return value;
    }
}

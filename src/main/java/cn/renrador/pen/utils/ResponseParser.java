/*
 * Formats firmware update replies as readable text.
 */
package cn.renrador.pen.utils;

import java.util.Locale;

public class ResponseParser {

    public int toInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Text of a firmware update reply: the status bytes of the payload (byte 2 is its length, the
     * payload starts at byte 3), in hex.
     */
    public String toMessage(byte[] response) {
        int length = toInt(response[2]);
        StringBuilder message = new StringBuilder("固件升级状态:");
        for (int i = 0; i < length; i++) {
            // Each payload byte becomes a space and two uppercase hex digits: bytes 01 A0 give
            // "固件升级状态: 01 A0".
            message.append(String.format(Locale.US, " %02X", toInt(response[3 + i])));
        }
        return message.toString();
    }
}

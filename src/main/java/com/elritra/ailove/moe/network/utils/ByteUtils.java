/*
 * Converts bytes to uppercase hex and back, two characters per byte.
 */
package com.elritra.ailove.moe.network.utils;

/**
 * 字节与十六进制字符串互转.
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 大写十六进制
     */
    public static String byte2hex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // For byte -1 (0xFF) the shift keeps the sign bits, and the 0x0f mask leaves 15, so
            // both halves become 'F'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * 大小写都可以
     */
    public static byte[] hex2byte(String hex) {
        // An odd last character is ignored, and a pair that is not hex throws
        // NumberFormatException; "FF" parses to 255, which the cast turns into -1.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}

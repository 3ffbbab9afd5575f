/*
 * Converts ints and shorts to and from little-endian byte arrays. For example, 0x12345678 becomes
 * the bytes 78 56 34 12, and reading them back from their offset rebuilds the value.
 */
package com.um.pub.util;

/**
 * Little-endian (low byte first) conversions, the order CarStatus writes its engine speed in.
 */
public class ByteUtil {

    public static byte[] IntToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] ShortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static short bytesToShort(byte[] b, int offset) {
        // Masking with 0xFF stops sign extension: the bytes FF 7F give 0x7FFF.
        return (short) ((b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8));
    }

    public static int getBytesInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8)
                | ((b[offset + 2] & 0xFF) << 16) | ((b[offset + 3] & 0xFF) << 24);
    }
}

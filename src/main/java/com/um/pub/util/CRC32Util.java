package com.um.pub.util;

import java.util.zip.CRC32;

public class CRC32Util {

    /**
     * "$...*XXXXXXXX": the CRC32 of the text between '$' and '*' must equal the 8 hex digits after '*'.
     */
    public static boolean crc32Verify(String sentence) {
        int star = sentence.lastIndexOf('*');
        if (star < 0) {
            return false;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(sentence.substring(sentence.startsWith("$") ? 1 : 0, star).getBytes());
        try {
            return Long.parseLong(sentence.substring(star + 1).trim(), 16) == crc32.getValue();
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

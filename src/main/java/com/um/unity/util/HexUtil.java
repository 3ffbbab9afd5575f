/*
 * Converts between bytes or integers and their hex or binary text, plus one bit-mask helper. The
 * getHEX methods use Integer.toHexString and emit lowercase digits, while byteToHex, shortToHex
 * and intToHex build digits through tohexDigit and emit uppercase ones. getBytesWithoutBlank
 * reverses getHEXWithoutBlank. main only prints sample conversions.
 */
package com.um.unity.util;

public class HexUtil {

    private static final short UNSIGNED_BYTE_MAX_VALUE = 0xFF;

    public static String getHEXWithBlank(final byte[] byteData) {
        StringBuilder strRet = new StringBuilder();

        for (int i = 0; i < byteData.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so the text is one or two digits
            // and a single digit gets a leading zero. Byte -1 becomes "ff ", and the last pair is
            // also followed by a space.
            String hex = Integer.toHexString(byteData[i] & 0xFF);

            if (hex.length() > 2) {
                hex = hex.substring(hex.length() - 3, hex.length());
            } else if (hex.length() < 2) {
                hex = "0" + hex;
            }
            strRet.append(hex + " ");
        }

        return strRet.toString();
    }


    public static String getHEXWithoutBlank(final byte[] byteData) {
        StringBuilder strRet = new StringBuilder();

        for (int i = 0; i < byteData.length; i++) {
            String hex = Integer.toHexString(byteData[i] & 0xFF);

            if (hex.length() > 2) {
                hex = hex.substring(hex.length() - 3, hex.length());
            } else if (hex.length() < 2) {
                hex = "0" + hex;
            }
            strRet.append(hex);
        }

        return strRet.toString();
    }

    public static String getHEXWithoutBlank(final byte[] byteData, int len) {
        StringBuilder strRet = new StringBuilder();

        // Stops at whichever of len or the array length comes first, so a len past the end is
        // harmless, and zero or a negative len gives an empty string.
        for (int i = 0; i < byteData.length && i < len; i++) {
            String hex = Integer.toHexString(byteData[i] & 0xFF);

            if (hex.length() > 2) {
                hex = hex.substring(hex.length() - 3, hex.length());
            } else if (hex.length() < 2) {
                hex = "0" + hex;
            }
            strRet.append(hex);
        }

        return strRet.toString();
    }

    /**
     * ----描述:【把给的32位数字转成二进制字符串】---------
     *
     * @param x
     */
    public static String toBinaryString(int x) {
        StringBuilder strRet = new StringBuilder();
        // Runs from bit 31 down to bit 0, so the most significant bit comes first and the result
        // is always 32 characters; 5 gives 29 zeros, then 101.
        for (int i = (32 - 1); i > -1; i--) {
            strRet.append(((1 << i) & x) != 0 ? "1" : "0");
        }
        return strRet.toString();
    }

    public static byte[] getBytesWithoutBlank(String source) {
        char[] hex = source.toCharArray();
        byte[] bts = new byte[hex.length / 2];

        // Parses two characters per byte in base 16. An odd trailing character is never read, and
        // non-hex text throws NumberFormatException. "ff" parses to 255, which the byte cast
        // stores as -1.
        for (int i = 0, j = 0; i < hex.length - 1; i += 2, j++) {
            String item = new String(hex, i, 2);
            bts[j] = (byte) Integer.parseInt(item, 16);
        }
        return bts;
    }

    /**
     * bit is a mask, not an index: its bits are cleared, then set again only when b is true. For i
     * 0b1010, mask 0b0010 and b false, the result is 0b1000.
     */
    public static int SetIntBit(int i, int bit, boolean b) {
        int val = i;
        val &= (~bit);
        if (b) {
            val |= (bit);
        }

        return val;
    }

    private static short toUnsignedShort(byte b) {
        int ret = b;
        if (b < 0)
            ret = UNSIGNED_BYTE_MAX_VALUE + 1 + b;
        return (short) ret;
    }

    private static char tohexDigit(int digit) {
        return (char) (digit <= 9 ? (digit + '0') : (digit + 'A' - 10));
    }

    public static String byteToHex(byte data) {
        short v = toUnsignedShort(data);
        // Splits 0..255 into its high and low nibbles; 255 gives 15 and 15, printed as FF.
        int digit = v % 16;
        int tens = v >> 4;
        return "" + tohexDigit(tens) + tohexDigit(digit);
    }

    public static String shortToHex(short bt) {
        int tp = bt;
        StringBuilder hexBuilder = new StringBuilder();
        // Takes the low nibble four times, least significant first, then reverses the text. The
        // sign-extending shift never shows in the output because only four nibbles are read, so -1
        // gives FFFF.
        for (int i = 0; i < 4; i++) {
            int r = tp & 0xF;
            tp >>= 4;
            char ch = tohexDigit(r);
            hexBuilder.append(ch);
        }

        return hexBuilder.reverse().toString();
    }

    public static String intToHex(int bt) {
        int tp = bt;
        StringBuilder hexBuilder = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            int r = tp & 0xF;
            tp >>= 4;
            char ch = tohexDigit(r);
            hexBuilder.append(ch);
        }

        return hexBuilder.reverse().toString();
    }

    public static void main(String[] args) {
        System.out.println(byteToHex((byte) 0));
        System.out.println(byteToHex((byte) 1));
        System.out.println(byteToHex((byte) 127));
        System.out.println(byteToHex((byte) -128));
        System.out.println(byteToHex((byte) -1));

        System.out.println("==================================");
        System.out.println(shortToHex((short) 0));
        System.out.println(shortToHex((short) 1));
        System.out.println(shortToHex((short) 32767));
        System.out.println(shortToHex((short) (-32768)));
        System.out.println(shortToHex((short) (-1)));

        System.out.println("==================================");
        System.out.println(intToHex(0));
        System.out.println(intToHex(1));
        System.out.println(intToHex(Integer.MAX_VALUE));
        System.out.println(intToHex(Integer.MIN_VALUE));
        System.out.println(intToHex(-1));
    }
}

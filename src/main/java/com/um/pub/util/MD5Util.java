/*
 * Formats bytes as lowercase hex through byteToHexString and the hexDigits table, and builds MD5
 * digests on top of it. MD5Encode hashes a string's bytes, and getFileMD5String streams a file
 * through the digest. getUApkMd5String chains the two, hashing the file digest again with a
 * suffix.
 */
package com.um.pub.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Renders the bytes, in the platform default charset, as an array literal; for example, "AB"
     * gives {(byte)0x41,(byte)0x42}, and an empty string gives {}.
     */
    public static String StringToHexBytes(String sInStr) {
        StringBuilder sb = new StringBuilder();
        byte BtBuff[] = sInStr.getBytes();

        sb.append("{");
        for(int i = 0; i < BtBuff.length; i++)
        {
            sb.append("(byte)0x" + byteToHexString(BtBuff[i]));
            if(i < BtBuff.length -1)
                sb.append(",");
        }
        sb.append("}");

        return sb.toString();
    }

    public static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    /**
     * Negative bytes are shifted into 0..255 before their two nibbles index hexDigits; for
     * example, -1 becomes 255 and gives "ff".
     */
    public static String byteToHexString(byte b) {
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * Writes the high byte first, so 0x1234 gives "1234" and -1 gives "ffff".
     */
    public static String shortToHexString(short s) {
        int n1 = (byte) (s >> 8);
        int n2 = (byte) s;
        String hexStr = byteToHexString((byte) n1);
        return hexStr + byteToHexString((byte)n2);
    }

    /**
     * A null or empty charsetname falls back to the platform default charset, and the result is 32
     * lowercase hex characters. If a call throws, the copy of origin made first is returned.
     */
    public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname))
                resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
            else
                resultString = byteArrayToHexString(md.digest(resultString.getBytes(charsetname)));
        } catch (Exception exception) {
        }
        return resultString;
    }

    public static String MD5Encode(String origin) {
        return MD5Encode(origin, "utf-8");
    }

    private static final String hexDigits[] = { "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };


    /**
     * Digests the file in 1024-byte chunks until read reports no more data, so an empty file
     * yields the MD5 of zero bytes. Caught exceptions are printed and "" is returned, and an
     * opened stream is closed in finally.
     */
    public static String getFileMD5String(File file) {
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        try {
            fis = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
            String byteArrayToHexString = byteArrayToHexString(digest.digest());
            return byteArrayToHexString;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static String getUApkMd5String(File file) {
        String md5 = getFileMD5String(file);
        if (md5.length() == 0)
            return "";
        String say = md5.toUpperCase();
        // The uppercase file digest plus a fixed suffix is hashed again. If the file cannot be
        // read, md5 is "", so "" is returned, as getFileMD5String does.
        String sayword = say + "SALT_PLACEHOLDER";
        // Although the hashed input uses the uppercase digest, the value returned here is
        // lowercase hex.
        String md5say = MD5Encode(sayword);
        return md5say;
    }
}

/*
 * Declares entry points into the "examso" native library, which is loaded once in the static
 * initializer before any of them can run. Every method passes its arguments straight to native
 * code, except Decode. Decode wraps decode and trims one trailing newline from the result.
 */
package com.priromex.examso;

import android.content.Context;

public class NativeLib {

    // Loads the 'examso' native library when the class is first used.
    static {
        System.loadLibrary("examso");
    }

    public static native byte[] filterRTCM_BD(byte[] data, int buflen);

    public static native String  HttpSign( String str);

    public static native String  getPubKey();

    public static native String encode( String str);

    public static native String decode( String str);

    /**
     * Removes at most one trailing "\n", so "abc\n" becomes "abc" and "abc\n\n" becomes "abc\n".
     */
    public static String Decode( Object context, String str ){
        String t = decode(str );
        if( t.endsWith("\n"))
            t = t.substring(0, t.length() -1);
        return t;
    }

    public static native byte[] transBuff(byte[] buff, int offset, int len);

    public native static byte[] aesDecrypt(byte buff[]);

    public native static byte[] aesEncrypt(byte[] buff);

    public native static byte[] aesEncryptKey(byte[] buff, byte[] key);

    public native static byte[] aesDecryptKey(byte[] buff, byte[] key);

    public native static String encodeMapText(byte[] buff, String text);

    public native static String decodeMapText(byte[] buff, String text  );

    public native static int checkSign(Context mContext);

    public native static int genMapCode(String sAND_ID, String m_Phone);

    public static native String encodeRTKBan(String text);

    public static native String decodeRTKBan(String text);

}

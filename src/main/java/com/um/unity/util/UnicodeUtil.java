package com.um.unity.util;

public class UnicodeUtil {

    public static String str2Unicode(String strText)  {
        char c;
        String strRet = strText == null ? "" : strText;
        StringBuffer str = new StringBuffer(1000);
        str.setLength(0);
        for (int i = 0; i < strRet.length(); i++) {
            c = strRet.charAt(i);
            str.append("\\u");
            String strHex = Integer.toHexString(c >>> 8); // 取出高8位
            if (strHex.length() == 1) str.append("0");
            str.append(strHex); // 转换为16进制表示
            strHex = Integer.toHexString(c & 0xFF); // 取出低8位
            if (strHex.length() == 1) str.append("0");
            str.append(strHex); // 转成包含高位在内的4位16进制完整表示
        }
        return new String(str);
    }

    /**
     * @param unicode 待转换的字符串
     * @return String (以\\u分割)
     * @description 字符串转化成Unicode
     */
    public static String strToUnicode(String unicode) {
        StringBuilder string = new StringBuilder();
        char[] arrayCh = unicode.toCharArray();
        for (int i = 0; i < arrayCh.length; i++) {
            string.append("\\u" + Integer.toHexString(arrayCh[i]));
        }
        return string.toString();
    }

    /**
     * @param unicode(以\\u分割)
     * @return String
     * @description Unicode转化成中文字符串
     */
    public static String unicodeToStr(String unicode) {
        StringBuilder string = new StringBuilder();
        String[] hex = unicode.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            // 转换出每一个代码点
            int data = Integer.parseInt(hex[i], 16);
            // 追加成string
            string.append((char) data);
        }
        return string.toString();
    }

    public static void main(String[] args) {
        String strUnicode = str2Unicode("Hellow 世界");
        System.out.println(strUnicode);

        String strSrc = unicodeToStr(strUnicode);
        System.out.println(strSrc + "\n");

        strUnicode = strToUnicode("Hellow 新世界");
        System.out.println(strUnicode);
        strSrc = unicodeToStr(strUnicode);
        System.out.println(strSrc);

        strSrc = unicodeToStr("\\u8f66\\u8f6e\\u8f67\\u9053\\u8def\\u8fb9\\u7f18\\u7ebf");
        System.out.println(strSrc);
    }
}

package com.um.pub.util;

import java.util.Arrays;

public class HexUtil {


    public HexUtil() {
        super();
    }

     /*
     *@方法功能描述:字节转换16进制并空格分隔
     *功能：1.输入数据不足2位以0补齐；大于2位取最后2位
     */
    public static String getHEXWithBlank(byte[] b) {
        StringBuilder sb = new StringBuilder();

        for (byte aByte : b) {
            String hexStr = Integer.toHexString(aByte & 0xFF);
            if (hexStr.length() > 2) {
                hexStr = hexStr.substring(hexStr.length() - 3,
                        hexStr.length());
            } else if (hexStr.length() < 2) {
                hexStr = "0" + hexStr;
            }
            sb.append(hexStr + " ");
        }
        return sb.toString();
    }

     /*
     *@方法功能描述:字节转换16进制无空格表示
     *@参数1: b [byte[]] 需转换的二进制字节数组
     *@返回值: String 返回字符串
     *功能：1.输入数据不足2位以0补齐；大于2位取最后2位
     */

    public static String getHEXWithoutBlank(byte[] b) {
        StringBuilder sb = new StringBuilder();

        for (byte aByte : b) {
            String hexStr = Integer.toHexString(aByte & 0xFF);
            String str;
            if (hexStr.length() > 2) {
                str = hexStr.substring(hexStr.length() - 3,
                        hexStr.length());
            } else if (hexStr.length() < 2) {
                str = "0" + hexStr;
            } else {
                str = hexStr;
            }
            sb.append(str);
        }
        return sb.toString();
    }


     /*
     *@方法功能描述:自定义长度[iLen]字节转换16进制无空格表示
     *@参数1: b [byte[]] 需转换的二进制字节数组
     *@参数2: iLen [int] 需转换的字节长度
     *@返回值: String 返回字符串
     *功能：1.输入数据不足2位以0补齐；大于2位取最后2位
     */
    public static String getHEXWithoutBlank(byte[] b, int iLen) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < b.length && i < iLen; i++) {
            String hexStr = Integer.toHexString(b[i] & 0xFF);
            String str;
            if (hexStr.length() > 2) {
                str = hexStr.substring(hexStr.length() - 3,
                        hexStr.length());
            } else if (hexStr.length() < 2) {
                str = "0" + hexStr;
            } else {
                str = hexStr;
            }
            sb.append(str);
        }
        return sb.toString();
    }

    /*
    *@方法功能描述:Int整型转换为二进制字符串
    */
    public static  String toBinaryString(int value){
        StringBuilder sb = new StringBuilder();
        for( int i=31 ; i>-1 ;--i)
            sb.append(((1<<i) & value)!=0?"1":"0");
        return sb.toString();
    }

    /**
     * 16进制字符串(不带空格)转换成二进制字节数组
     * @param s
     * @return
     */
    public static byte[] getBytesWithoutBlank(String s) {
        char[] c = s.toCharArray();
        byte[] data = new byte[c.length / 2];
        int i = 0;
        int a = 0;
        for (i = 0; i < c.length - 1; i += 2,a++) {
            String s1 = new String(c, i, 2);
            data[a] = (byte)Integer.parseInt(s1, 16);
        }
        return data;
    }

    /**
     * byte 转2位16进制字符串，如下0和 1,127，-1,-128转换后为
     * 00
     * 01
     * 7F
     * FF
     * 80
     *
     * @param b
     * @return
     */
    public static String byteToHex(byte b) {
        short s = toUnsignedShort(b);
        // 2位16进制
        final int size = 2;
        StringBuilder sb = new StringBuilder();
        for (int i = size - 1; i >= 0; i--) {
            int low_4bit = s % 16;
            s >>= 4;
            sb.append(tohexDigit(low_4bit));//逆序填充
        }
        return sb.reverse().toString();
    }

    /**
     * short 转4位16进制字符串，如下0 ， 1,0x7fff，(-32768)0x8000，-1转换后为：
     * 0000
     * 0001
     * 7FFF
     * 8000
     * FFFF
     *
     * @param n
     * @return
     */
    public static String shortToHex(short n) {
        // 4位16进制
        final int size = 4;
        StringBuilder sb = new StringBuilder();
        for (int i = size - 1; i >= 0; i--) {
            int low_4bit = n & 0x0f;
            n >>= 4;
            sb.append(tohexDigit(low_4bit));//逆序填充
        }
        return sb.reverse().toString();
    }

    /**
     * int 转8位16进制字符串，如下0 ， 1,0x7fffffff，0x80000000，-1转换后为：
     * 00000000
     * 00000001
     * 7FFFFFFF
     * 80000000
     * FFFFFFFF
     *
     * @param n
     * @return
     */
    public static String intToHex(int n) {
        // 8位16进制
        final int size = 8;
        StringBuilder sb = new StringBuilder();
        for (int i = size - 1; i >= 0; i--) {
            int low_4bit = n & 0x0000000f;
            n >>= 4;
            sb.append(tohexDigit(low_4bit));//逆序填充
        }
        return sb.reverse().toString();
    }

    public static void main(String[] args) {
        System.out.println(byteToHex((byte) 0));
        System.out.println(byteToHex((byte) 1));
        System.out.println(byteToHex((byte) 127));
        System.out.println(byteToHex(Byte.MIN_VALUE));
        System.out.println(byteToHex((byte) -1));
        System.out.println("==================================");
        System.out.println(shortToHex((short) 0));
        System.out.println(shortToHex((short) 1));
        System.out.println(shortToHex((short) 32767));
        System.out.println(shortToHex(Short.MIN_VALUE));
        System.out.println(shortToHex((short) -1));
        System.out.println("==================================");
        System.out.println(intToHex(0));
        System.out.println(intToHex(1));
        System.out.println(intToHex(Integer.MAX_VALUE));
        System.out.println(intToHex(Integer.MIN_VALUE));
        System.out.println(intToHex(-1));

    }

    /**
     * 取字节数组中第一个0字节之前的内容转换为字符串
     * @param bytes 字节数组
     * @return String 字符串
     */
    public static String getStringEnd0(byte[] bytes) {
        for(int i = 0; i < bytes.length; ++i) {
            if(bytes[i] == '\u0000') {
                bytes = Arrays.copyOfRange(bytes, 0, i);
                return new String(bytes);
            }
        }

        return new String(bytes);
    }

    public static int SetIntBit(int iValue, int iBit, boolean bValue){
        int int_Result=iValue & ~iBit;
        if(bValue){
            int_Result=int_Result|iBit;
        }
        return (int) int_Result;
    }

    final private static short UNSIGNED_BYTE_MAX_VALUE =0xFF;

    /*
	 * 原理 1。byte 值是有符号的： - 取值范围是 -0x80 < = val < =  0x7F - 0x7F = 127, 0x80 = 128
	 * 2。对于负数 a ， 存在 正数 b，使得 ` a + b = 256 ' ，则 b 是 a 的最低 8 bit 表示。 3。故，对于负数
	 * a ，存在一个与 a 同 bit 表示的 正数 b，b = a + 256 4。 b 与 a 绑定到一控 unsigned byte
	 */
    private static short toUnsignedShort(byte b)
    {
        //将 byte 转换为一个非负的 int 值
        if (b < 0)
        {
            int i = UNSIGNED_BYTE_MAX_VALUE + b + 1;

            return (short)i;
        }
        else
        {
            return (short)b;
        }
    }

    private static char tohexDigit(int digit)
    {
        char hex;

        if (digit <= 9)
        {
            hex = (char)('0' + digit);
        }
        else
        {
            hex = (char)('A' + digit - 10);
        }

        return hex;
    }

}

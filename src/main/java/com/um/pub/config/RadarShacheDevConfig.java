/*
 * Static settings and state for one radar device, plus conversion of an error bit mask into text.
 */
package com.um.pub.config;

import android.graphics.Point;

public class RadarShacheDevConfig {

    public static int Version;
    public static String[] ErrorDescription = {"未接收车状态", "1", "2", "3", "", "", "", ""};
    public static long lastRecMS = 0;
    public static int maxShacheDis = 0;
    public static int maxLiheDis=0;
    public static Point radar1Point=new Point(0, 0);
    public static int radarClass = 0;
    public static int carWidth = 0;
    public static boolean SavedConfig = false;

    /**
     * Bit i selects entry i plus CRLF. For example, flag 5 gives entries 0 and 2. Bits 4–7 add
     * blank lines, bits above 7 are ignored, and 0 gives empty.
     */
    public static StringBuilder getErrorDescr(int flag) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ErrorDescription.length; i++)
            if ((flag & (1 << i)) > 0) {
                sb.append(ErrorDescription[i] + "\r\n");
            }
        return sb;
    }
}

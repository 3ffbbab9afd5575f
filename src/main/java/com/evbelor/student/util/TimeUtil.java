/*
 * Formats millisecond durations as clock strings and converts between epoch milliseconds and
 * date-time text, using the default time zone.
 */
package com.evbelor.student.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
      //时间格式化
    public static String timeFormat(long duration_mills){
           // Truncates to whole seconds: 3725000 ms gives 3725 s, which is 1 h, 2 min, 5 s, so
           // "01:02:05"; 59000 ms gives "00:59" because a zero hour is left out.
           long totalSec = duration_mills/1000;
           int hour = (int)(totalSec/60/60);
           int min2 = (int)((totalSec-(hour*60*60))/60);
           int sec2 = (int)(totalSec%60);

           StringBuilder stringBuilderTime=new StringBuilder();
           if(hour >0){
               String sH=(hour<10?"0":"")+hour;
               stringBuilderTime.append(sH).append(":");//表示小时
           }
           String sM=(min2<10?"0":"")+min2;
           stringBuilderTime.append(sM).append(":");//表示分钟
           String sS=(sec2<10?"0":"")+sec2;
           stringBuilderTime.append(sS);//表示秒
           return stringBuilderTime.toString();
       }

    /**
     * One shared formatter at minute precision, used by convertYMDHMS despite the seconds in its
     * name.
     */
    public final static SimpleDateFormat DATEFORMAT_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String convertYMDHMS(long times) {
        return DATEFORMAT_YMDHMS.format(new Date(times));
    }

    public static String timeStampToYMDHMS(long times){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        return sdr.format(new Date(times));
    }


    /**
     * If the text cannot be parsed, the stack trace is printed and the current time is returned
     * instead of failing.
     */
    public static long YMDHMSToTimeStamp(String times){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = new Date().getTime();
        try {
            Date date = sdr.parse(times);
            if(date!=null){
                time = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    //时间格式化
    public static String timeFormatToMinuteSecond(long duration_mills){
        // Same arithmetic as timeFormat with Chinese unit suffixes: 3725000 ms gives "01时02分05秒".
        long totalSec = duration_mills/1000;
        int hour = (int)(totalSec/60/60);
        int min2 = (int)((totalSec-(hour*60*60))/60);
        int sec2 = (int)(totalSec%60);

        StringBuilder stringBuilderTime=new StringBuilder();
        if(hour >0){
            String sH=(hour<10?"0":"")+hour;
            stringBuilderTime.append(sH).append("时");//表示小时
        }
        String sM=(min2<10?"0":"")+min2;
        stringBuilderTime.append(sM).append("分");//表示分钟
        String sS=(sec2<10?"0"+sec2:""+sec2);
        stringBuilderTime.append(sS).append("秒");//表示秒
        return stringBuilderTime.toString();
    }

    /**
     * 时间戳转 日期时间字符串
     * @param currentTime
     * @return
     */
    public static String stampToMonthDay(long currentTime){
        Date time = new Date(currentTime);
        // Two-digit year and minute precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        String timeStr = sdf.format(time);
        return timeStr;
    }

    //时间戳转日期时间字符串
    public static String stampToDateTime(long currentTime){

        Date date = new Date(currentTime);
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ctime = formatter.format(date);

        return ctime;
    }


    public static String getDurationStr(int duration) {
        // Minutes are not split into hours: 3725000 ms gives "62:05", and seconds are zero-padded
        // to two digits.
        long delta = duration / 1000;
        int minute = (int)(delta / 60);
        int second = (int)(delta % 60);
        return minute+":"+(second < 10 ? ("0"+second):second);
    }
}

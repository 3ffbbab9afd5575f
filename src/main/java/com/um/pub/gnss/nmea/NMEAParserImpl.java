/*
 * Splits one NMEA sentence at a time into comma fields, picks a per-type parser from the first
 * field, converts fields to numbers, UTC millisecond times and signed decimal degrees, and passes
 * the results to the NMEAParserHandler given at construction. parse is the entry point: it checks
 * the field count before calling parseGGA and the other parsers, and turns any exception they
 * throw into onBadFormat, so a malformed sentence never reaches the caller. A sentence with no '*'
 * or fewer than two fields goes to onUnrecognized. Every public method synchronizes on the
 * instance because the two SimpleDateFormat fields are shared mutable state.
 */
package com.um.pub.gnss.nmea;

import android.text.TextUtils;

import com.um.pub.gnss.bean.GnssType;
import com.um.pub.gnss.listener.NMEAParserHandler;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class NMEAParserImpl implements NMEAParser {

    /**
     * Parses only the leading hhmmss; DateFormat.parse ignores trailing text such as ".00", and
     * the result is the time of day as epoch millis, e.g. "123519" gives 45319000.
     */
    private final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss", Locale.US);
    /**
     * Yields epoch millis at UTC midnight of the given day.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("ddMMyy", Locale.US);
    private NMEAParserHandler handler;

    {
        // Without UTC, parsed values would shift by the device's default zone offset.
        TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Handler callbacks run on the caller's thread while the instance lock is held.
     */
    public NMEAParserImpl(NMEAParserHandler receiver) {
        this.handler = receiver;
    }

    /**
     * 解析NMEA信号
     *
     * @param data
     */
    @Override
    public synchronized void parse(String data) {
        // Null or empty input returns with no callback at all.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        String[] datas = formatData(data);
        if (datas != null && datas.length >= 2) {
            int length = datas.length;
            try {
                switch (datas[0]) {
                    case "$GPGGA":
                    case "$GNGGA":
                        // 15 = sentence id plus the 14 GGA fields before '*'.
                        if (length == 15) {
                            parseGGA(datas);
                        } else {
                            handler.onBadFormat(data);
                        }
                        break;
                    case "$GPGSA":
                    case "$GNGSA":
                        // 18 = id, two mode fields, 12 PRN slots and PDOP/HDOP/VDOP.
                        if (length == 18) {
                            parseGSA(datas);
                        } else {
                            handler.onBadFormat(data);
                        }
                        break;
                    case "$GPGST":
                    case "$GNGST":
                        if (length == 9) {
                            parseGST(datas);
                        } else {
                            handler.onBadFormat(data);
                        }
                        break;
                    case "$GPGSV":
                    case "$GLGSV":
                    case "$GAGSV":
                    case "$BDGSV":
                        // Four header fields plus at least one four-field satellite block; a
                        // trailing partial block throws after the earlier satellites were already
                        // delivered.
                        if (length >= 8) {
                            parseGSV(datas);
                        } else {
                            handler.onBadFormat(data);
                        }
                        break;
                    case "$GPRMC":
                    case "$GNRMC":
                        if (length == 13) {
                            parseRMC(datas);
                        } else {
                            handler.onBadFormat(data);
                        }
                        break;
                    case "$POWER":
                        // No length check is needed here, because the outer check already
                        // guarantees datas[1] exists.
                        parsePWE(datas);
                        break;
                    default:
                        handler.onUnrecognized(data);
                }
            } catch (Exception e) {
                handler.onBadFormat(data);
            }
        } else {
            handler.onUnrecognized(data);
        }
    }

    /**
     * GGA解析数据
     *
     * @param datas
     */
    @Override
    public synchronized void parseGGA(String[] datas) throws Exception {
        long time = TIME_FORMAT.parse(datas[1]).getTime();
        // 'S' or 'W' negates the value; an empty coordinate becomes 0.
        double lat = "S".equals(datas[3]) ? -toDegrees(datas[2]) : toDegrees(datas[2]);
        double lon = "W".equals(datas[5]) ? -toDegrees(datas[4]) : toDegrees(datas[4]);
        // Lenient parsing: empty or non-numeric fields become 0 rather than failing.
        int fixqlty = parseInt(datas[6], 0);
        int stnCnt = parseInt(datas[7], 0);
        float dops = parseFloat(datas[8], 0f);
        float hgt = parseFloat(datas[9], 0f);
        float geoidHgt = parseFloat(datas[11], 0f);
        handler.onGGA(time, lat, lon, hgt, geoidHgt, fixqlty, stnCnt, dops);
    }

    /**
     * GSA解析数据
     *
     * @param datas
     */
    @Override
    public synchronized void parseGSA(String[] datas) throws Exception {
        // Strict parse of the fix-type field, so an empty value sends the sentence to onBadFormat;
        // datas[1] is not read.
        int opsMode = Integer.parseInt(datas[2]);
        Set<Integer> prns = new HashSet<>();
        // Fields 3 to 14 are the 12 PRN slots; empty ones are skipped and duplicates collapse in
        // the set.
        for (int i = 3; i <= 14; i++) {
            int prn = parseInt(datas[i], -1);
            if (prn > -1) {
                prns.add(prn);
            }
        }
        // -1 marks a missing DOP value.
        float pdop = parseFloat(datas[15], -1f);
        float hdop = parseFloat(datas[16], -1f);
        float vdop = parseFloat(datas[17], -1f);
        handler.onGSA(opsMode, prns, pdop, hdop, vdop);
    }

    /**
     * GST解析数据
     *
     * @param datas
     */
    @Override
    public synchronized void parseGST(String[] datas) throws Exception {
        long time = TIME_FORMAT.parse(datas[1]).getTime();
        // Only the three standard deviations are read; fields 2 to 5 are skipped.
        float latStd = parseFloat(datas[6], -1f);
        float lonStd = parseFloat(datas[7], -1f);
        float hgtStd = parseFloat(datas[8], -1f);
        handler.onGST(time, latStd, lonStd, hgtStd);
    }

    /**
     * GSV解析数据
     *
     * @param datas
     */
    @Override
    public synchronized void parseGSV(String[] datas) throws Exception {
        int talker = GnssType.getType(datas[0]);
        // datas[1], the total message count, is not read.
        int svs = Integer.parseInt(datas[3]);
        int msnum = Integer.parseInt(datas[2]);
        int prn;
        float el;
        float az;
        int snr;
        // Blocks start at 4, 8, 12, ...; for example, length 16 gives three onGSV calls, and
        // strict parsing means an empty SNR field throws.
        for (int i = 4; i < datas.length; i += 4) {
            prn = Integer.parseInt(datas[i]);
            el = Float.parseFloat(datas[i + 1]);
            az = Float.parseFloat(datas[i + 2]);
            snr = Integer.parseInt(datas[i + 3]);
            handler.onGSV(talker, svs, msnum, prn, el, az, snr);
        }
    }

    /**
     * RMC解析数据
     *
     * @param datas
     */
    @Override
    public synchronized void parseRMC(String[] datas) throws Exception {
        // Drops fractional seconds and throws when the field is shorter than six characters.
        long time = TIME_FORMAT.parse(datas[1].substring(0, 6)).getTime();
        long date = DATE_FORMAT.parse(datas[9]).getTime();
        double lat = "S".equals(datas[4]) ? -toDegrees(datas[3]) : toDegrees(datas[3]);
        double lon = "W".equals(datas[6]) ? -toDegrees(datas[5]) : toDegrees(datas[5]);
        // Strict parsing, unlike GGA: an empty speed or course makes the whole sentence bad
        // format.
        float spd_g = Float.parseFloat(datas[7]);
        float true_g = Float.parseFloat(datas[8]);
        handler.onRMC(time, date, lat, lon, spd_g, true_g);
    }

    /**
     * PWE解析数据
     *
     * @param datas
     */
    @Override
    public synchronized void parsePWE(String[] datas) throws Exception {
        int power = Integer.parseInt(datas[1]);
        handler.onPWE(power);
    }

    /**
     * 解析int
     *
     * @param data
     * @param defaultValue
     * @return
     */
    private static int parseInt(String data, int defaultValue) {
        // Never throws; null, empty or unparseable input returns defaultValue.
        if (TextUtils.isEmpty(data)) {
            return defaultValue;
        }

        int value;
        try {
            value = Integer.parseInt(data);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 解析float
     *
     * @param data
     * @param defaultValue
     * @return
     */
    private static float parseFloat(String data, Float defaultValue) {
        if (TextUtils.isEmpty(data)) {
            return defaultValue;
        }

        float value;
        try {
            // Rounds half up to two decimals before the float conversion, e.g. "1.005" gives 1.01.
            value = new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 格式化数据
     *
     * @param data
     * @return
     */
    private static String[] formatData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // 无校验和分隔符时视为无法识别
        int end = data.indexOf("*");
        if (end < 0) {
            return null;
        }
        // Cuts off '*' and the checksum; limit -1 keeps trailing empty fields so field counts stay
        // fixed, e.g. "$X,1,,*00" gives three fields, not two.
        return data.substring(0, end).split(",", -1);
    }

    /**
     * 转度/分
     * 度 ddd;
     * 分 mm.mmmm
     *
     * @param data
     * @return
     */
    private static double toDegrees(String data) {
        // An empty field maps to 0; non-numeric text throws NumberFormatException, which parse
        // reports as bad format.
        if (TextUtils.isEmpty(data)) {
            return 0L;
        }

        // Converts ddmm.mmmm to degrees, e.g. "4807.038" gives 48.07038, whole part 48, remainder
        // 7.038 minutes, divided by 60 gives 0.1173, so 48.1173.
        BigDecimal big60 = new BigDecimal(60);
        BigDecimal big100 = new BigDecimal(100);

        //除以100
        BigDecimal data1 = new BigDecimal(data);
        BigDecimal result = data1.divide(big100, 10, BigDecimal.ROUND_HALF_UP);
        //转成int，取整
        BigDecimal integer = new BigDecimal(result.intValue());
        //提取小数部分，还原为分
        BigDecimal decimal = result.subtract(integer).multiply(big100);
        //除以60
        BigDecimal divide = decimal.divide(big60, 10, BigDecimal.ROUND_HALF_UP);
        //加整型部分，即度数
        BigDecimal add = integer.add(divide);

        return add.doubleValue();
    }

}

package com.um.pub.gnss.nmea;

/**
 * parse takes one whole sentence. Each parseXXX takes its comma-split fields, with field 0 the
 * address such as $GPGGA, and may throw on malformed fields.
 */
public interface NMEAParser {

    /**
     * 解析NMEA信号
     *
     * @param data
     */
    void parse(String data);

    /**
     * GGA解析数据
     *
     * @param datas
     */
    void parseGGA(String[] datas) throws Exception;

    /**
     * GSA解析数据
     *
     * @param datas
     */
    void parseGSA(String[] datas) throws Exception;

    /**
     * GST解析数据
     *
     * @param datas
     */
    void parseGST(String[] datas) throws Exception;

    /**
     * GSV解析数据
     *
     * @param datas
     */
    void parseGSV(String[] datas) throws Exception;

    /**
     * RMC解析数据
     *
     * @param datas
     */
    void parseRMC(String[] datas) throws Exception;

    /**
     * PWE解析数据
     *
     * @param datas
     */
    void parsePWE(String[] datas) throws Exception;

}

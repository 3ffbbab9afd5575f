package com.um.pub.gnss.listener;

import com.um.pub.gnss.bean.GnssData;
import com.um.pub.gnss.bean.ReceiverInfo;
import com.um.pub.gnss.bean.ReferenceStation;

/**
 * Has the three data callbacks of RTCMParserListener plus onException, the only callback here that
 * carries an Exception.
 */
public interface RTCMParserHandler {

    /**
     * GNSS信息
     *
     * @param gnssData
     */
    void onGNSS(GnssData gnssData);

    /**
     * 参考站信息
     *
     * @param referenceStation
     */
    void onSARP(ReferenceStation referenceStation);

    /**
     * 接收机信息
     *
     * @param receiverInfo
     */
    void onReceiverInfo(ReceiverInfo receiverInfo);

    /**
     * 错误
     *
     * @param e
     */
    void onException(Exception e);

}

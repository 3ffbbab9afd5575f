/*
 * Callback interface for decoded RTCM results: GNSS data, reference station data and receiver
 * info, each delivered as one bean, with no error callback, unlike RTCMParserHandler.
 */
package com.um.pub.gnss.listener;

import com.um.pub.gnss.bean.GnssData;
import com.um.pub.gnss.bean.ReceiverInfo;
import com.um.pub.gnss.bean.ReferenceStation;

public interface RTCMParserListener {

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

}

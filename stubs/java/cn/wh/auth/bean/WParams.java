// A plain stand-in for the network-ID SDK's request parameters (organisation id, app id, business sequence, auth type); the stand-in service reads none of them.
package cn.wh.auth.bean;

public class WParams {
    public WParams(String orgId, String appId, String bizSeq, int type) {
    }
}

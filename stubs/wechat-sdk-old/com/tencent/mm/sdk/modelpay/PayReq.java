// Stand-in for the old WeChat SDK's (com.tencent.mm.sdk) pay request: the fields that the served
// WeChat OpenSDK's PayReq takes.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}

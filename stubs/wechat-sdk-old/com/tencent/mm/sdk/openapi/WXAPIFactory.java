// Stand-in for the old WeChat SDK's (com.tencent.mm.sdk) factory: hands on to the served WeChat
// OpenSDK (com.tencent.mm.opensdk), copying the pay request across.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        final com.tencent.mm.opensdk.openapi.IWXAPI api =
                com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId);
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return api.registerApp(id);
            }

            @Override
            public int getWXAppSupportAPI() {
                return api.getWXAppSupportAPI();
            }

            // Takes only a pay request in this stub, unlike the old WeChat SDK, whose sendReq
            // takes any request type.
            @Override
            public boolean sendReq(PayReq req) {
                com.tencent.mm.opensdk.modelpay.PayReq r = new com.tencent.mm.opensdk.modelpay.PayReq();
                r.appId = req.appId;
                r.partnerId = req.partnerId;
                r.prepayId = req.prepayId;
                r.nonceStr = req.nonceStr;
                r.timeStamp = req.timeStamp;
                r.packageValue = req.packageValue;
                r.sign = req.sign;
                r.extData = req.extData;
                return api.sendReq(r);
            }
        };
    }
}

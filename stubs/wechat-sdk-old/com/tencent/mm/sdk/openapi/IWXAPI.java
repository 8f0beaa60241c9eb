// Stand-in for the old WeChat SDK's (com.tencent.mm.sdk) API handle.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(PayReq req);
}

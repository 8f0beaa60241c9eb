/*
 * Starts a WeChat payment by filling a PayReq from the given order fields and sending it through
 * the WeChat SDK. The request and the send result are written to a log file on the SD card. When
 * WeChat is not installed, a toast is posted to the UI thread instead.
 */
package com.melsarel.green.one.util;

import android.app.Activity;

import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.BaseApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melsarel.green.one.R;

public class OneKeyPayUtil {

    /***
     * 微信支付
     *
     * @param appId  公众账号id
     * @param partnerId  商户号
     * @param prepayId  预支付订单号
     * @param packageValue 扩展字段（未使用，固定传 Sign=WXPay）
     * @param nonceStr 随机串
     * @param timeStamp 时间戳
     * @param sign 签名
     */
    public static void payByWechat(final Activity activity, String appId, String partnerId, String prepayId,
                                   String packageValue, String nonceStr, String timeStamp, String sign) {
        // Uses the application context, so the activity is only needed for the toast.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance().getApplicationContext(), null);
        if (msgApi.isWXAppInstalled()) {
            PayReq request = new PayReq();

            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = "Sign=WXPay";
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;

            // The whole request is serialized to JSON and written to the wechat_pay log before it
            // is sent.
            String requestJson = JsonUtil.parseObj2Json(request);

            LogMan.writeToSdCard("wechat_pay", "Wechat-Pay started send request:" + requestJson);

            // The boolean returned by sendReq is only logged; nothing here waits for the payment
            // result.
            if (msgApi.sendReq(request)) {
                LogMan.writeToSdCard("wechat_pay", "sendReq - true");
            }else{
                LogMan.writeToSdCard("wechat_pay", "sendReq - false");
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.ToastLengthShort(activity,activity.getString(R.string.share_wechat_not_support));
                }
            });
        }
    }

}

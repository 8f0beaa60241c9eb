/*
 * Wraps the two remote product calls in RxJava Observables. When an Observable is subscribed, it
 * runs a blocking request through ProductRemoteTask and checks the transport result. It then
 * parses the JSON body into a status/error map and either emits a value or passes the failure to
 * RxJavaUtil.runError. getProductInfo emits a ProductInfoVo decoded with Gson, which may be null.
 * registProductTring emits a fixed confirmation string.
 */
package com.obvifen.lib.homepage.product.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.homepage.product.model.remote.ProductRemoteTask;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 功能：产品逻辑类
 */

public class ProductImpl implements IProduct {

    public static final String TAG = ProductImpl.class.getSimpleName();

    private ProductRemoteTask remoteTask;

    public ProductImpl(Context context) {
        remoteTask = new ProductRemoteTask(context);
    }


    @Override
    public Observable<ProductInfoVo> getProductInfo(final String dataId, final String dataType) {
        return Observable.create(new Observable.OnSubscribe<ProductInfoVo>() {
            @Override
            public void call(Subscriber<? super ProductInfoVo> subscriber) {
                // The request runs synchronously inside call, so nothing goes over the network
                // until the Observable is subscribed.
                RespObj infoRespObj = remoteTask.getProductInfo(dataId, dataType);
                if (!HttpRespStatus.isRespSuccess(infoRespObj)) {
                    RxJavaUtil.runError(subscriber, infoRespObj);
                } else {
                    Map<String, Object> infoRespData = parseProductInfo(subscriber, infoRespObj);
                    // parseProductInfo puts content only after the whole body parsed; otherwise it
                    // has already reported the error, and returning here avoids a second signal.
                    if (!infoRespData.containsKey("content")) {
                        return;
                    }
                    if (HttpRespStatus.isServerSuccess(infoRespData)) {
                        // The cast holds because parseProductInfo stores either a ProductInfoVo or
                        // null under content.
                        ProductInfoVo productInfo = (ProductInfoVo) infoRespData.get("content");
                        subscriber.onNext(productInfo);
                    } else {
                        RxJavaUtil.runError(subscriber, infoRespData);
                    }
                }
            }
        });
    }

    @Override
    public Observable<String> registProductTring(final String productId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                RespObj resultRespObj = remoteTask.registProductTring(productId);
                if (!HttpRespStatus.isRespSuccess(resultRespObj)) {
                    RxJavaUtil.runError(subscriber, resultRespObj);
                } else {
                    Map<String, Object> respData = parseProductResigtTring(subscriber, resultRespObj);
                    if (HttpRespStatus.isServerSuccess(respData)) {
                        // Only status and error are read from this reply, so success emits a fixed
                        // message.
                        subscriber.onNext("试用登记成功");
                    } else {
                        RxJavaUtil.runError(subscriber, respData);
                    }
                }
            }
        });
    }


    /**
     * Builds a map of status, error and content from the response body. Any exception, for example
     * a body that is not JSON or has no content member, goes to the subscriber as an error, and
     * the map is returned holding whatever was put before the failure.
     */
    private Map<String, Object> parseProductInfo(Subscriber<? super ProductInfoVo> subscriber, RespObj respObj) {
        Map<String, Object> data = new HashMap<String, Object>();
        try {
            JsonObject jsonObject = JsonUtil.getJsonObj(respObj.getObj().toString());
            data.put("status", HttpRespStatus.getAsString(jsonObject, "status"));
            data.put("error", HttpRespStatus.getAsString(jsonObject, "error"));
            JsonElement content = jsonObject.get("content");

            ProductInfoVo productInfo = null;
            // JSON null content leaves productInfo null; it is still stored, so the caller sees
            // the key and emits null.
            if (!content.isJsonNull()) {
                productInfo = new Gson().fromJson(content, ProductInfoVo.class);
            }
            data.put("content", productInfo);
        } catch (Exception e) {
            RxJavaUtil.runError(subscriber, "parseProductInfo fail:" + e.getMessage());
        }
        return data;
    }

    /**
     * Same parsing as parseProductInfo but reads only status and error; on failure the map may be
     * empty or hold only status.
     */
    private Map<String, Object> parseProductResigtTring(Subscriber<? super String> subscriber, RespObj respObj) {
        Map<String, Object> data = new HashMap<String, Object>();
        try {
            JsonObject jsonObject = JsonUtil.getJsonObj(respObj.getObj().toString());
            data.put("status", HttpRespStatus.getAsString(jsonObject, "status"));
            data.put("error", HttpRespStatus.getAsString(jsonObject, "error"));

        } catch (Exception e) {
            RxJavaUtil.runError(subscriber, "parseProductResigtTring fail:" + e.getMessage());
        }
        return data;
    }
}

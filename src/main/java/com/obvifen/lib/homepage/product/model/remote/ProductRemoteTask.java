/*
 * Builds request parameters for product lookup and trial registration and posts them through
 * RemoteDataSource, returning the blocking RespObj. Each method starts from the common base
 * parameters and adds its own keys.
 */
package com.obvifen.lib.homepage.product.model.remote;

import android.content.Context;

import com.obvifen.base.http.RespObj;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibCommonUtil;

import java.util.Map;

/**
 * 功能：云端任务获取类
 */

public class ProductRemoteTask extends RemoteDataSource {

    private static final String TAG = ProductRemoteTask.class.getSimpleName();

    /**
     * One request type code per endpoint, passed through to post.
     */
    private static final int TYPE_PRODUCT_INFO = 1;
    private static final int TYPE_PRODUCT_REGIST_TRY = 2;

    public ProductRemoteTask(Context context) {
        super(context);
    }


    public RespObj getProductInfo(String dataId, String dataType) {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        map.put("dataId", dataId);
        map.put("dataType", dataType);
        // The tag comes from LibCommonUtil, built from TAG and the calling method's name.
        String tag = LibCommonUtil.getCurrentMethodName(TAG);
        return super.post("product/info", map, 2, tag, TYPE_PRODUCT_INFO, null);
    }

    public RespObj registProductTring(String productId) {
        Map<Object, Object> map = LibCommonUtil.getBaseParams();
        map.put("productId", productId);
        String tag = LibCommonUtil.getCurrentMethodName(TAG);
        return super.post("userProduct/register", map, 2, tag, TYPE_PRODUCT_REGIST_TRY, null);
    }

}

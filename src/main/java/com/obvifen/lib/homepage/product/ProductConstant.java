/*
 * Holds product-related constants and static helpers that build the payment page URL from stored
 * user data and that save or read, per user and product, the day a product was last tried. Records
 * are keyed by the user id directly followed by the product id and go through ProductLocalTask.
 */
package com.obvifen.lib.homepage.product;

import android.content.Context;

import com.obvifen.base.commons.DateUtil;
import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.lib.homepage.product.model.ProductBuyWarnRecord;
import com.obvifen.lib.homepage.product.model.parse.ProductLocalTask;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemInfo;

/**
 * 产品相关是常量
 */
public class ProductConstant {

    /**
     * 购买页面的主页 url :  /payment-page/index.html?fromType=1&fromIphone=1&token=TOKEN&dataId=DATA_ID&userId=USER_ID
     * @param dataId
     * @return
     */
    public static String getProductPayIndexUrl(Context context, String dataId) {
        StringBuilder urlBuffer = LibSystemInfo.getH5Url(context);
        urlBuffer.append("/payment-page/index.html?");
        // fromType is 0 only when the stored user type equals STUDENT and 1 otherwise; fromIphone
        // is 2 on a tablet and 1 on other devices.
        urlBuffer.append("fromType=").append(LibSharedPreferenceUtil.getUserType(context).equals("STUDENT") ? "0" : "1");
        urlBuffer.append("&fromIphone=").append(DeviceUtil.isTablet(context) ? "2" : "1");
        // The stored server token and user id travel in the query string along with the given
        // dataId.
        urlBuffer.append("&token=").append(LibSharedPreferenceUtil.getServerToken(context));
        urlBuffer.append("&dataId=").append(dataId);
        urlBuffer.append("&userId=").append(LibSharedPreferenceUtil.getUserId(context));
        return urlBuffer.toString();
    }

    /**
     * 设置产品上次试图打开的时间
     */
    public static void setProductLastTryingOpenTime(Context context, String productId){
        ProductBuyWarnRecord productBuyWarnRecord = new ProductBuyWarnRecord();
        // The id is a plain concatenation, e.g. user u1 and product p9 give u1p9, which is the
        // same key getLastTryingOpenTime looks up.
        productBuyWarnRecord.setId(LibSharedPreferenceUtil.getUserId(context) + productId);
        // The time part of the pattern is literal digits, so the stored value records today's date
        // with a fixed 00:00:01 time rather than the current moment.
        productBuyWarnRecord.setLastTryingOpenTime(DateUtil.getCurDateStr("yyyy-MM-dd 00:00:01"));
        ProductLocalTask productLocalTask = new ProductLocalTask();
        productLocalTask.saveProductBuyWarnRecord(productBuyWarnRecord);
    }

    /**
     * 获取产品上次试图打开的时间，没有记录时返回空字符串
     */
    public static String getLastTryingOpenTime(Context context, String productId){
        // Builds the same user id plus product id key as the setter, so it only finds records
        // saved under the currently stored user.
        ProductBuyWarnRecord productBuyWarnRecord = new ProductLocalTask().getProductBuyWarnRecord(LibSharedPreferenceUtil.getUserId(context) + productId);
        if(productBuyWarnRecord != null){
            return productBuyWarnRecord.getLastTryingOpenTime();
        }else{
            return "";
        }
    }

    /**
     * 0：收费，1：免费
     */
    public static final int PRODUCT_TOLL = 0;
    public static final int PRODUCT_FREE = 1;

    /**
     * 0 默认/不可售      100 试用    200 使用    300 试用结束   400 使用结束   500 不可用
     */
    public static final int PRODUCT_STATUS_UNUSE = 0;
    public static final int PRODUCT_STATUS_TRYING = 100;
    public static final int PRODUCT_STATUS_USING = 200;
    public static final int PRODUCT_STATUS_TRY_OVER = 300;
    public static final int PRODUCT_STATUS_USE_OVER = 400;
    public static final int PRODUCT_STATUS_UNAVAILABLE = 500;

    /**
     * API 接口
     */
    public static final String API_PRODUCT_INFO = "product/info";
    /**
     * Both API paths are relative; nothing in this class joins them to a host.
     */
    public static final String API_PRODUCT_REGIST_TRY = "userProduct/register";

    /**
     * 开始页面所需参数
     */
    public static final String PRODUCT_START_PARAM_CMD = "cmd";
    public static final String PRODUCT_START_PARAM_DATAID = "dataId";               // 产品id
    public static final String PRODUCT_START_PARAM_DATATYPE = "dataType";
    public static final String PRODUCT_START_PARAM_SUBTYPE = "subType";
    public static final String PRODUCT_START_PARAM_FUNCNAME = "funcName";
    public static final String PRODUCT_START_PARAM_BIZ_TYPE = "bizType";
    public static final String PRODUCT_START_PARAM_STARTTYPE = "startType";

    /**
     * 弹窗需要用到的一些参数
     */
    public static final String PRODUCT_DIALOG_OPENING_START_TYPE = "product_dialog_opening_start_type";
    public static final String PRODUCT_DIALOG_OPENING_FUNCNAME = "product_dialog_opening_funcname";
    public static final String PRODUCT_DIALOG_OPENING_SUBTYPE = "product_dialog_opening_subtype";
    public static final String PRODUCT_DIALOG_OPENING_CMD = "product_dialog_opening_cmd";
    public static final String PRODUCT_DIALOG_OPENING_DATA_ID = "product_dialog_opening_data_id";
    public static final String PRODUCT_DIALOG_OPENING_DATA_TYPE = "product_dialog_opening_data_type";

}

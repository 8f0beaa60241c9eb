/*
 * Controls whether a product feature can be used. getProductInfo fetches the product state, and
 * checkProductEvent turns it into show-reminder and can-use flags on a ProductCheckEvent that is
 * posted on the event bus. bizType decides what follows. With "1", a trial is registered for an
 * unused product. With "2", the event is posted with the reminder hidden and the Activity closes.
 * Any other value posts the event as it is. Trial reminders are throttled by a last-shown time
 * kept per dataId through ProductConstant. All subscriptions go into one CompositeSubscription,
 * which onDestroy unsubscribes.
 */
package com.obvifen.lib.homepage.product.presenter;

import android.app.Activity;
import android.content.Context;

import com.obvifen.base.commons.DateUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.event.ProductEvent.ProductCheckEvent;
import com.obvifen.lib.homepage.product.IProductContract;
import com.obvifen.lib.homepage.product.ProductConstant;
import com.obvifen.lib.homepage.product.model.ProductImpl;
import com.obvifen.lib.homepage.product.model.ProductInfoVo;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.Date;
import java.util.Map;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 功能：产品Presenter
 */

public class ProductPresenterImpl implements IProductContract.Presenter {

    /**
     * When bizType is "2" this is cast to Activity to close the screen, so it must be an Activity
     * in that case.
     */
    private Context mContext;
    /**
     * Holds every request subscription so that onDestroy cancels them together; once unsubscribed,
     * anything added later is cancelled at once.
     */
    private CompositeSubscription mRxSubsMgr;
    private ProductImpl productImpl;

    public ProductPresenterImpl(Context context) {
        mContext = context;
        mRxSubsMgr = new CompositeSubscription();
        this.productImpl = new ProductImpl(context);
    }

    @Override
    public void onDestroy() {
        mRxSubsMgr.unsubscribe();
    }

    /**
     * 检查该服务是否需要显示产品购买提醒信息
     */
    private ProductCheckEvent checkProductEvent(String dataId, ProductInfoVo productInfoVo) {
        // Both flags start false, so a null productInfoVo, or a paid product whose status matches
        // no case, yields no reminder and no use.
        ProductCheckEvent productCheckEvent = new ProductCheckEvent();
        productCheckEvent.setShowFlag(false);
        productCheckEvent.setCanUseFlag(false);
        if (productInfoVo != null) {
            // isFree 0 means paid; any other value counts as free, which only sets canUse and
            // shows no reminder.
            if (productInfoVo.getIsFree() == 0) {
                //收费
                switch (productInfoVo.getProductStatus()) {
                    //0 未使应用
                    case 0:
                        // An unused product is allowed with no reminder; for bizType "1", onNext
                        // then registers the trial.
                        productCheckEvent.setShowFlag(false);
                        productCheckEvent.setCanUseFlag(true);
                        LogMan.writeToSdCard("product", "首次使用-注册-不显示购买提醒");
                        break;
                    //100 试用中
                    case 100:
                        LogMan.writeToSdCard("product", "试用中-剩余" + productInfoVo.getLastTrialDays() + "天");
                        productCheckEvent.setCanUseFlag(true);
                        // Time the reminder was last shown for this dataId; empty means none has
                        // been recorded on this device.
                        String lastTryingOpenTimeStr = ProductConstant.getLastTryingOpenTime(mContext, dataId);
                        Date overDate;
                        // With no stored time, the reminder shows now and the time is recorded,
                        // which starts the throttle.
                        if (StringUtil.isEmpty(lastTryingOpenTimeStr)) {
                            LogMan.writeToSdCard("product", "试用中-首次-可能在其他设备已开启试用了");
                            ProductConstant.setProductLastTryingOpenTime(mContext, dataId);
                            productCheckEvent.setShowFlag(true);
                        } else {
                            LogMan.writeToSdCard("product", "试用中-lastTryingOpenTimeStr=" + lastTryingOpenTimeStr);
                            // The interval depends on days left: more than 7 gives every 3 days,
                            // exactly 0 gives every open, and 1 to 7 gives daily. For example,
                            // with 10 days left and a stored time three or more days before
                            // 00:00:01 today, today is not before overDate, so the reminder shows
                            // and the time is restamped.
                            if (productInfoVo.getLastTrialDays() > 7) {
                                //试用剩余时间大于7天，3天提醒一次
                                overDate = DateUtil.addDay(DateUtil.str2Date(lastTryingOpenTimeStr), 3);
                                // Uses 00:00:01 of today rather than the clock time, so the result
                                // is the same at any hour of one day.
                                if (!DateUtil.isBefore(DateUtil.str2Date(DateUtil.getCurDateStr("yyyy-MM-dd 00:00:01")), overDate)) {
                                    // Restamping only when the reminder shows starts the next
                                    // interval from this showing.
                                    ProductConstant.setProductLastTryingOpenTime(mContext, dataId);
                                    productCheckEvent.setShowFlag(true);
                                }
                            } else if (productInfoVo.getLastTrialDays() == 0) {
                                //试用剩余时间等于0天，每次都提醒
                                ProductConstant.setProductLastTryingOpenTime(mContext, dataId);
                                productCheckEvent.setShowFlag(true);
                                LogMan.writeToSdCard("product", "试用中-即将到期");
                            } else {
                                //试用剩余时间小于等于7天，一天提醒一次
                                overDate = DateUtil.addDay(DateUtil.str2Date(lastTryingOpenTimeStr), 1);
                                if (!DateUtil.isBefore(DateUtil.str2Date(DateUtil.getCurDateStr("yyyy-MM-dd 00:00:01")), overDate)) {
                                    ProductConstant.setProductLastTryingOpenTime(mContext, dataId);
                                    productCheckEvent.setShowFlag(true);
                                }
                            }
                        }
                        break;
                    //200 正常使用中
                    case 200:
                        LogMan.writeToSdCard("product", "正常使用中");
                        // Paid and active: usable, and showFlag stays false.
                        productCheckEvent.setCanUseFlag(true);
                        break;
                    //300 试用已经过期
                    case 300:
                        // Statuses 300, 400 and 500 all show the reminder and block use; only the
                        // log line differs.
                        productCheckEvent.setShowFlag(true);
                        productCheckEvent.setCanUseFlag(false);
                        LogMan.writeToSdCard("product", "试用已过期");
                        break;
                    //400 使用已过期
                    case 400:
                        productCheckEvent.setShowFlag(true);
                        productCheckEvent.setCanUseFlag(false);
                        LogMan.writeToSdCard("product", "使用已过期");
                        break;
                    //500：无试用套餐
                    case 500:
                        productCheckEvent.setShowFlag(true);
                        productCheckEvent.setCanUseFlag(false);
                        LogMan.writeToSdCard("product", "无试用套餐");
                        break;
                }
            } else {
                //免费
                productCheckEvent.setCanUseFlag(true);
            }
        }

        return productCheckEvent;
    }

    @Override
    public void getProductInfo(final Map<String, String> paramMap) {
        // paramMap keys read are dataId, dataType, bizType, cmd, funcName, startType and subType;
        // missing ones come through as null.
        final String dataId = paramMap.get("dataId");
        final String dataType = paramMap.get("dataType");
        mRxSubsMgr.add(RxJavaUtil.run(productImpl.getProductInfo(dataId, dataType), new Subscriber<ProductInfoVo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogMan.writeToSdCard("product", "getProductInfo-OnError:" + e.getMessage());
                ToastUtil.ToastLengthShort(mContext, "获取应用详情失败:请检查您的网络");
                // The error path posts a fresh event with only canUse false, so listeners get no
                // dataId or other request fields.
                ProductCheckEvent loadingEvent = new ProductCheckEvent();
                loadingEvent.setCanUseFlag(false);
                EventBusUtil.post(loadingEvent);
                String bizType = paramMap.get("bizType");
                switch (bizType) {
                    case "1":
                        break;
                    case "2":
                        //前台退出界面
                        if (mContext != null) {
                            ((Activity) mContext).finish();
                        }
                        break;
                }
            }

            @Override
            public void onNext(ProductInfoVo productInfoVo) {
                // Request keys are copied onto the event so that listeners get the request context
                // back with the flags.
                ProductCheckEvent productCheckEvent = checkProductEvent(dataId, productInfoVo);
                productCheckEvent.setDataId(dataId);
                productCheckEvent.setDataType(dataType);
                productCheckEvent.setAppCmd(paramMap.get("cmd"));
                productCheckEvent.setFuncName(paramMap.get("funcName"));
                productCheckEvent.setStartType(paramMap.get("startType"));
                if (productInfoVo != null) {
                    productCheckEvent.setProductId(productInfoVo.getProductId());
                }
                productCheckEvent.setSubType(paramMap.get("subType"));
                String bizType = paramMap.get("bizType");
                switch (bizType) {
                    case "1":
                        // Status 0 means the product was never used, so the trial is registered
                        // first and registProductTring posts the event; otherwise the event is
                        // posted now with registTringFlag set.
                        if (productInfoVo != null && productInfoVo.getProductStatus() == 0) {
                            registProductTring(productCheckEvent);
                        } else {
                            productCheckEvent.setRegistTringFlag(true);
                            EventBusUtil.post(productCheckEvent);
                        }
                        break;
                    case "2":
                        // The reminder is forced off before posting, then the screen closes.
                        productCheckEvent.setShowFlag(false);
                        EventBusUtil.post(productCheckEvent);
                        if (mContext != null) {
                            ((Activity) mContext).finish();
                        }
                        break;
                    default:
                        EventBusUtil.post(productCheckEvent);
                        break;
                }
            }
        }));

    }

    @Override
    public void registProductTring(final ProductCheckEvent productCheckEvent) {
        // Uses the productId set from the ProductInfoVo in onNext; on success this same event
        // object is updated and posted.
        mRxSubsMgr.add(RxJavaUtil.run(productImpl.registProductTring(productCheckEvent.getProductId()), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogMan.writeToSdCard("product", "registProductTring-OnError:" + e.getMessage());
                // Failure posts a new event with canUse false instead of the passed one, so its
                // dataId and other fields are dropped.
                ProductCheckEvent loadingEvent = new ProductCheckEvent();
                loadingEvent.setCanUseFlag(false);
                EventBusUtil.post(loadingEvent);
            }

            @Override
            public void onNext(String content) {
                LogMan.writeToSdCard("product", "registProductTring:试用登记成功");
                // Marks registration done and allows use; showFlag keeps the value
                // checkProductEvent set, which is false for status 0.
                productCheckEvent.setRegistTringFlag(true);
                productCheckEvent.setCanUseFlag(true);
                EventBusUtil.post(productCheckEvent);
            }
        }));
    }


}

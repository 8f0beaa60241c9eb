package com.obvifen.lib.customscan.model.interfaces;

import com.obvifen.lib.customscan.model.CustomScan;

import rx.Observable;

/**
 * Both calls take and emit a CustomScan, delivered to subscribers through onNext.
 */
public interface ICustomScan {

    /**
     * 扫码授权
     */
    Observable<CustomScan> customScan(CustomScan customScan);

    /**
     * 获取业务验证状态
     */
    Observable<CustomScan> getScanState(CustomScan customScan);
}

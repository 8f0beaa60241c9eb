/*
 * Contract for fetching product details and registering a product trial, each returned as an
 * Observable.
 */
package com.obvifen.lib.homepage.product.model;

import rx.Observable;

public interface IProduct {

    Observable<ProductInfoVo> getProductInfo(String dataId, String dataType);

    Observable<String> registProductTring(String productId);
}

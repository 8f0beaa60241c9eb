/*
 * Declares the product screen's view and presenter pair: a view adding nothing to IBaseView, and a
 * presenter that queries product info by a string map and registers a trial from a check event.
 */
package com.obvifen.lib.homepage.product;

import com.obvifen.lib.event.ProductEvent;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.util.Map;

/**
 * 产品相关的接口
 *
 */
public interface IProductContract {

    interface View extends IBaseView<Presenter> {

    }

    interface Presenter extends IBasePresenter {

        /**
         * 查询产品信息
         * @param condition
         */
        void getProductInfo(Map<String, String> condition);

        /**
         * 注册产品试用
         * @param productCheckEvent
         */
        void registProductTring(ProductEvent.ProductCheckEvent productCheckEvent);

    }

}

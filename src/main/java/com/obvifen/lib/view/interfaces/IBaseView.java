package com.obvifen.lib.view.interfaces;

import android.app.Activity;

/**
 * MVP之->View
 */

public interface IBaseView<T> {
    /**
     * 让View 跟 presenter 绑定到一起
     * @param presenter 订阅者
     */
    void setPresenter(T presenter);


    /**
     * 提示信息
     */
    void showTips(String tips);

    /**
     * Returns the hosting Activity for calls that need more than a Context.
     */
    Activity getMainContext();
}

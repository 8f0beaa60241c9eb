package com.obvifen.lib.user.register;

import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

/**
 * 描述： 注册模块 MVP层接口
 */

public interface IRegisterContract {
    /**
     * 展示层接口
     */
    interface View extends IBaseView<Presenter> {

    }

    /**
     * 表示层接口
     */
    interface Presenter extends IBasePresenter {

    }
}

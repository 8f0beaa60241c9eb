package com.obvifen.lib.presenter;

/**
 * MVP之->Presenter：所有 presenter 的基类接口
 */
public interface IBasePresenter {
    /**
     * 界面销毁时释放订阅和引用
     */
    void onDestroy();
}

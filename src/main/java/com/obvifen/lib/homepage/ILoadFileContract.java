/*
 * Pairs a View and Presenter: loadNetFile takes a url, a filePath and a string-to-string params
 * map, and the view's loadCallBack receives a success flag and a path.
 */
package com.obvifen.lib.homepage;

import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.util.Map;

public interface ILoadFileContract {
    interface View extends IBaseView<Presenter> {
        void loadCallBack(boolean isSuccess, String path);
    }

    interface Presenter extends IBasePresenter {
        void loadNetFile(String url, String filePath, Map<String, String> params);
    }

}

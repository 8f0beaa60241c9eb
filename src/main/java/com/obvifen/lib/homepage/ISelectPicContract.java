/*
 * Pairs a picture Presenter with a lowercase-named view; refreshList hands the view LocalPicEntity
 * items, and getLocalImagesDirection takes a start and end int.
 */
package com.obvifen.lib.homepage;

import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.util.List;

public interface ISelectPicContract {
    interface Presenter extends IBasePresenter {
        void getLocalImages();

        void getLocalImagesDirection(int start, int end);
    }

    interface view extends IBaseView<Presenter> {
        void refreshList(List<LocalPicEntity> picCaches);

        /**
         * Restates IBaseView's showTips with the same single String parameter.
         */
        @Override
        void showTips(String msg);
    }

}

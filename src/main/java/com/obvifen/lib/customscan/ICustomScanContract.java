/*
 * Defines the view and presenter contract for custom scans, in which the presenter sends a scan or
 * a state query and the view receives each answer as a CustomScan.
 */
package com.obvifen.lib.customscan;

import com.obvifen.lib.customscan.model.CustomScan;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

public interface ICustomScanContract {

    interface Presenter extends IBasePresenter {
        void setView(View view);
        void customScan(CustomScan customScan);

        void getScanState(CustomScan customScan);
    }

    interface View extends IBaseView<Presenter> {
        void resultInfo(CustomScan customScan);

        void getScanStateInfo(CustomScan customScan);
    }

}

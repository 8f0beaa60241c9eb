/*
 * Pairs the guide screen's view with a presenter that loads, saves and looks up remembered devices
 * and checks firmware versions.
 */
package com.obvifen.lib.classroom.student.renrador.prsenter;

import android.os.Handler;

import com.obvifen.lib.classroom.student.renrador.model.LastConnectDevice;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import io.realm.RealmResults;

public interface IRenraDorPresenter {
    public interface IGuideView extends IBaseView<IGuidePresenter> {
    }

    public interface IGuidePresenter extends IBasePresenter {
        RealmResults<LastConnectDevice> loadAllConnectDevices();

        void saveConnectDevice(LastConnectDevice device);

        LastConnectDevice getDeviceByAddress(String address);

        /**
         * Returns nothing; the outcome is posted as a Message to the given Handler.
         */
        void checkDeviceVersion(int type, Handler mHandler);
    }
}

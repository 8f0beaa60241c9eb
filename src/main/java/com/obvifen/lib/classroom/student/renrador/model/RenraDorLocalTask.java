/*
 * Reads and writes LastConnectDevice rows through the Realm instance from RealmMan, each call
 * fetching that instance afresh.
 */
package com.obvifen.lib.classroom.student.renrador.model;

import com.obvifen.lib.data.local.RealmMan;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * data task
 */

public class RenraDorLocalTask {

    public RenraDorLocalTask() {

    }

    public RealmResults<LastConnectDevice> loadAllConnectDevices() {
        Realm realm = RealmMan.getRealm();
        // The query is asynchronous, so the returned results fill in later; newest connection time
        // comes first.
        RealmResults<LastConnectDevice> all = realm.where(LastConnectDevice.class).findAllSortedAsync("lastConnectTime", Sort.DESCENDING);
        return all;
    }

    public void saveConnectDevice(LastConnectDevice device) {

        Realm realm = RealmMan.getRealm();
        realm.beginTransaction();
        // Replaces any stored row whose address equals this one.
        realm.insertOrUpdate(device);
        realm.commitTransaction();
    }

    public synchronized LastConnectDevice getDeviceByAddress(String address) {
        LastConnectDevice lastConnectDevice;

        Realm realm = RealmMan.getRealm();
        realm.beginTransaction();
        // Matches addresses ending with the given text and returns only the first hit, or null
        // when none match.
        lastConnectDevice = realm.where(LastConnectDevice.class).endsWith("address", address).findFirst();
        realm.commitTransaction();

        return lastConnectDevice;
    }
}

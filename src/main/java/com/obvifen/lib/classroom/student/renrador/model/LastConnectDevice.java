/*
 * Persists one remembered device per address in Realm, with its display name and the time it was
 * last connected, so that reconnecting to the same address overwrites the earlier record.
 */
package com.obvifen.lib.classroom.student.renrador.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class LastConnectDevice extends RealmObject {
    /**
     * Primary key, so an insert-or-update with an existing address replaces that row.
     */
    @PrimaryKey
    private String address;
    private String deviceName;
    private Date lastConnectTime;

    /**
     * Realm builds managed instances through this no-argument constructor.
     */
    public LastConnectDevice() {

    }

    public LastConnectDevice(String deviceName, String address, Date connectTime) {
        super();
        this.deviceName = deviceName;
        this.address = address;
        this.lastConnectTime = connectTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getLastConnectTime() {
        return lastConnectTime;
    }

    public void setLastConnectTime(Date lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }
}

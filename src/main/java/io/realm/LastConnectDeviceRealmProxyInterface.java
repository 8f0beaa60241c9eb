/*
 * Realm accessor pairs for a stored device record: address, device name and last connection time
 * as a Date.
 */
package io.realm;

import java.util.Date;

public interface LastConnectDeviceRealmProxyInterface {
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$deviceName();
    public void realmSet$deviceName(String value);
    public Date realmGet$lastConnectTime();
    public void realmSet$lastConnectTime(Date value);
}

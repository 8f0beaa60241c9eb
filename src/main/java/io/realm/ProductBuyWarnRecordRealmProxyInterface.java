/*
 * Realm accessor pairs for a record id and a last trying-open time, both stored as strings.
 */
package io.realm;

public interface ProductBuyWarnRecordRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$lastTryingOpenTime();
    public void realmSet$lastTryingOpenTime(String value);
}

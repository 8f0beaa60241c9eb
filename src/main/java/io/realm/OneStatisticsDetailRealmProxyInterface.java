/*
 * Realm accessor pairs for one persisted statistics event record. All fields are strings except
 * create_time, a long. The field names use underscores, and Realm keeps them exactly in its
 * accessor names.
 */
package io.realm;

public interface OneStatisticsDetailRealmProxyInterface {
    public String realmGet$event_no();
    public void realmSet$event_no(String value);
    public String realmGet$fun_name();
    public void realmSet$fun_name(String value);
    public String realmGet$fun_page();
    public void realmSet$fun_page(String value);
    public String realmGet$user_role();
    public void realmSet$user_role(String value);
    public String realmGet$user_name();
    public void realmSet$user_name(String value);
    public String realmGet$user_id();
    public void realmSet$user_id(String value);
    /**
     * The only numeric field here. It is stored as a long and not as a Date.
     */
    public long realmGet$create_time();
    public void realmSet$create_time(long value);
    public String realmGet$app_version();
    public void realmSet$app_version(String value);
}

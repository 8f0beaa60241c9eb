/*
 * Realm's proxy uses these paired realmGet$/realmSet$ accessors to read and write each persisted
 * field of the UserClass model. All nine fields are strings, including the id and code fields. No
 * field links to another object.
 */
package io.realm;

public interface UserClassRealmProxyInterface {
    public String realmGet$classOriName();
    public void realmSet$classOriName(String value);
    public String realmGet$classId();
    public void realmSet$classId(String value);
    public String realmGet$className();
    public void realmSet$className(String value);
    public String realmGet$stageCode();
    public void realmSet$stageCode(String value);
    public String realmGet$stageName();
    public void realmSet$stageName(String value);
    public String realmGet$gradeId();
    public void realmSet$gradeId(String value);
    public String realmGet$gradeName();
    public void realmSet$gradeName(String value);
    public String realmGet$flag();
    public void realmSet$flag(String value);
    public String realmGet$tag();
    public void realmSet$tag(String value);
}

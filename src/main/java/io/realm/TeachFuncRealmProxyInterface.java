/*
 * Realm's proxy uses these paired realmGet$/realmSet$ accessors to read and write each persisted
 * field of the TeachFunc model. Most fields are strings, including versionCode. The exceptions are
 * background, an int, and two booleans.
 */
package io.realm;

public interface TeachFuncRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$startType();
    public void realmSet$startType(String value);
    public String realmGet$detail();
    public void realmSet$detail(String value);
    public String realmGet$webUrl();
    public void realmSet$webUrl(String value);
    public String realmGet$intro();
    public void realmSet$intro(String value);
    /**
     * Stored as a String here, not as a number, so any comparison of versions has to parse it
     * first.
     */
    public String realmGet$versionCode();
    public void realmSet$versionCode(String value);
    public String realmGet$icon();
    public void realmSet$icon(String value);
    public String realmGet$versionName();
    public void realmSet$versionName(String value);
    public String realmGet$subType();
    public void realmSet$subType(String value);
    public String realmGet$versionDesc();
    public void realmSet$versionDesc(String value);
    public String realmGet$flag();
    public void realmSet$flag(String value);
    public String realmGet$tag();
    public void realmSet$tag(String value);
    public String realmGet$funcName();
    public void realmSet$funcName(String value);
    public String realmGet$actType();
    public void realmSet$actType(String value);
    public String realmGet$appCmd();
    public void realmSet$appCmd(String value);
    /**
     * The only int field in this model.
     */
    public int realmGet$background();
    public void realmSet$background(int value);
    public String realmGet$news();
    public void realmSet$news(String value);
    public String realmGet$actTypeDesc();
    public void realmSet$actTypeDesc(String value);
    /**
     * For boolean fields the accessors keep the field name with its "is" prefix, so they read
     * realmGet$isProduct and realmGet$isClzApp.
     */
    public boolean realmGet$isProduct();
    public void realmSet$isProduct(boolean value);
    public String realmGet$author();
    public void realmSet$author(String value);
    public boolean realmGet$isClzApp();
    public void realmSet$isClzApp(boolean value);
}

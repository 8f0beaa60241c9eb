/*
 * Realm accessor pairs for the Subject fields id, name, flag and tag, all strings. Member links to
 * it.
 */
package io.realm;

public interface SubjectRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$flag();
    public void realmSet$flag(String value);
    public String realmGet$tag();
    public void realmSet$tag(String value);
}

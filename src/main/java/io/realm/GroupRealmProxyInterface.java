/*
 * Realm's proxy uses these paired realmGet$/realmSet$ accessors to read and write each persisted
 * field of the Group model. Every field has exactly one getter and one setter of the same type.
 * The fields are string identifiers and flags, two long timestamps, two int counters and a list of
 * members.
 */
package io.realm;

import com.obvifen.lib.homepage.contacts.model.Member;

public interface GroupRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$dataId();
    public void realmSet$dataId(String value);
    public String realmGet$groupName();
    public void realmSet$groupName(String value);
    public String realmGet$easeId();
    public void realmSet$easeId(String value);
    public String realmGet$flag();
    public void realmSet$flag(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$beTop();
    public void realmSet$beTop(String value);
    public String realmGet$block();
    public void realmSet$block(String value);
    public long realmGet$beTopTime();
    public void realmSet$beTopTime(long value);
    public long realmGet$blockTime();
    public void realmSet$blockTime(long value);
    public String realmGet$tag();
    public void realmSet$tag(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$masterId();
    public void realmSet$masterId(String value);
    /**
     * A RealmList of Member is a to-many link. Members are stored as their own objects, and the
     * group keeps references to them.
     */
    public RealmList<Member> realmGet$members();
    public void realmSet$members(RealmList<Member> value);
    public String realmGet$background();
    public void realmSet$background(String value);
    public int realmGet$studentNum();
    public void realmSet$studentNum(int value);
    public int realmGet$teacherNum();
    public void realmSet$teacherNum(int value);
}

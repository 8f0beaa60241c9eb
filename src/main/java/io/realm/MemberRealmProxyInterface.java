/*
 * Realm's proxy uses these paired realmGet$/realmSet$ accessors to read and write each persisted
 * field of the Member model. Most fields are strings. avatarColor is an int, beTopTime and
 * blockTime are longs, and subjects links to other stored objects.
 */
package io.realm;

import com.obvifen.lib.user.login.model.Subject;

public interface MemberRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$userCode();
    public void realmSet$userCode(String value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$easeId();
    public void realmSet$easeId(String value);
    public String realmGet$avatarUrl();
    public void realmSet$avatarUrl(String value);
    public String realmGet$userType();
    public void realmSet$userType(String value);
    public String realmGet$sex();
    public void realmSet$sex(String value);
    public String realmGet$flag();
    public void realmSet$flag(String value);
    public int realmGet$avatarColor();
    public void realmSet$avatarColor(int value);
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
    public String realmGet$groupIds();
    public void realmSet$groupIds(String value);
    /**
     * The subjects are stored as separate Subject objects, and this list holds links to them.
     * Subject's own accessors are in SubjectRealmProxyInterface.
     */
    public RealmList<Subject> realmGet$subjects();
    public void realmSet$subjects(RealmList<Subject> value);
}

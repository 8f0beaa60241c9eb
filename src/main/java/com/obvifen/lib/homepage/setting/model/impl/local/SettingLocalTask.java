/*
 * Writes a pin or do-not-disturb choice into the locally stored Group or Member with the given id,
 * inside one Realm transaction.
 */
package com.obvifen.lib.homepage.setting.model.impl.local;

import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;

import io.realm.Realm;

import java.util.Map;

public class SettingLocalTask {

    public static final int TYPE_BE_TOP = 1;
    public static final int TYPE_BLOCK = 2;

    /**
     * The flag is stored as "Y" or "N". Turning on also stores updateTime from the map: open with
     * updateTime "1500" gives "Y" and 1500. Turning off gives "N" and 0 and never reads the map.
     */
    public void saveConfig(Map<String, Object> map, String id, boolean isGroup, boolean open, int type) {
        String result = open ? "Y" : "N";
        long time = open ? Long.parseLong(map.get("updateTime").toString()) : 0;
        Realm mRealm = RealmMan.getRealm();
        // The transaction is committed even when no matching valid record exists, or when type is
        // neither constant. In those cases nothing changes.
        mRealm.beginTransaction();
        if (isGroup) {
            Group group = mRealm.where(Group.class).equalTo("id", id).findFirst();
            if (group != null && group.isValid()) {
                if (type == TYPE_BE_TOP) {
                    group.setBeTop(result);
                    group.setBeTopTime(time);
                } else if (type == TYPE_BLOCK) {
                    group.setBlock(result);
                    group.setBlockTime(time);
                }
            }
        } else {
            Member member = mRealm.where(Member.class).equalTo("id", id).findFirst();
            if (member != null && member.isValid()) {
                if (type == TYPE_BE_TOP) {
                    member.setBeTop(result);
                    member.setBeTopTime(time);
                } else if (type == TYPE_BLOCK) {
                    member.setBlock(result);
                    member.setBlockTime(time);
                }
            }
        }
        mRealm.commitTransaction();
    }
}

/*
 * Reads and writes the signed-in user's own Realm record, found by isMyself equal to 1.
 */
package com.obvifen.lib.homepage.myzone.model.impl.local;

import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.user.login.model.User;

import io.realm.Realm;

public class MyZoneLocalTask {

    public User getMySelf(){
        // findFirstAsync returns a result that may not be loaded yet, so callers read it through a
        // change listener rather than right away.
        return RealmMan.getRealm().where(User.class).equalTo("isMyself", Integer.valueOf(1))
                .findFirstAsync();
    }

    public void saveAvatar(String imgPath) {
        Realm realm = RealmMan.getRealm();
        realm.beginTransaction();
        // The user and the matching contact member are edited in one transaction, so they commit
        // together. The user record is expected to exist here.
        User user = realm.where(User.class).equalTo("isMyself", Integer.valueOf(1)).findFirst();
        user.setAvatarUrl(imgPath);

        Member memberRealm = realm.where(Member.class).equalTo("id", user.getId())
                .findFirst();
        if (memberRealm != null) {
            memberRealm.setAvatarUrl(imgPath);
        }
        realm.commitTransaction();
    }
}

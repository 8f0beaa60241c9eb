/*
 * Realm migration that changes no schema and only writes the old and new version numbers to the SD
 * card log. One shared instance is handed out through getInstance.
 */
package com.obvifen.lib.data.local;

import com.obvifen.base.log.LogMan;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Realm 数据库升级。各版本之间没有需要保留的数据结构变动：
 * 结构不兼容时由 RealmConfiguration 的 deleteRealmIfMigrationNeeded 重建数据库，这里只记录升级
 */
public class DBMigration implements RealmMigration {
    private static DBMigration instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized DBMigration getInstance() {
        if (instance == null) {
            instance = new DBMigration();
        }
        return instance;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Runs for every version step alike, since no version is checked.
        LogMan.writeToSdCard("DBMigration", "realm migrate " + oldVersion + " -> " + newVersion);
    }
}

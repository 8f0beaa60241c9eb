// Stand-in for Realm Java's io.realm.RealmMigration: given to a configuration to move stored data
// to a newer schema version. The stand-in keeps its data in memory for the life of the process,
// so no stored data is ever older than the schema and migrate is never called.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

// Stand-in for Realm Java's io.realm.DynamicRealm: the untyped Realm handed to a RealmMigration.
package io.realm;

public class DynamicRealm {
    DynamicRealm() {
    }
}

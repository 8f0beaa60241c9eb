// Stand-in for Realm Java's io.realm.RealmModel (the served Realm needs its native core, which does
// not run here): the marker type of the classes that a Realm stores.
package io.realm;

public interface RealmModel {
}

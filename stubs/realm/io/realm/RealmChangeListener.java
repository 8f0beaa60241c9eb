// Stand-in for Realm Java's io.realm.RealmChangeListener: told when a stored object or query result
// changes.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}

// Stand-in for Realm Java's io.realm.RealmObject: the base of the stored model classes. An object
// that a Realm returns is the stored object itself, so its setters change what is stored; it is
// valid until it is deleted. An object made with `new` is unmanaged and always valid.
package io.realm;

public abstract class RealmObject implements RealmModel {
    // transient: Gson and the store's field copying leave these out
    transient RealmStore realmStore;
    transient boolean realmDeleted;

    public final boolean isValid() {
        return realmStore == null || !realmDeleted;
    }

    /** Queries in this stand-in load at once, so an object is always loaded. */
    public final boolean isLoaded() {
        return true;
    }

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realmStore.delete(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (realmStore == null) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        realmStore.watch(this, getClass(), listener);
    }

    public final void removeChangeListener(RealmChangeListener listener) {
        if (realmStore != null) {
            realmStore.unwatch(this, listener);
        }
    }

    public final void removeChangeListeners() {
        if (realmStore != null) {
            realmStore.unwatch(this, null);
        }
    }
}

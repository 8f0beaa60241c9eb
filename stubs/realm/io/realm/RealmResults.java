// Stand-in for Realm Java's io.realm.RealmResults: the objects that a query found. The results
// follow later commits (they run their query again when the Realm has changed, as the calling
// thread sees it: RealmStore.visibleVersion). Results of an
// async query are empty and not loaded until the query has run on the calling thread's looper;
// then their change listeners are called.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> rows = Collections.emptyList();
    private long version;
    private boolean loaded;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    void load() {
        rows = query.select();
        version = realm.store.visibleVersion();
        loaded = true;
    }

    private List<E> rows() {
        if (loaded && version != realm.store.visibleVersion()) {
            load();
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store.watch(this, query.clazz, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store.unwatch(this, listener);
    }

    public void removeChangeListeners() {
        realm.store.unwatch(this, null);
    }

    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        for (E one : all) {
            realm.store.delete(one);
        }
        return !all.isEmpty();
    }
}

// Stand-in for Realm Java's io.realm.RealmQuery: conditions on the fields (read by reflection) of
// the stored objects of one class.
package io.realm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm realm;
    final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String field, Condition condition) {
        RealmStore.field(clazz, field);
        fields.add(field);
        conditions.add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return Objects.equals(v, value);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Integer value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                // Any Number field is compared by value through BigDecimal, so a long 5 or a
                // double 5.0 matches 5. A field of another type never matches, where Realm rejects
                // an Integer condition on a non-integer field with IllegalArgumentException.
                if (v instanceof Number && value != null) {
                    return new BigDecimal(v.toString()).compareTo(new BigDecimal(value)) == 0;
                }
                return v == null && value == null;
            }
        });
    }

    public RealmQuery<E> endsWith(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                // A field that is not a String never matches here. Realm refuses endsWith on such
                // a field.
                return v instanceof String && value != null && ((String) v).endsWith(value);
            }
        });
    }

    boolean matches(Object object) {
        for (int i = 0; i < conditions.size(); i++) {
            if (!conditions.get(i).matches(RealmStore.read(object, fields.get(i)))) {
                return false;
            }
        }
        return true;
    }

    List<E> select() {
        return realm.store.select(clazz, this, sortField, sortOrder);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, this);
        results.load();
        return results;
    }

    public RealmResults<E> findAllAsync() {
        final RealmResults<E> results = new RealmResults<>(realm, this);
        realm.store.deliver(results, new Runnable() {
            @Override
            public void run() {
                results.load();
            }
        });
        return results;
    }

    public RealmResults<E> findAllSortedAsync(String fieldName, Sort sortOrder) {
        RealmStore.field(clazz, fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return findAllAsync();
    }

    public E findFirst() {
        List<E> all = select();
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Gives the first match; when there is none, an object that is not valid (as Realm's async
     * query gives once it has run). The object's change listeners are called on the calling
     * thread's looper, as when Realm's async query has loaded.
     */
    public E findFirstAsync() {
        E first = findFirst();
        if (first == null) {
            first = realm.store.invalidObject(clazz);
        }
        realm.store.deliver(first, null);
        return first;
    }
}

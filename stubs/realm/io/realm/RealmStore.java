// Part of the stand-in for Realm Java (io.realm): the objects of one Realm file, kept in memory per
// path. Stored objects are plain instances of the model classes; copies in, queries and deletes
// read and write their fields by reflection. A write transaction holds the store's lock; a commit
// calls the change listeners of the classes it touched (on the looper of the thread that added
// them), a cancel puts back the objects and field values of its start. A thread with a looper sees
// another thread's commit (in the results it holds) once its looper has come to that commit,
// before the commit's change listeners, as a Realm on a looper thread is advanced; its own begin
// and commit show it the latest at once.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    /**
     * Objects live only in this process's memory, one store per path string, and nothing is
     * written to a file as Realm does, so their data is gone when the process ends and the lock
     * below orders only the threads of this process.
     */
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    static synchronized RealmStore get(String path) {
        RealmStore store = STORES.get(path);
        if (store == null) {
            store = new RealmStore();
            STORES.put(path, store);
        }
        return store;
    }

    private static final class Watch {
        final Object owner;
        final Class<?> table;
        final RealmChangeListener listener;
        final Handler handler;

        Watch(Object owner, Class<?> table, RealmChangeListener listener) {
            this.owner = owner;
            this.table = table;
            this.listener = listener;
            this.handler = callerHandler();
        }
    }

    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final Set<Class<?>> touched = new HashSet<>();
    private final List<Watch> watches = new CopyOnWriteArrayList<>();
    // state at the start of the open transaction, put back by cancel
    private Map<Class<?>, List<RealmModel>> savedTables;
    private IdentityHashMap<Object, Object[]> savedValues;
    private IdentityHashMap<RealmList<Object>, List<Object>> savedLists;
    volatile long version;
    // per looper, the version that its thread's results show
    private final Map<Looper, Long> seen = new HashMap<>();

    // ------------------------------------------------------------------ fields

    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> list = FIELDS.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            FIELDS.put(clazz, list);
        }
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object read(Object object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static void checkHasPrimaryKey(Class<?> clazz) {
        if (primaryKey(clazz) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ transactions

    void begin() {
        writeLock.lock();
        see(Looper.myLooper(), version);
        // A second begin on the thread that already holds the lock only raises the hold count and
        // takes no new snapshot, and the matching commit or cancel then just unlocks; Realm
        // instead throws IllegalStateException when beginTransaction is called inside an open
        // write transaction.
        if (writeLock.getHoldCount() == 1) {
            synchronized (this) {
                touched.clear();
                savedTables = new LinkedHashMap<>();
                savedValues = new IdentityHashMap<>();
                savedLists = new IdentityHashMap<>();
                for (Map.Entry<Class<?>, List<RealmModel>> e : tables.entrySet()) {
                    savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                    for (RealmModel o : e.getValue()) {
                        List<Field> fs = fields(o.getClass());
                        Object[] values = new Object[fs.size()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = get(fs.get(i), o);
                            if (values[i] instanceof RealmList) {
                                RealmList<Object> list = (RealmList<Object>) values[i];
                                savedLists.put(list, new ArrayList<>(list));
                            }
                        }
                        savedValues.put(o, values);
                    }
                }
            }
        }
    }

    private void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void commit() {
        checkInTransaction();
        if (writeLock.getHoldCount() == 1) {
            Set<Class<?>> changed;
            synchronized (this) {
                touchChangedFields();
                changed = new HashSet<>(touched);
                touched.clear();
                savedTables = null;
                savedValues = null;
                savedLists = null;
                version++;
            }
            final long committed = version;
            see(Looper.myLooper(), committed);
            synchronized (seen) {
                for (final Looper looper : seen.keySet()) {
                    new Handler(looper).post(new Runnable() {
                        @Override
                        public void run() {
                            see(looper, committed);
                        }
                    });
                }
            }
            for (final Watch w : watches) {
                if (changed.contains(w.table)) {
                    w.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (watches.contains(w)) {
                                w.listener.onChange(w.owner);
                            }
                        }
                    });
                }
            }
        }
        writeLock.unlock();
    }

    /** Stored objects whose fields (or lists) were set directly since begin count as changed. */
    private void touchChangedFields() {
        for (Map.Entry<Object, Object[]> e : savedValues.entrySet()) {
            List<Field> fs = fields(e.getKey().getClass());
            for (int i = 0; i < fs.size(); i++) {
                Object now = get(fs.get(i), e.getKey());
                Object then = e.getValue()[i];
                boolean same = now instanceof RealmModel || then instanceof RealmModel ? now == then
                        : now instanceof RealmList && now == then ? now.equals(savedLists.get(now))
                        : Objects.equals(now, then);
                if (!same) {
                    touched.add(e.getKey().getClass());
                    break;
                }
            }
        }
    }

    void cancel() {
        checkInTransaction();
        if (writeLock.getHoldCount() == 1) {
            synchronized (this) {
                for (List<RealmModel> table : tables.values()) {
                    for (RealmModel o : table) {
                        if (!savedValues.containsKey(o) && o instanceof RealmObject) {
                            ((RealmObject) o).realmDeleted = true;
                        }
                    }
                }
                for (Map.Entry<Object, Object[]> e : savedValues.entrySet()) {
                    List<Field> fs = fields(e.getKey().getClass());
                    for (int i = 0; i < fs.size(); i++) {
                        set(fs.get(i), e.getKey(), e.getValue()[i]);
                    }
                    if (e.getKey() instanceof RealmObject) {
                        ((RealmObject) e.getKey()).realmDeleted = false;
                    }
                }
                for (Map.Entry<RealmList<Object>, List<Object>> e : savedLists.entrySet()) {
                    e.getKey().clear();
                    e.getKey().addAll(e.getValue());
                }
                tables = savedTables;
                touched.clear();
                savedTables = null;
                savedValues = null;
                savedLists = null;
            }
        }
        writeLock.unlock();
    }

    // ------------------------------------------------------------------ writes

    private List<RealmModel> table(Class<?> clazz) {
        List<RealmModel> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    <E extends RealmModel> E copyIn(E object, boolean update) {
        checkInTransaction();
        synchronized (this) {
            return copy(object, update, new IdentityHashMap<Object, Object>());
        }
    }

    private <E extends RealmModel> E copy(E object, boolean update, IdentityHashMap<Object, Object> done) {
        if (object instanceof RealmObject && ((RealmObject) object).realmStore == this) {
            return object;
        }
        Class<?> clazz = object.getClass();
        Field pk = primaryKey(clazz);
        E target = null;
        if (pk != null) {
            Object key = get(pk, object);
            for (RealmModel one : table(clazz)) {
                if (key == null ? get(pk, one) == null : key.equals(get(pk, one))) {
                    target = (E) one;
                    break;
                }
            }
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
            }
        }
        boolean fresh = target == null;
        if (fresh) {
            target = (E) newInstance(clazz);
        }
        done.put(object, target);
        for (Field f : fields(clazz)) {
            Object value = get(f, object);
            if (value instanceof RealmModel) {
                value = done.containsKey(value) ? done.get(value) : copy((RealmModel) value, update, done);
            } else if (value instanceof RealmList || (value == null && f.getType() == RealmList.class)) {
                Object old = get(f, target);
                RealmList<Object> list = old instanceof RealmList && !fresh ? (RealmList<Object>) old : new RealmList<>();
                List<Object> items = value == null ? Collections.emptyList() : new ArrayList<Object>((RealmList<?>) value);
                list.clear();
                for (Object item : items) {
                    if (item instanceof RealmModel) {
                        item = done.containsKey(item) ? done.get(item) : copy((RealmModel) item, update, done);
                    }
                    list.add(item);
                }
                list.owner = target instanceof RealmObject ? (RealmObject) target : null;
                value = list;
            }
            set(f, target, value);
        }
        if (fresh) {
            table(clazz).add(target);
            if (target instanceof RealmObject) {
                ((RealmObject) target).realmStore = this;
            }
        }
        touched.add(clazz);
        return target;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + clazz, e);
        }
    }

    /** A managed object of the class that is not (or no longer) in the store: not valid. */
    <E extends RealmModel> E invalidObject(Class<E> clazz) {
        E object = (E) newInstance(clazz);
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmStore = this;
            ((RealmObject) object).realmDeleted = true;
        }
        return object;
    }

    void delete(RealmModel object) {
        checkInTransaction();
        synchronized (this) {
            if (!table(object.getClass()).remove(object)) {
                return;
            }
            touched.add(object.getClass());
            if (object instanceof RealmObject) {
                ((RealmObject) object).realmDeleted = true;
            }
            // links to a deleted object go too
            for (List<RealmModel> table : tables.values()) {
                for (RealmModel o : table) {
                    for (Field f : fields(o.getClass())) {
                        Object value = get(f, o);
                        if (value == object) {
                            set(f, o, null);
                            touched.add(o.getClass());
                        } else if (value instanceof RealmList) {
                            RealmList<?> list = (RealmList<?>) value;
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (list.get(i) == object) {
                                    list.remove(i);
                                    touched.add(o.getClass());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Deletes every object of the class, or of every class when clazz is null. */
    void deleteAll(Class<?> clazz) {
        checkInTransaction();
        List<RealmModel> all = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Class<?>, List<RealmModel>> e : tables.entrySet()) {
                if (clazz == null || e.getKey() == clazz) {
                    all.addAll(e.getValue());
                }
            }
            if (clazz != null) {
                touched.add(clazz);
            }
        }
        for (RealmModel one : all) {
            delete(one);
        }
    }

    // ------------------------------------------------------------------ reads

    synchronized <E extends RealmModel> List<E> select(Class<E> clazz, RealmQuery<E> query, final String sortField,
                                                       final Sort sortOrder) {
        List<E> found = new ArrayList<>();
        List<RealmModel> table = tables.get(clazz);
        if (table != null) {
            for (RealmModel one : table) {
                if (query.matches(one)) {
                    found.add((E) one);
                }
            }
        }
        if (sortField != null) {
            Collections.sort(found, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    Comparable x = (Comparable) read(a, sortField);
                    Comparable y = (Comparable) read(b, sortField);
                    int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return sortOrder == Sort.DESCENDING ? -c : c;
                }
            });
        }
        return found;
    }

    // ------------------------------------------------------------------ listeners

    /** The version that the calling thread's results show: the latest on a thread without a looper. */
    long visibleVersion() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            return version;
        }
        synchronized (seen) {
            Long v = seen.get(looper);
            if (v == null) {
                v = version;
                seen.put(looper, v);
            }
            return v;
        }
    }

    private void see(Looper looper, long v) {
        if (looper != null) {
            synchronized (seen) {
                Long had = seen.get(looper);
                if (had == null || had < v) {
                    seen.put(looper, v);
                }
            }
        }
    }

    static Handler callerHandler() {
        Looper looper = Looper.myLooper();
        // On a thread without a looper the listener is posted to the main looper; Realm instead
        // refuses to add change listeners on such a thread and throws IllegalStateException.
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    void watch(Object owner, Class<?> table, RealmChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        watches.add(new Watch(owner, table, listener));
    }

    /** Removes the owner's listener, or all its listeners when listener is null. */
    void unwatch(Object owner, RealmChangeListener listener) {
        for (Watch w : watches) {
            if (w.owner == owner && (listener == null || w.listener == listener)) {
                watches.remove(w);
            }
        }
    }

    /**
     * As when an async query has run: on the calling thread's looper, runs load (if any) and then
     * calls the listeners that the owner has by then.
     */
    void deliver(final Object owner, final Runnable load) {
        callerHandler().post(new Runnable() {
            @Override
            public void run() {
                if (load != null) {
                    load.run();
                }
                for (Watch w : watches) {
                    if (w.owner == owner) {
                        w.listener.onChange(owner);
                    }
                }
            }
        });
    }
}

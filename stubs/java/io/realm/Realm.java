// Stand-in for io.realm.Realm (Realm; its native store is Android-only): an in-memory object store with queries, write transactions and change listeners.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    private static final Object STORE_LOCK = new Object();
    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final List<Listener> LISTENERS = new ArrayList<>();
    private static volatile long version;

    private volatile boolean closed;
    private boolean inTransaction;

    private static final class Listener {
        final Realm realm;
        final Object target;
        final RealmChangeListener<Object> listener;
        final Handler handler;
        /** What the listener last saw of its target; as in Realm, it is told only of changes. */
        String seen;

        Listener(Realm realm, Object target, RealmChangeListener<Object> listener, Handler handler) {
            this.realm = realm;
            this.target = target;
            this.listener = listener;
            this.handler = handler;
            this.seen = state(target, 2);
        }
    }

    private Realm() {
    }

    /** The store lives in memory for the life of the process; nothing is read from disk. */
    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        // Gives a new instance on every call, with no tie to a thread, whereas real Realm hands
        // back one reference-counted instance per thread and throws when an instance is used from
        // another thread.
        return new Realm();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (inTransaction) {
            commitTransaction();
        }
        closed = true;
        synchronized (LISTENERS) {
            for (Iterator<Listener> it = LISTENERS.iterator(); it.hasNext(); ) {
                if (it.next().realm == this) {
                    it.remove();
                }
            }
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        // Calling this again while a transaction is already open takes the reentrant lock a second
        // time, whereas real Realm throws IllegalStateException.
        WRITE_LOCK.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction");
        }
        inTransaction = false;
        version++;
        WRITE_LOCK.unlock();
        notifyListeners();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void insertOrUpdate(RealmModel object) {
        store(object);
    }

    public void insertOrUpdate(Iterable<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            store(object);
        }
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // A class without a @PrimaryKey field gets a new row on every call here, whereas real
        // Realm throws IllegalArgumentException for such a class.
        return store(object);
    }

    /** A detached copy: changing it does not change the store. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        // Accepts any object and copies its stored fields one level deep, so linked objects and
        // lists are shared with the source. Real Realm also copies the objects it links to, and
        // throws IllegalArgumentException for an unmanaged or deleted object.
        return copyOf(object);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        for (Object o : table(clazz)) {
            deleteObject(o);
        }
    }

    // ---- the store ----

    static long version() {
        return version;
    }

    private static void requireWrite() {
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> table(Class<E> clazz) {
        synchronized (STORE_LOCK) {
            List<Object> t = TABLES.get(clazz);
            return t == null ? new ArrayList<E>() : new ArrayList<>((List<E>) (List<?>) t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E store(E object) {
        requireWrite();
        Class<?> clazz = object.getClass();
        Field pk = primaryKey(clazz);
        synchronized (STORE_LOCK) {
            List<Object> t = TABLES.get(clazz);
            if (t == null) {
                t = new ArrayList<>();
                TABLES.put(clazz, t);
            }
            for (Object row : t) {
                if (row == object) {
                    return object;
                }
            }
            if (pk != null) {
                Object key = read(pk, object);
                for (Object row : t) {
                    Object rowKey = read(pk, row);
                    if (key == null ? rowKey == null : key.equals(rowKey)) {
                        copyFields(object, row);
                        return (E) row;
                    }
                }
            }
            E row = newInstance((Class<E>) clazz);
            // Field values are copied as references, so linked objects are not added to their own
            // tables here, whereas real Realm stores them as well.
            copyFields(object, row);
            if (row instanceof RealmObject) {
                ((RealmObject) row).managed = true;
            }
            t.add(row);
            return row;
        }
    }

    static void deleteObject(Object object) {
        requireWrite();
        synchronized (STORE_LOCK) {
            List<Object> t = TABLES.get(object.getClass());
            if (t != null) {
                for (Iterator<Object> it = t.iterator(); it.hasNext(); ) {
                    if (it.next() == object) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        if (object instanceof RealmObject) {
            ((RealmObject) object).deleted = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copyOf(E object) {
        E copy = newInstance((Class<E>) object.getClass());
        copyFields(object, copy);
        return copy;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    private static void copyFields(Object from, Object to) {
        for (Field f : fields(from.getClass()).values()) {
            try {
                f.set(to, f.get(from));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The stored fields of a class: not static, not transient, not @Ignore. */
    private static Map<String, Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            Map<String, Field> map = FIELDS.get(clazz);
            if (map == null) {
                map = new HashMap<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)
                                || map.containsKey(f.getName())) {
                            continue;
                        }
                        f.setAccessible(true);
                        map.put(f.getName(), f);
                    }
                }
                FIELDS.put(clazz, map);
            }
            return map;
        }
    }

    static Field field(Class<?> clazz, String name) {
        Field f = fields(clazz).get(name);
        if (f == null) {
            throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
        }
        return f;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object read(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- change listeners ----

    @SuppressWarnings("unchecked")
    static void addListener(Realm realm, Object target, RealmChangeListener<?> listener) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Change listeners can only be added on a thread with a Looper.");
        }
        synchronized (LISTENERS) {
            LISTENERS.add(new Listener(realm, target, (RealmChangeListener<Object>) listener, new Handler(looper)));
        }
    }

    /** The rows (or the object) a listener watches, with their stored fields, to tell a change. */
    private static String state(Object target, int depth) {
        if (target == null || depth < 0) {
            return String.valueOf(target);
        }
        StringBuilder out = new StringBuilder();
        if (target instanceof Iterable) {
            for (Object row : (Iterable<?>) target) {
                out.append(state(row, depth)).append(';');
            }
        } else if (target instanceof RealmModel) {
            out.append(System.identityHashCode(target)).append('{');
            for (Field f : fields(target.getClass()).values()) {
                out.append(state(read(f, target), depth - 1)).append(',');
            }
            out.append('}');
        } else {
            out.append(target);
        }
        return out.toString();
    }

    static void removeListeners(Object target) {
        synchronized (LISTENERS) {
            for (Iterator<Listener> it = LISTENERS.iterator(); it.hasNext(); ) {
                if (it.next().target == target) {
                    it.remove();
                }
            }
        }
    }

    private static void notifyListeners() {
        List<Listener> copy;
        synchronized (LISTENERS) {
            copy = new ArrayList<>(LISTENERS);
        }
        for (final Listener l : copy) {
            l.handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (LISTENERS) {
                        if (!LISTENERS.contains(l)) {
                            return;
                        }
                    }
                    if (l.target instanceof RealmResults && !((RealmResults<?>) l.target).isValid()) {
                        return;
                    }
                    if (l.target instanceof RealmObject && !((RealmObject) l.target).isValid()) {
                        return;
                    }
                    String now = state(l.target, 2);
                    if (now.equals(l.seen)) {
                        return;
                    }
                    l.seen = now;
                    l.listener.onChange(l.target);
                }
            });
        }
    }
}

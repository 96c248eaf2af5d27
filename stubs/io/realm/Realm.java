// Stand-in for Realm Java's io.realm.Realm (io.realm:realm-android-library), written from its
// callers. Realm's served library cannot load its native code (librealm-jni) on a desktop JVM, so
// this keeps the objects in memory, one store per process: createObject, where, transactions.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm {

    /**
     * Shared by every thread and held only in memory, unlike Realm, whose instances are
     * thread-confined and persisted to a file.
     */
    private static Realm defaultInstance;

    private final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private boolean inTransaction;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return defaultInstance;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(objects(clazz));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
        object.realm = this;
        objects(clazz).add(object);
        return object;
    }

    /**
     * No check for an open transaction, unlike Realm, which throws.
     */
    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    void delete(RealmObject object) {
        checkInTransaction();
        objects(object.getClass()).remove(object);
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> objects(Class<E> clazz) {
        return (List<E>) store.computeIfAbsent(clazz, k -> new ArrayList<>());
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}

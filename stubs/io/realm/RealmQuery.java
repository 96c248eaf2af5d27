// Stand-in for Realm Java's io.realm.RealmQuery, written from its callers: equalTo(field, value)
// reads the model's field by reflection; findAll() gives live results.
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public final class RealmQuery<E extends RealmObject> {

    private final List<E> objects;
    private Predicate<E> condition = object -> true;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    /**
     * Unknown field names fail only when a stored object is tested, unlike Realm, which throws
     * here.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        condition = condition.and(object -> Objects.equals(read(object, fieldName), value));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects, condition);
    }

    private static Object read(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in " + object.getClass().getName(), e);
        }
    }
}

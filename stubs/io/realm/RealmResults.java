// Stand-in for Realm Java's io.realm.RealmResults, written from its callers (iterated, get, size,
// isEmpty): a live list of the store's objects that match the query.
package io.realm;

import java.util.AbstractList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects;
    private final Predicate<E> condition;

    RealmResults(List<E> objects, Predicate<E> condition) {
        this.objects = objects;
        this.condition = condition;
    }

    @Override
    public E get(int index) {
        return matches().get(index);
    }

    @Override
    public int size() {
        return matches().size();
    }

    private List<E> matches() {
        return objects.stream().filter(condition).collect(Collectors.toList());
    }
}

// Stand-in for Realm Java's io.realm.RealmObject, the base of the app's models (BlokedNumbers,
// CallHistory), written from its callers: deleteFromRealm() removes an object made by createObject.
package io.realm;

public abstract class RealmObject {

    Realm realm;

    public final void deleteFromRealm() {
        realm.delete(this);
    }
}

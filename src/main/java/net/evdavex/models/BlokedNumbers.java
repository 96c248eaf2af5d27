package net.evdavex.models;

import io.realm.RealmObject;

/**
 * A blocked number in Realm, with the name shown for it.
 */
public class BlokedNumbers extends RealmObject {
    private String number;
    private String name;

    public BlokedNumbers() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }
}

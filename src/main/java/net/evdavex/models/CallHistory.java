package net.evdavex.models;

import io.realm.RealmObject;

/**
 * One call in Realm. date is "yyyy-MM-dd HH:mm:ss"; color "red" marks the entry in the list.
 */
public class CallHistory extends RealmObject {
    private String number;
    private String name;
    private String date;
    private String color;

    public CallHistory() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}

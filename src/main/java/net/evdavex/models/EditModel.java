package net.evdavex.models;

/**
 * A name-change request as stored in Firebase: the name, an id and the request date.
 */
public class EditModel {
    private String name;
    private String id;
    private String date;

    public EditModel(String name, String id, String date) {
        this.name = name;
        this.id = id;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }
}

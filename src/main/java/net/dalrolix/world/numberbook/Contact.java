package net.dalrolix.world.numberbook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One name saved for a number, with the server's id for that name.
 */
public class Contact {
    public String name;
    public String id;

    /**
     * Parses a JSON array of names. An object entry gives "name" and "nameId"; a plain string
     * entry is the name itself and has no id. For example, [{"name":"Ali","nameId":"7"},"Sara"]
     * gives Ali (id 7) and Sara (id null).
     */
    public static List<Contact> PareseToUsersList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Contact contact = new Contact();
            JSONObject entry = array.optJSONObject(i);
            if (entry != null) {
                contact.name = entry.getString("name");
                contact.id = entry.optString("nameId", null);
            } else {
                contact.name = array.getString(i);
            }
            contacts.add(contact);
        }
        return contacts;
    }
}

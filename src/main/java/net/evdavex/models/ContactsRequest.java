/*
 * A plain bean of getters and setters: contacts stays null until setContacts runs, and each
 * entry's name and mobile stay null until set; nothing here checks a number's format or removes
 * duplicates.
 */
package net.evdavex.models;

import java.util.List;

/**
 * The device contacts as a list of name and mobile pairs.
 */
public class ContactsRequest {
    private List<Contact> contacts;

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public static class Contact {
        private String name;
        private String mobile;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}

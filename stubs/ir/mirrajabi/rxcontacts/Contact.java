// Stand-in for RxContacts' ir.mirrajabi.rxcontacts.Contact, written from its caller ContactsUtils
// (getRxContacts sorts them, so a Contact is Comparable by display name). The first commit's
// ir/mirrajabi/rxcontacts/R.java (in src/main/java) is left as it is.
package ir.mirrajabi.rxcontacts;

public class Contact implements Comparable<Contact> {

    private final String displayName;

    Contact(String displayName) {
        this.displayName = displayName == null ? "" : displayName;
    }

    @Override
    public int compareTo(Contact other) {
        return displayName.compareTo(other.displayName);
    }
}

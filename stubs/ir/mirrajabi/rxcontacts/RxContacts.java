// Stand-in for RxContacts' ir.mirrajabi.rxcontacts.RxContacts (the RxJava 2 fork), written from its
// caller ContactsUtils.getRxContacts: fetch(Context) emits the device's contacts, each with its
// display name and phone numbers, read through ContactsContract when subscribed.
package ir.mirrajabi.rxcontacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RxContacts {

    private RxContacts() {
    }

    public static Observable<Contact> fetch(Context context) {
        return Observable.defer(() -> Observable.fromIterable(read(context.getContentResolver())));
    }

    private static Collection<Contact> read(ContentResolver resolver) {
        Map<Long, Contact> contacts = new LinkedHashMap<>();
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                contacts.put(cursor.getLong(0), new Contact(cursor.getString(1)));
            }
        }
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Contact contact = contacts.get(cursor.getLong(0));
                if (contact != null) {
                    contact.phoneNumbers.add(cursor.getString(1));
                }
            }
        }
        return contacts.values();
    }
}

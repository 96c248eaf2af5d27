// Stand-in for RxContacts' ir.mirrajabi.rxcontacts.RxContacts (the RxJava 2 fork), written from its
// caller ContactsUtils.getRxContacts: fetch(Context) emits the device's contacts, each with its
// display name, read through ContactsContract when subscribed.
package ir.mirrajabi.rxcontacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public final class RxContacts {

    private RxContacts() {
    }

    public static Observable<Contact> fetch(Context context) {
        return Observable.defer(() -> Observable.fromIterable(read(context.getContentResolver())));
    }

    private static List<Contact> read(ContentResolver resolver) {
        List<Contact> contacts = new ArrayList<>();
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0)));
            }
        }
        return contacts;
    }
}

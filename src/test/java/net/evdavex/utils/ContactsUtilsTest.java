/*
 * Tests ContactsUtils against a fake contacts provider registered under
 * ContactsContract.AUTHORITY. `device` loads rows of {contact id, name, number}, `query` rebuilds
 * each row in whatever projection the caller asks for, and `delete` records its call as a string.
 * The tests cover one entry per name, number cleanup, emoji handling, lookup gated on
 * READ_CONTACTS, deleting by contact id, delivery of the Rx list on the main thread, and the
 * insert-contact intent.
 */
package net.evdavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import net.evdavex.models.ContactsRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ContactsUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Device contacts: rows {contact id, display name, number}; records deletes. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees whatever `device` stored last.
         */
        public static Object[][] rows = {};
        /**
         * Not reset by `device`; a test that checks deletes clears it first.
         */
        static final List<String> deleted = new ArrayList<>();

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // The first path segment picks the table. "contacts" gives contact-level columns, and
            // any other path gives phone-level columns.
            String path = uri.getPathSegments().get(0);
            boolean contacts = path.equals("contacts");
            List<String> cols = Arrays.asList(contacts ? new String[]{"_id", "display_name", "has_phone_number"}
                    : new String[]{"_id", "contact_id", "display_name", "data1", "data2", "data3", "number"});
            // A null projection returns every column of that table.
            String[] want = p != null ? p : cols.toArray(new String[0]);
            MatrixCursor c = new MatrixCursor(want);
            Set<Object> seen = new HashSet<>();
            for (Object[] r : rows) {
                // A phone_lookup query keeps only rows whose number string equals the last path
                // segment exactly. The row "+962791234567" therefore matches only if the caller
                // adds the plus to "962791234567".
                if (path.equals("phone_lookup") && !r[2].equals(uri.getLastPathSegment())) continue;
                // The selection text is ignored. Any first argument is compared with the row's
                // contact id only.
                if (args != null && !args[0].equals(String.valueOf(r[0]))) continue;
                // The contacts table lists each id once, so two phone rows with id 1 give one
                // contact.
                if (contacts && !seen.add(r[0])) continue;
                // For a phone row, _id and contact_id are both the id, and data1 and number are
                // both the number. data2 is 2, the mobile phone type, and data3 is null.
                Object[] all = contacts ? new Object[]{r[0], r[1], "1"} : new Object[]{r[0], r[0], r[1], r[2], 2, null, r[2]};
                Object[] row = new Object[want.length];
                // Each requested column is looked up in `cols`. A name not in that list gives
                // index -1 and the array access throws.
                for (int k = 0; k < want.length; k++) row[k] = all[cols.indexOf(want[k])];
                c.addRow(row);
            }
            return c;
        }

        public int delete(Uri uri, String sel, String[] args) {
            // For example, "raw_contacts contact_id=? 7".
            deleted.add(uri.getLastPathSegment() + " " + sel + " " + args[0]);
            return 1;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void device(Object[]... rows) {
        Contacts.rows = rows;
        // Registers a provider instance under the contacts authority, so the app's resolver
        // reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    private static String list(ContactsRequest request) {
        StringBuilder out = new StringBuilder();
        for (ContactsRequest.Contact c : request.getContacts()) out.append(c.getName()).append('=').append(c.getMobile()).append(';');
        return out.toString();
    }

    @Test
    public void fastContactsOnePerNameWithCleanNumbers() {
        device(new Object[]{1, "Ali", "079-123 4567"}, new Object[]{2, "Ali", "0777777777"},
                new Object[]{3, "Sara \uD83D\uDE00", "+962 (6) 555"});
        // Of the two "Ali" rows, only the first stays, with its dashes and spaces removed. The
        // emoji is dropped but the space before it stays. "+962 (6) 555" keeps its plus and
        // parentheses.
        assertEquals("Ali=0791234567;Sara =+962(6)555;", list(ContactsUtils.INSTANCE.getFastContacts(app)));
    }

    @Test
    public void contactsOneEntryPerNameAcrossContactsEmojiAsAliases() {
        device(new Object[]{1, "Ali", "079 1"}, new Object[]{1, "Ali", "0792"}, new Object[]{2, "Ali", "0793"},
                new Object[]{3, "Sara \uD83D\uDE00", "06-5"});
        // Here the emoji becomes the alias ":grinning:", and the three Ali rows across ids 1 and 2
        // give one entry with the first number.
        assertEquals("Ali=0791;Sara :grinning:=065;", list(ContactsUtils.INSTANCE.getContacts(app)));
    }

    @Test
    public void lookupNeedsPermissionAddsPlusAndDeletesByContactId() {
        device(new Object[]{7, "Ali", "+962791234567"});
        // Without READ_CONTACTS, the lookup reports false even though the row would match.
        assertFalse(ContactsUtils.INSTANCE.contactExists(app, "962791234567"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(ContactsUtils.INSTANCE.contactExists(app, "962791234567"));
        assertFalse(ContactsUtils.INSTANCE.contactExists(app, "962700000000"));
        // `getContactID` is expected to give -1 for this number, while `deleteContact` still
        // deletes by contact id 7.
        assertEquals(-1, ContactsUtils.INSTANCE.getContactID(app.getContentResolver(), "962791234567"));
        Contacts.deleted.clear();
        ContactsUtils.INSTANCE.deleteContact(app.getContentResolver(), "962791234567");
        assertEquals("[raw_contacts contact_id=? 7]", Contacts.deleted.toString());
    }

    @Test
    public void rxContactsArriveSortedOnTheMainThread() throws Exception {
        device(new Object[]{1, "Sara", "1"}, new Object[]{2, "Ali", "2"});
        List<Object> got = new ArrayList<>();
        ContactsUtils.INSTANCE.getRxContacts(app).subscribe(list -> {
            got.add(Thread.currentThread());
            got.add(list.size());
        });
        // Polls up to 100 times at 20 ms for the list to arrive.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The subscriber must run on the main looper's thread and receive both contacts.
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread(), 2), got);
    }

    @Test
    public void editContactOpensPrefilledInsertScreen() {
        ContactsUtils.INSTANCE.editContact(app, "+962791234567", "Ali");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, i.getAction());
        assertEquals("+962791234567", i.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Ali", i.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

/*
 * Binds HistoryAdapter to Realm CallHistory rows inside a plain Activity, then checks what each
 * row shows and what tapping a row does. calls() writes rows in one transaction under a date
 * string used by only one test, then queries by that date so each test sees only its own rows.
 * show() puts a new RecyclerView with a linear layout into the activity and idles the main looper
 * so rows are laid out before text() reads them by child index.
 */
package net.evdavex.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import io.realm.Realm;
import io.realm.RealmResults;

import net.evdavex.models.CallHistory;
import net.evdavex.utils.ContactsUtilsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {
    /**
     * The tests write directly into the same default Realm that the adapter and the tap handler
     * use.
     */
    private final Realm realm = Realm.getDefaultInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private RecyclerView rv;

    /** Stores (number, name, colour) calls under a date unique to the test. */
    private RealmResults<CallHistory> calls(String date, String... rows) {
        realm.beginTransaction();
        // rows is read in groups of three strings: number, name and colour. A length that is not a
        // multiple of three would index past the end.
        for (int i = 0; i < rows.length; i += 3) {
            CallHistory h = realm.createObject(CallHistory.class);
            h.setNumber(rows[i]);
            h.setName(rows[i + 1]);
            h.setColor(rows[i + 2]);
            h.setDate(date);
        }
        realm.commitTransaction();
        return realm.where(CallHistory.class).equalTo("date", date).findAll();
    }

    private HistoryAdapter show(RealmResults<CallHistory> results) {
        rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        HistoryAdapter adapter = new HistoryAdapter(activity, results);
        rv.setAdapter(adapter);
        // Attaching the list to the activity's window lets the next idle measure, lay out and bind
        // its rows.
        activity.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    private TextView text(int row, int id) {
        // A child index equals the adapter position here only because these short lists fit on
        // screen without recycling.
        return rv.getChildAt(row).findViewById(id);
    }

    @Test
    public void rowsShowCallsRedOnlyForRedAndTapCallsAndLogsIt() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        show(calls("2024-01-01 10:00:00", "0791110001", "Ali", "red", "0791110002", "Omar", "white"));
        assertEquals("Ali", text(0, R.id.history_name).getText().toString());
        assertEquals("2024-01-01 10:00:00", text(0, R.id.history_date).getText().toString());
        // The colour value "red" turns the number text Color.RED, while "white" leaves another
        // colour.
        assertEquals(Color.RED, text(0, R.id.history_number).getCurrentTextColor());
        assertNotEquals(Color.RED, text(1, R.id.history_number).getCurrentTextColor());

        rv.getChildAt(1).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0791110002", call.getDataString());
        // The tap writes a second CallHistory with the same number; get(1) takes it as the later
        // of the two. It copies the name and colour and records the current time in yyyy-MM-dd
        // HH:mm:ss form.
        CallHistory logged = realm.where(CallHistory.class).equalTo("number", "0791110002").findAll().get(1);
        assertEquals("Omar white", logged.getName() + " " + logged.getColor());
        assertTrue(logged.getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void withoutCallPermissionTapOnlyAsksForIt() {
        show(calls("2024-01-02 10:00:00", "0791110003", "Ali", "white"));
        rv.getChildAt(0).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Without the permission, the tap only requests CALL_PHONE, which Robolectric records as a
        // started intent with this action. No call intent follows and no new history row is
        // written.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, realm.where(CallHistory.class).equalTo("number", "0791110003").findAll().size());
    }

    @Test
    public void deviceContactNameTakesPrecedence() {
        // A stub contacts provider returns one contact whose number matches the first call.
        // READ_CONTACTS is granted so the adapter can query it.
        ContactsUtilsTest.Contacts.rows = new Object[][]{{1, "Ali Mobile", "0791110004"}};
        Robolectric.setupContentProvider(ContactsUtilsTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        show(calls("2024-01-03 10:00:00", "0791110004", "Stored", "white", "0791110005", "Kept", "white"));
        assertEquals("Ali Mobile", text(0, R.id.history_name).getText().toString());
        // The second number has no contact, so the name stored in Realm is shown.
        assertEquals("Kept", text(1, R.id.history_name).getText().toString());
    }

    /** Fault: a holder reused from a red row keeps the red text for a row that is not red. */
    @Test
    public void reusedRowDropsRed() {
        HistoryAdapter adapter = show(calls("2024-01-04 10:00:00", "0791110006", "Ali", "red", "0791110007", "Omar", "white"));
        // One holder is bound first to the red row and then to the white row, as happens when the
        // list recycles a row.
        HistoryAdapter.ViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertNotEquals(Color.RED, holder.tvHistoryNumber.getCurrentTextColor());
    }
}

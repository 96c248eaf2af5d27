/*
 * Fills the search log by opening NewResultActivity with name-search extras, then drives
 * LogActivity. Its rows list each search with its first name and number. Each row's overflow menu
 * dials, texts or deletes that number. The log is read from CashingSqlitOpenHelper, the same store
 * the result screen writes, so a deletion is checked both in the list and in the stored log.
 */
package net.dalrolix.world.numberbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import net.evdavex.rest.request.CashingSqlitOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /** Opens NewResultActivity as SearchByNameResult does, which caches the search for the log. */
    private void search(String number, String... names) throws InterruptedException {
        // Each name becomes an object whose nameId is its index, so two names get nameIds 0 and 1.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < names.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"name\":\"").append(names[i]).append("\",\"nameId\":\"")
                    .append(i).append("\",\"netName\":\"Zain\",\"phoneCountry\":\"Jordan\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewResultActivity.class)
                .putExtra("names", json + "]").putExtra("number", number).putExtra("code", "962")
                .putExtra("isname", true).putExtra("cname", "Jordan").putExtra("type", "0");
        // The size is taken before the launch so the loop below can tell when this search's entry
        // has been added.
        int before = log().size();
        Robolectric.buildActivity(NewResultActivity.class, intent).setup();
        // Polls with real sleeps for up to 100 × 50 ms = 5 seconds, until the log has grown and
        // its first entry has a name. On timeout it simply returns, and the caller's asserts fail.
        for (int i = 0; i < 100 && (log().size() == before || log().get(0).getName() == null); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Reads the stored log from the CashingSqlitOpenHelper instance for the test application.
     */
    private static java.util.ArrayList<net.dalrolix.world.numberbook.activities.ui.sqllite.UserModel> log() {
        return CashingSqlitOpenHelper.getInsttance(RuntimeEnvironment.getApplication()).getLogList();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the row's overflow popup and runs the chosen item as if it were tapped. It then idles
     * so the resulting intent or list change is in place.
     */
    private static void pick(View row, int item) {
        row.findViewById(R.id.img_pop_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logListsSearchesAndDeletesOne() throws Exception {
        search("+962791234567", "Ahmad Saleh", "Abu Omar");
        search("+962776543210", "Lina Haddad");
        LogActivity a = Robolectric.buildActivity(LogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.log_rv);
        // Two searches give three rows: rows 1 and 2 are the searches, newest first, and row 0 is
        // not one of them. Only the first name of a search gets a row, so Abu Omar does not
        // appear.
        assertEquals(3, rv.getChildCount());
        assertEquals("Lina Haddad", text(rv.getChildAt(1), R.id.tv_item_name));
        assertEquals("+962776543210", text(rv.getChildAt(1), R.id.tv_item_number));
        assertEquals("Ahmad Saleh", text(rv.getChildAt(2), R.id.tv_item_name));

        pick(rv.getChildAt(1), R.id.callItem);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is normalized before comparing because the URI may carry it formatted or
        // encoded.
        assertEquals("+962776543210", PhoneNumberUtils.normalizeNumber(dial.getData().getSchemeSpecificPart()));
        pick(rv.getChildAt(1), R.id.sendMsgItem);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals("+962776543210", PhoneNumberUtils.normalizeNumber(sms.getData().getSchemeSpecificPart()));

        pick(rv.getChildAt(1), R.id.deleteItem);
        // Deleting removes the row at once and also removes the entry from the stored log, leaving
        // the older search in row 1.
        assertEquals(2, rv.getChildCount());
        assertEquals("+962791234567", text(rv.getChildAt(1), R.id.tv_item_number));
        assertEquals(1, log().size());
        assertEquals("+962791234567", log().get(0).getPhoneNumber());
    }
}

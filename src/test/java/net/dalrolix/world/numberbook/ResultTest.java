/*
 * Opens NewResultActivity with the extras a search passes and checks what it shows and does. It
 * covers the names list and the saving of the first name to DBHandler and to the
 * CashingSqlitOpenHelper log. It also covers the number each action button hands to other apps,
 * and the block button that adds the number to or removes it from DBManager. BlockedActivity is
 * checked against the same DBManager data, and a result opened from a call notification is covered
 * too.
 */
package net.dalrolix.world.numberbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import net.dalrolix.world.numberbook.activities.ui.sqllite.DBHandler;
import net.dalrolix.world.numberbook.activities.ui.sqllite.UserModel;
import net.dalrolix.world.numberbook.fragment.SearchTest;
import net.dalrolix.world.numberbook.sqllit.DBManager;
import net.evdavex.rest.request.CashingSqlitOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** NewResultActivity opened with the extras the number search passes: its names, actions and block toggle. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /**
     * Two names with nameIds 101 and 102, in the form a number search passes them.
     */
    static final String NAMES = "[{\"name\":\"Ahmad Saleh\",\"nameId\":\"101\"},{\"name\":\"Abu Omar\",\"nameId\":\"102\"}]";

    /**
     * A null code leaves out both the code and isname extras, as when a result is opened without a
     * country code.
     */
    static NewResultActivity open(String number, String code, String names, String type) {
        Intent intent = new Intent().putExtra("names", names).putExtra("number", number)
                .putExtra("type", type).putExtra("cname", "Jordan");
        if (code != null) {
            intent.putExtra("code", code).putExtra("isname", true);
        }
        return Robolectric.buildActivity(NewResultActivity.class, intent).setup().get();
    }

    static List<String> texts(View root, int id) {
        // measure(0, 0) passes UNSPECIFIED for both sides so children size freely. The fixed 1000
        // by 2000 layout then places them before collecting.
        root.measure(0, 0);
        root.layout(0, 0, 1000, 2000);
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /**
     * Walks depth-first, parent before children, so texts come out in layout order. Any view with
     * the id is cast to TextView.
     */
    static void collect(View v, int id, List<String> out) {
        if (v.getId() == id) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void namesListedSavedAndCached() throws Exception {
        NewResultActivity screen = open("962791234567", "962", NAMES, "0");
        assertEquals(List.of("Ahmad Saleh", "Abu Omar"), texts(screen.findViewById(R.id.rv_result), R.id.tv_cont_name));
        // Only the first name is saved with the number, for example Ahmad Saleh with 962791234567.
        UserModel saved = new DBHandler(screen).getall().get(0);
        assertEquals("Ahmad Saleh 962791234567", saved.getName() + " " + saved.getPhoneNumber());
        List<UserModel> log = new ArrayList<>();
        // The log entry is polled with real sleeps for up to 5 seconds, since it may not exist yet
        // when setup returns.
        for (int i = 0; i < 100 && log.isEmpty(); i++) {
            Thread.sleep(50);
            log = CashingSqlitOpenHelper.getInsttance(screen).getLogList();
        }
        assertEquals("Ahmad Saleh 962791234567", log.get(0).getName() + " " + log.get(0).getPhoneNumber());
    }

    /**
     * Clicks the view and returns the next started intent, or null if none was started.
     */
    static Intent tap(NewResultActivity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The searched number ("962791234567" from the server, code 962), then one opened without a code. */
    @Test
    public void actionsRewriteTheNumber() throws Exception {
        Intent searched = SearchTest.search(1, R.id.et_search_number, R.id.btn_search_number, "0791234567");
        NewResultActivity screen = Robolectric.buildActivity(NewResultActivity.class, searched).setup().get();
        // The call URI keeps the number without a plus, while the message and contact actions get
        // +962791234567.
        assertEquals("tel:962791234567", tap(screen, R.id.img_new_call).getDataString());
        assertEquals("+962791234567", tap(screen, R.id.img_new_message).getStringExtra("address"));
        Intent add = tap(screen, R.id.img_add_to_contacts);
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        assertEquals("+962791234567", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // Without a code (a call notification) the number is added as shown; 12 digits are texted with a "+".
        NewResultActivity plain = open("962791234567", null, NAMES, "0");
        // When no code was given, contacts receive the number unchanged.
        assertEquals("962791234567", tap(plain, R.id.img_add_to_contacts)
                .getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("+962791234567", tap(plain, R.id.img_new_message).getStringExtra("address"));
        // A number shorter than 9 characters is kept whole after the code.
        assertEquals("+96279123", tap(open("79123", "962", NAMES, "0"), R.id.img_add_to_contacts)
                .getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // Both screens build the same chat link with a plus, whether or not a code was given.
        assertEquals("https://api.whatsapp.com/send?phone=+962791234567&text=",
                tap(plain, R.id.img_new_whatsapp).getDataString());
        assertEquals("https://api.whatsapp.com/send?phone=+962791234567&text=",
                tap(screen, R.id.img_new_whatsapp).getDataString());
    }

    /**
     * Counts the rows DBManager.fetch finds for the number: 1 when it is blocked, 0 when it is
     * not.
     */
    static int blocked(String number, android.content.Context context) {
        DBManager db = new DBManager(context);
        db.open();
        return db.fetch(number).getCount();
    }

    static int icon(NewResultActivity screen) {
        // Returns the resource id the block icon's drawable was created from, which tells the gray
        // blocked state from the green unblocked one.
        return shadowOf(((ImageView) screen.findViewById(R.id.img_new_block)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void blockToggleAndUnblockFromBlockedList() {
        NewResultActivity screen = open("962700000001", "962", NAMES, "0");
        // Each click flips the state. The first click blocks and shows a gray icon, the second
        // unblocks and shows green, and the third blocks again.
        screen.findViewById(R.id.img_new_block).performClick();
        assertEquals(1, blocked("962700000001", screen));
        assertEquals(R.drawable.ic_block_ico___gray, icon(screen));
        screen.findViewById(R.id.img_new_block).performClick();
        assertEquals(0, blocked("962700000001", screen));
        assertEquals(R.drawable.ic_block_ico___green, icon(screen));
        screen.findViewById(R.id.img_new_block).performClick();
        // A freshly opened screen for the same number starts with the gray icon, so the icon state
        // comes from the stored data.
        assertEquals(R.drawable.ic_block_ico___gray, icon(open("962700000001", "962", NAMES, "0")));

        BlockedActivity list = Robolectric.setupActivity(BlockedActivity.class);
        RecyclerView rv = list.findViewById(R.id.blocked_rv);
        assertEquals(List.of("962700000001"), texts(rv, R.id.tv_blocked_number));
        // The only number row is at adapter position 1, so position 0 is some other row.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_unblock).performClick();
        assertEquals(0, blocked("962700000001", list));
        // Unblocking removes the row from the list as well as from DBManager.
        assertEquals(List.of(), texts(rv, R.id.tv_blocked_number));
    }

    @Test
    public void openedWithoutNamesListsNoneAndStillBlocks() {
        Intent intent = new Intent().putExtra("number", "962700000002").putExtra("code", "962").putExtra("type", "0");
        NewResultActivity screen = Robolectric.buildActivity(NewResultActivity.class, intent).setup().get();
        // Without a names extra the adapter is still set, but with zero items.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_result)).getAdapter().getItemCount());
        screen.findViewById(R.id.img_new_block).performClick();
        assertEquals(1, blocked("962700000002", screen));
    }

    /** A call notification opens the result with type "1" and the names as plain strings. */
    @Test
    public void blockFromCallNotificationResult() {
        // Type 1 marks a call-notification result, and its names are a JSON array of strings
        // rather than objects.
        NewResultActivity screen = open("962776543210", null, "[\"Lina Haddad\"]", "1");
        assertEquals(List.of("Lina Haddad"), texts(screen.findViewById(R.id.rv_result), R.id.tv_cont_name));
        // Plain names have no nameId to report, so the row offers no report link.
        RecyclerView rv = screen.findViewById(R.id.rv_result);
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.result_edit).getVisibility());
        screen.findViewById(R.id.img_new_block).performClick();
        assertEquals(1, blocked("962776543210", screen));
    }
}

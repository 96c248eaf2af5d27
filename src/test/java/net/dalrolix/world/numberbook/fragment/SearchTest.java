/*
 * Runs the home screen's number search and name search end to end against the stub server, whose
 * address goes into the numberbook.server system property before the screen is created. search()
 * sets the country spinner, fills a field and clicks its button. await() then polls until the
 * screen starts an activity or shows a toast. The tests check the extras sent to
 * NewResultActivity, the toasts for unknown input, empty fields and no network, and the
 * name-results list. They also check that the searched number and the reply text never reach the
 * log.
 */
package net.dalrolix.world.numberbook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import net.dalrolix.world.numberbook.NewResultActivity;
import net.dalrolix.world.numberbook.SearchByNameResult;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The number search and the name search from the home screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Waits (bounded) for the screen to start another or to show a toast; returns the started intent. */
    public static Intent await(Activity activity) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds in all, because the request finishes off
        // the main thread and posts its result back. idle() runs whatever has been posted so far.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A toast with no started activity returns null, which the callers treat as a refusal
            // or a no-data result.
            if (next != null || ShadowToast.getTextOfLatestToast() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Opens the home screen, picks the country (0 Saudi Arabia, 1 Jordan), types and taps. */
    public static Intent search(int country, int field, int button, String text) throws Exception {
        // Starts the stub and sets its address before the activity is built, so the search request
        // goes to the stub.
        System.setProperty("numberbook.server", server.StubServer.start());
        SearchActivity home = Robolectric.setupActivity(SearchActivity.class);
        ((Spinner) home.findViewById(R.id.sp_country)).setSelection(country);
        ((EditText) home.findViewById(field)).setText(text);
        home.findViewById(button).performClick();
        return await(home);
    }

    @Test
    public void knownNumberOpensResultWithItsNames() throws Exception {
        // Country 1 is Jordan; the number is typed in local form with a leading 0.
        Intent result = search(1, R.id.et_search_number, R.id.btn_search_number, "0791234567");
        assertEquals(NewResultActivity.class.getName(), result.getComponent().getClassName());
        // The leading 0 of 0791234567 is dropped and 962 is put in front, giving 962791234567.
        assertEquals("962791234567", result.getStringExtra("number"));
        assertEquals("962", result.getStringExtra("code"));
        assertEquals("Jordan", result.getStringExtra("cname"));
        assertEquals("0", result.getStringExtra("type"));
        JSONArray names = new JSONArray(result.getStringExtra("names"));
        // The stub answers this number with three names; the first has nameId 101.
        assertEquals(3, names.length());
        assertEquals("101", names.getJSONObject(0).getString("nameId"));
        // Neither the number nor the decrypted reply is written to the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each log message must contain neither part of the searched number nor a name from
            // the reply.
            assertFalse(item.msg, item.msg.contains("791234567") || item.msg.contains("Ahmad"));
        }
    }

    @Test
    public void unknownNumberAndNameShowNoData() throws Exception {
        String noData = RuntimeEnvironment.getApplication().getString(R.string.no_data_found);
        // The stub does not know this number, so no activity starts and only the no-data toast
        // appears.
        assertEquals(null, search(1, R.id.et_search_number, R.id.btn_search_number, "0790000000"));
        assertEquals(noData, ShadowToast.getTextOfLatestToast());
        // Clears the last toast; otherwise the next await would stop at once on the old one.
        ShadowToast.reset();
        assertEquals(null, search(0, R.id.et_search_name, R.id.btn_search_name, "Lina"));
        assertEquals(noData, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAndNoConnectionAreRefused() throws Exception {
        SearchActivity home = Robolectric.setupActivity(SearchActivity.class);
        home.findViewById(R.id.btn_search_number).performClick();
        assertEquals(home.getString(R.string.search_enter_number), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btn_search_name).performClick();
        assertEquals(home.getString(R.string.search_enter_name), ShadowToast.getTextOfLatestToast());
        // With no active network the screen refuses to search and asks the user to check the
        // connection.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int field : new int[]{R.id.et_search_number, R.id.et_search_name}) {
            ShadowToast.reset();
            ((EditText) home.findViewById(field)).setText("0791234567");
            // Clicks the button that belongs to the field just filled.
            home.findViewById(field == R.id.et_search_number ? R.id.btn_search_number : R.id.btn_search_name).performClick();
            assertEquals(home.getString(R.string.check_your_connection), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused searches started an activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void emptyNameListShowsNoRows() {
        Intent data = new Intent().putExtra("data", "[]").putExtra("name", "Lina")
                .putExtra("ccode", "962").putExtra("cname", "Jordan");
        RecyclerView rv = Robolectric.buildActivity(SearchByNameResult.class, data).setup().get().findViewById(R.id.result_rv);
        // measure(0, 0) means unspecified mode with size 0; layout then sets 1000 by 2000 so rows
        // would be bound. An empty "[]" list gives no children.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void nameSearchListsMatchesAndRowOpensResult() throws Exception {
        // The lowercase query still matches "Lina Haddad", so the name search does not depend on
        // letter case.
        Intent list = search(1, R.id.et_search_name, R.id.btn_search_name, "lina");
        assertEquals(SearchByNameResult.class.getName(), list.getComponent().getClassName());
        SearchByNameResult screen = Robolectric.buildActivity(SearchByNameResult.class, list).setup().get();
        RecyclerView rv = screen.findViewById(R.id.result_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        assertEquals("Lina Haddad", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        row.itemView.performClick();
        // Tapping a result row runs a second lookup, so the test waits again for the result
        // screen.
        Intent result = await(screen);
        assertEquals(NewResultActivity.class.getName(), result.getComponent().getClassName());
        // The row's number reaches the result screen in 962 form.
        assertEquals("962776543210", result.getStringExtra("number"));
        assertEquals("Lina Haddad", new JSONArray(result.getStringExtra("names")).getJSONObject(0).getString("name"));
    }
}

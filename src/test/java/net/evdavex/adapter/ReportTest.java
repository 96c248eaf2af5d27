/*
 * Reports a name from NewResultActivity's result list and checks the points rules around
 * reporting. saudiResult() runs a real number search through SearchTest against the stub server,
 * then opens the result screen from the returned intent. tapReport() lays out the list, clicks a
 * row's report link and returns the newest dialog. report() fills in that dialog, submits it,
 * waits for the confirmation and returns the stored "points" value. The tests check three cases: a
 * report costs five points, a first report with nothing stored succeeds, and too few points lead
 * to a dialog whose ad adds one point.
 */
package net.evdavex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import net.dalrolix.world.numberbook.NewResultActivity;
import net.dalrolix.world.numberbook.fragment.SearchTest;
import net.evdavex.utils.MyPreferenceManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Reporting a name from NewResultActivity's list (ResultAdapter), the points gate and the rewarded ad. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** Searches the Saudi number (names 301-303) as the home screen does and opens its result. */
    static NewResultActivity saudiResult() throws Exception {
        Intent intent = SearchTest.search(0, R.id.et_search_number, R.id.btn_search_number, "0512345678");
        return Robolectric.buildActivity(NewResultActivity.class, intent).setup().get();
    }

    /** Taps the report link of the list row at the position (row 1 is an ad). */
    static Dialog tapReport(NewResultActivity screen, int position) {
        // Without measure and layout no view holders exist, and findViewHolderForAdapterPosition
        // would return null.
        RecyclerView rv = screen.findViewById(R.id.rv_result);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.result_edit).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static String report(NewResultActivity screen, int position, String newName) throws Exception {
        Dialog dialog = tapReport(screen, position);
        ((EditText) dialog.findViewById(R.id.et_panned_word)).setText("wrong");
        ((EditText) dialog.findViewById(R.id.et_new_name)).setText(newName);
        dialog.findViewById(R.id.submit_report).performClick();
        // Polls for up to 200 rounds of 50 ms until a new dialog replaces the report dialog, since
        // the submission completes off the main thread.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == dialog; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The replacing dialog must carry the reported message; any other dialog fails here.
        assertEquals(screen.getString(R.string.reported),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        return MyPreferenceManager.INSTANCE.getFromSharedPreferences(screen, "points");
    }

    @Test
    public void reportReachesServerAndCostsFivePoints() throws Exception {
        NewResultActivity screen = saudiResult();
        // Seven points before a five-point report should leave "2".
        MyPreferenceManager.INSTANCE.saveToSharedPreferences(screen, "points", "7");
        Dialog dialog = tapReport(screen, 3);
        // The report dialog for row 3 shows that row's full name. It is dismissed so report() can
        // open a fresh one.
        assertEquals("خالد العتيبي", ((TextView) dialog.findViewById(R.id.tv_full_name)).getText().toString());
        dialog.dismiss();
        assertEquals("2", report(screen, 3, "Khalid Otaibi Home"));
        // The typed word is the one reported.
        assertTrue(ShadowLog.getLogsForTag("add json").get(0).msg.contains("\"pannWord\":\"wrong\""));
        Intent again = SearchTest.search(0, R.id.et_search_number, R.id.btn_search_number, "0512345678");
        // With the ad at row 1, list position 3 is index 2 of the names array. The new name there
        // shows that the stub stored the report.
        assertEquals("Khalid Otaibi Home", new JSONArray(again.getStringExtra("names")).getJSONObject(2).getString("name"));
    }

    /** No points stored yet lets the first report through; it leaves 0. */
    @Test
    public void firstReportWithNoPointsSucceeds() throws Exception {
        // No points value is saved first, so this report runs with nothing stored.
        NewResultActivity screen = saudiResult();
        // Row 2 is name 302; the report keeps its name, so the server's data stays as it was.
        assertEquals("0", report(screen, 2, "Khalid Car Rental"));
    }

    @Test
    public void fewPointsShowPointsDialogWhoseAdAddsOne() throws Exception {
        NewResultActivity screen = saudiResult();
        MyPreferenceManager.INSTANCE.saveToSharedPreferences(screen, "points", "3");
        // With 3 points, tapping a report link opens the points dialog instead of the report form.
        Dialog points = tapReport(screen, 0);
        assertNotNull(points.findViewById(android.R.id.message));
        assertEquals(screen.getString(R.string.minimum_points),
                ((TextView) points.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) points).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leads to the rewarded ad; after idling, the points go from 3 to "4".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", MyPreferenceManager.INSTANCE.getFromSharedPreferences(screen, "points"));
    }
}

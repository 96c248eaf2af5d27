/*
 * Robolectric tests that open each list screen with ten entries and compare the shown rows with an
 * expected sequence. expect builds the expected text by inserting "AD" markers among n0 to n9, and
 * entries builds the JSON extras the result screens read. start launches a screen with its extras.
 * rows idles the main looper and reads each child back as its entry text or as AD. The tall
 * h2000dp qualifier lets all twelve rows lay out at once.
 */
package net.dalrolix.world.numberbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.appsolutions.dalilapp.R;

import net.evdavex.rest.request.CashingSqlitOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Lists with ad rows: ten entries show once each, in order, with the ad rows at their positions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AdRowsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Entries n0..n9 (n9..n0 when newest first) with "AD" inserted at the given positions. */
    private static String expect(boolean newestFirst, int... ads) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 10; i++) out.add("n" + (newestFirst ? 9 - i : i));
        // Markers are inserted one at a time, so each later position counts the earlier AD. For
        // example, expect(false, 1, 9) gives "n0 AD n1 n2 n3 n4 n5 n6 n7 AD n8 n9".
        for (int p : ads) out.add(p, "AD");
        return String.join(" ", out);
    }

    /** The shown rows: the entry text under id, or "AD" for a row without it. */
    private static String rows(Activity screen, int list, int id) {
        // Idling the main looper first runs pending main-thread work such as layout, so the
        // children exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = screen.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are told apart by the entry view id: an ad row has no view with that id and
            // reads as AD. Only children that are laid out are counted, not every adapter item.
            TextView t = rows.getChildAt(i).findViewById(id);
            out.add(t == null ? "AD" : t.getText().toString());
        }
        return String.join(" ", out);
    }

    private static String entries(String key) {
        List<String> a = new ArrayList<>();
        // Each entry holds its name under the given key, a distinct phone number and a nameId
        // equal to its index; for example, key contName gives
        // {"contName":"n0","phoneNo":"79100000","nameId":"0"}.
        for (int i = 0; i < 10; i++) a.add("{\"" + key + "\":\"n" + i + "\",\"phoneNo\":\"7910000" + i + "\",\"nameId\":\"" + i + "\"}");
        return "[" + String.join(",", a) + "]";
    }

    private <A extends Activity> A start(Class<A> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
    }

    @Test
    public void searchLog() {
        // Numbers n0 to n9 are saved in order and the log lists them newest first, so the expected
        // sequence starts at n9.
        for (int i = 0; i < 10; i++) CashingSqlitOpenHelper.getInsttance(app).AddNumber("n" + i, 1);
        assertEquals(expect(true, 0, 9), rows(start(LogActivity.class, new Intent()), R.id.log_rv, R.id.tv_item_number));
    }

    @Test
    public void nameSearchResults() {
        Intent i = new Intent().putExtra("data", entries("contName")).putExtra("name", "n")
                .putExtra("ccode", "962").putExtra("cname", "Jordan");
        assertEquals(expect(false, 1, 9), rows(start(SearchByNameResult.class, i), R.id.result_rv, R.id.tv_name));
    }

    @Test
    public void numberResultNames() {
        Intent i = new Intent().putExtra("names", entries("name")).putExtra("number", "+962791000000")
                .putExtra("code", "962").putExtra("cname", "Jordan").putExtra("type", "0");
        assertEquals(expect(false, 1, 9), rows(start(NewResultActivity.class, i), R.id.rv_result, R.id.tv_cont_name));
    }

    @Test
    public void resultActivityNames() {
        Intent i = new Intent().putExtra("names", entries("name")).putExtra("mobile", "+962791000000");
        // ResultActivity places its ad rows differently from the other result screens: one first
        // and one just before the last entry.
        assertEquals(expect(false, 0, 10), rows(start(ResultActivity.class, i), R.id.names, R.id.tv_cont_name));
    }

    /** Fault: scrolled to the end of a short screen, the last rows must show (reused row views). */
    @Test
    @Config(qualifiers = "h470dp")
    public void resultActivityNamesScrolledToEnd() {
        Intent i = new Intent().putExtra("names", entries("name")).putExtra("mobile", "+962791000000");
        ResultActivity screen = start(ResultActivity.class, i);
        ListView list = screen.findViewById(R.id.names);
        // Forty scrolls of 50 pixels, 2000 in all, go past the end on the short screen. The check
        // below therefore needs the visible rows only to be the tail of the full order, ending in
        // n9.
        for (int k = 0; k < 40; k++) list.scrollListBy(50);
        String shown = rows(screen, R.id.names, R.id.tv_cont_name);
        assertTrue(shown, shown.endsWith("n9") && expect(false, 0, 10).endsWith(shown));
    }
}

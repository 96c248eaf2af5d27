/*
 * Fills ReportNameActivity's corrected-name and message fields and presses send against the server
 * set in numberbook.server. Field checks run first and mark each failing EditText with an error. A
 * report is sent only when both fields pass. After sending, the screen either closes with a
 * success toast or shows the server's message in appmsg.
 */
package net.dalrolix.world.numberbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.appsolutions.dalilapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportNameTest {

    @Before
    public void setUp() {
        // Set before each test so every activity built here talks to that server.
        System.setProperty("numberbook.server", server.StubServer.start());
    }

    private ReportNameActivity send(String id, String name, String message) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportNameActivity.class)
                .putExtra("contact_name", "Ahmad Saleh").putExtra("contact_id", id);
        ReportNameActivity a = Robolectric.buildActivity(ReportNameActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.editText2)).setText(name);
        ((EditText) a.findViewById(R.id.editText1)).setText(message);
        a.findViewById(R.id.SendBtn).performClick();
        View error = a.findViewById(R.id.appmsg);
        // A field error means nothing was sent, so there is no answer to wait for.
        boolean sent = error(a, R.id.editText2) == null && error(a, R.id.editText1) == null;
        // Polls up to 200 × 50 ms = 10 seconds, idling the looper each round, until the form
        // closes or the error text appears.
        for (int i = 0; sent && i < 200 && !a.isFinishing() && error.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return a;
    }

    private CharSequence error(ReportNameActivity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    @Test
    public void validReportIsSentAndClosesForm() throws Exception {
        ReportNameActivity a = send("101", "Ahmad Salih", "the name is misspelled");
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.send_report_successfull), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownContactIdShowsServerMessage() throws Exception {
        // The server does not know contact id 999. Its message is shown as returned, and the form
        // stays open.
        ReportNameActivity a = send("999", "Ahmad Salih", "the name is misspelled");
        assertFalse(a.isFinishing());
        assertEquals("Unknown contact id 999", ((TextView) a.findViewById(R.id.appmsg)).getText().toString());
    }

    @Test
    public void emptyAndBadFieldsShowTheirErrors() throws Exception {
        ReportNameActivity a = send("101", "", "");
        assertEquals(a.getString(R.string.enter_right_name), error(a, R.id.editText2));
        assertEquals(a.getString(R.string.enter_report_msg), error(a, R.id.editText1));

        // A single letter, a digit and an underscore each make the name invalid. The valid message
        // alongside them raises no error.
        for (String bad : new String[]{"A", "Ahmad 2", "Ahmad_Saleh"}) {
            a = send("101", bad, "wrong name");
            assertEquals(bad, a.getString(R.string.enter_right_name), error(a, R.id.editText2));
            assertNull(error(a, R.id.editText1));
            assertFalse(a.isFinishing());
        }
        // Arabic letters with a space pass the name check, while a one-character message fails.
        a = send("101", "أحمد صالح", "x");
        assertNull(error(a, R.id.editText2));
        assertEquals(a.getString(R.string.enter_report_msg), error(a, R.id.editText1));
        assertFalse(a.isFinishing());
    }
}

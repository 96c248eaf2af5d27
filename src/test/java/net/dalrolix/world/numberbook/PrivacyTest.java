/*
 * Covers the two consent screens and the terms screen. PrivacyPolicyAgreeActivity links to the
 * terms, and on continue it stores agreed and opens search. PrivacyPolicyActivity refuses to
 * continue until its box is checked, then stores first as no. PrivacyAndTermsActivity loads its
 * terms from the server named by the numberbook.server system property and shows a progress view
 * until the answer is handled.
 */
package net.dalrolix.world.numberbook;

import static net.dalrolix.world.numberbook.LaunchTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import net.dalrolix.world.numberbook.fragment.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void agreeScreenOpensTermsAndContinueStoresAgreed() {
        PrivacyPolicyAgreeActivity a = Robolectric.buildActivity(PrivacyPolicyAgreeActivity.class).setup().get();
        a.findViewById(R.id.tv_privacy).performClick();
        // next consumes the intent it reads, so the intent from the continue click is read fresh
        // below.
        assertEquals(PrivacyAndTermsActivity.class.getName(), next(a));
        a.findViewById(R.id.btn_continue).performClick();
        assertEquals(SearchActivity.class.getName(), next(a));
        assertTrue(prefs.getBoolean("agreed", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void policyContinueNeedsTheBoxChecked() {
        PrivacyPolicyActivity a = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        a.findViewById(R.id.tv_continue).performClick();
        // While the box is unchecked, continue only shows a toast: nothing starts, the screen
        // stays open and first is not written.
        assertEquals(a.getString(R.string.accept_first), ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        assertFalse(a.isFinishing());
        assertFalse(prefs.contains("first"));

        // The label is clicked twice yet the box ends checked, so repeated label clicks must not
        // uncheck it.
        a.findViewById(R.id.tv_accept).performClick();
        a.findViewById(R.id.tv_accept).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.cb_accept)).isChecked());
        a.findViewById(R.id.tv_continue).performClick();
        assertEquals(SearchActivity.class.getName(), next(a));
        assertEquals("no", prefs.getString("first", null));
        assertTrue(a.isFinishing());
    }

    private PrivacyAndTermsActivity terms(String server) throws InterruptedException {
        // Set before the activity is built so its request goes to this server.
        System.setProperty("numberbook.server", server);
        // Retrofit answers on the main thread, as on a phone, only when it sees Android's VM.
        String vm = System.getProperty("java.vm.name");
        // The original value is restored in finally, so later tests see the real VM name even if
        // setup throws.
        System.setProperty("java.vm.name", "Dalvik");
        PrivacyAndTermsActivity a;
        try {
            a = Robolectric.buildActivity(PrivacyAndTermsActivity.class).setup().get();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Polls up to 200 × 50 ms = 10 seconds while the spinner is visible. The main looper is
        // idled each round so the delivered response gets handled.
        for (int i = 0; i < 200 && a.findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return a;
    }

    @Test
    public void termsFromServerShowInList() throws Exception {
        PrivacyAndTermsActivity a = terms(server.StubServer.start());
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        RecyclerView rv = a.findViewById(R.id.rv_terms);
        // The adapter is already set here; laying out the list is what creates its rows.
        LaunchTest.layout(rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        // The three terms come in server order. The third body is matched only by its start.
        assertEquals(Arrays.asList("Terms of use", "Privacy", "Reports"), titles);
        assertTrue(((TextView) rv.getChildAt(2).findViewById(R.id.tv_body)).getText().toString().startsWith("A name you report"));
    }

    @Test
    public void termsErrorStatusHidesSpinnerAndShowsNoList() throws Exception {
        // The /none path answers with an error status. The spinner is still hidden, but no adapter
        // is ever set.
        PrivacyAndTermsActivity a = terms(server.StubServer.start() + "/none");
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertNull(((RecyclerView) a.findViewById(R.id.rv_terms)).getAdapter());
    }
}

/*
 * Checks where SplashActivity and MainActivity send the user by reading the intents each one
 * starts under Robolectric. The splash screen waits about two seconds, then opens the agreement
 * screen or search depending on the agreed preference. When some app can view a link extra, the
 * splash screen opens that link instead. MainActivity forwards to SearchActivity, or to
 * NewResultActivity with the number and names it was given. PrivacyTest reuses the static helpers
 * next and layout.
 */
package net.dalrolix.world.numberbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import net.dalrolix.world.numberbook.fragment.SearchActivity;
import net.evdavex.rest.request.ApiConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Skips started intents that carry no component, such as implicit ones, and recurses until it
     * finds an explicit intent or null. Each call consumes every intent it reads.
     */
    static Intent started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null && i.getComponent() == null ? started(a) : i;
    }

    /**
     * Gives the class name of the next explicit started activity, or null when there is none.
     */
    static String next(Activity a) {
        Intent i = started(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    static void layout(RecyclerView rv) {
        // 1 << 30 is MeasureSpec.EXACTLY, so the list is measured at exactly 1080 by 5000 pixels.
        // That height is large enough for every row to be bound as a child view.
        rv.measure(1080 | 1 << 30, 5000 | 1 << 30);
        rv.layout(0, 0, 1080, 5000);
    }

    private SplashActivity splash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void firstRunShowsAppOpenAdThenAgreementAfterTwoSeconds() {
        // The flag is static, so it is cleared before the launch to prove that this launch sets
        // it.
        ApiConstants.APP_OPEN_SHOWN = false;
        SplashActivity s = splash(null);
        assertTrue(ApiConstants.APP_OPEN_SHOWN);
        // Nothing has started at 1900 ms, and the agreement screen has started after a further 200
        // ms (2100 ms in total). The navigation is therefore scheduled between 1.9 and 2.1
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(next(s));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PrivacyPolicyAgreeActivity.class.getName(), next(s));
        assertTrue(s.isFinishing());
    }

    @Test
    public void agreedUserGoesToSearch() {
        prefs.edit().putBoolean("agreed", true).apply();
        SplashActivity s = splash(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SearchActivity.class.getName(), next(s));
        // Reaching search also records first as logged.
        assertEquals("logged", prefs.getString("first", null));
    }

    @Test
    public void linkOpensUrlWhenSomeAppHandlesItAndFinishes() {
        Intent launch = new Intent().putExtra("link", "https://example.org/news");
        SplashActivity unhandled = splash(launch);
        // No activity is registered to view the URL, so nothing is started, yet the splash screen
        // still finishes.
        assertNull(shadowOf(unhandled).getNextStartedActivity());
        assertTrue(unhandled.isFinishing());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // Registers a resolver for this exact VIEW intent, so the package manager reports a
        // handler for the link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/news")), browser);
        SplashActivity s = splash(launch);
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
        assertTrue(s.isFinishing());
        // Idling past the two-second delay shows that the link launch replaces the usual
        // navigation rather than adding to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void mainWithoutExtrasOpensSearch() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SearchActivity.class.getName(), next(m));
        assertTrue(m.isFinishing());
    }

    @Test
    public void mainNameLaunchOpensResultWithNumberAndNames() {
        // names is a JSON array of name and nameId objects, passed as a single string extra.
        Intent launch = new Intent(app, MainActivity.class).putExtra("name", "Route One")
                .putExtra("mobile", "0790009001").putExtra("names",
                        "[{\"name\":\"Route One\",\"nameId\":\"9001\"},{\"name\":\"Route Two\",\"nameId\":\"9002\"}]");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The intent MainActivity starts is reused to open the result screen, so the screen reads
        // exactly the extras MainActivity forwards.
        Intent started = started(m);
        assertEquals(NewResultActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(m.isFinishing());

        NewResultActivity r = Robolectric.buildActivity(NewResultActivity.class, started).setup().get();
        assertEquals("0790009001", ((TextView) r.findViewById(R.id.searchedNumber)).getText().toString());
        RecyclerView rv = r.findViewById(R.id.rv_result);
        // Without an explicit layout the RecyclerView would have no child rows to read.
        layout(rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_cont_name);
            if (name != null) names.add(name.getText().toString());
        }
        assertEquals(Arrays.asList("Route One", "Route Two"), names);
    }
}

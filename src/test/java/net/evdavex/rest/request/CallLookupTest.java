/*
 * Robolectric tests for the incoming-call lookup. A phone-state broadcast reaches CallReceiver,
 * which starts HttpService with the number. HttpService queries the stub server whose address
 * `setUp` puts in the "numberbook.server" system property, posts a notification titled with a
 * name, then starts ResultsService, whose overlay lists the number and names. The helpers `ring`,
 * `runLookup`, `title` and `overlay` drive one stage each, and `runLookup` polls the main looper
 * because the lookup result arrives later. The shared preferences "tPos", "isallow" and
 * "isallowout" set the overlay position and decide whether lookups run.
 */
package net.evdavex.rest.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.appsolutions.dalilapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallLookupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // Each test starts a stub server and publishes its address before any service is built, so
        // the lookup has something to query.
        System.setProperty("numberbook.server", server.StubServer.start());
        // The shadow records every notification posted through the system service, which `title`
        // reads.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The state is RINGING. The number may be null, as the receiver test uses it.
     */
    private Intent ring(String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    private HttpService runLookup(Intent start, long waitMs) throws InterruptedException {
        // `create` then `onStartCommand` with flags 0 and start id 1, the same order the system
        // would use.
        ServiceController<HttpService> c = Robolectric.buildService(HttpService.class, start).create().startCommand(0, 1);
        // Polls every 50 ms until a titled notification exists or `waitMs` runs out. With 10000
        // that is up to 200 rounds. With 0 the loop is skipped, for cases where the service
        // decides at once.
        for (long t = 0; t < waitMs && title() == null; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle, so main-thread work queued after the final poll runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The title of the lookup's notification (the foreground one has none). */
    private String title() {
        // Notifications are checked in the shadow's order, and the first one with a title wins.
        for (Notification n : notifications.getAllNotifications()) {
            if (n.extras.getString(Notification.EXTRA_TITLE) != null) {
                return n.extras.getString(Notification.EXTRA_TITLE);
            }
        }
        return null;
    }

    /** Shows the overlay for ResultsService's start intent; returns its number and names. */
    private List<String> overlay(Intent start) {
        // Without overlay permission, ResultsService could not add its window.
        ShadowSettings.setCanDrawOverlays(true);
        ResultsService rs = Robolectric.buildService(ResultsService.class, start).create().startCommand(0, 1).get();
        // The shadow window manager keeps the views added through the service's window manager.
        ShadowWindowManagerImpl wm = Shadow.extract(rs.getSystemService(Context.WINDOW_SERVICE));
        // The most recently added view is taken to be the overlay.
        View view = wm.getViews().get(wm.getViews().size() - 1);
        List<String> texts = new ArrayList<>();
        texts.add(((TextView) view.findViewById(R.id.overlay_number)).getText().toString());
        ListView names = view.findViewById(R.id.overlay_names);
        // Each row is built through the adapter's `getView`, and its contactName text is collected
        // after the number.
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            View row = names.getAdapter().getView(i, null, names);
            texts.add(((TextView) row.findViewById(R.id.contactName)).getText().toString());
        }
        // Matches the "tPos" = "top" preference that both callers set beforehand.
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) view.getLayoutParams()).gravity);
        // A tap on the overlay must remove its view and make the service stop itself.
        view.performClick();
        assertFalse(wm.getViews().contains(view));
        assertTrue(shadowOf(rs).isStoppedBySelf());
        return texts;
    }

    @Test
    public void ringingCallPostsNotificationAndOverlayWithNames() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tPos", "top").commit();
        // The broadcast is queued; the idle on the next line delivers it to CallReceiver.
        app.sendBroadcast(ring("+962791234567"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver's reaction is read as the next service it started.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(HttpService.class.getName(), start.getComponent().getClassName());
        assertEquals("+962791234567", start.getStringExtra("number"));

        HttpService service = runLookup(start, 10000);
        assertEquals("Ahmad Saleh", title());
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent results = shadowOf(app).getNextStartedService();
        assertEquals(ResultsService.class.getName(), results.getComponent().getClassName());
        // The shown number loses its plus: "+962791234567" becomes "962791234567", as
        // `filterMobile` also does.
        assertEquals(List.of("962791234567", "Ahmad Saleh", "Abu Omar", "Ahmad Office"), overlay(results));
    }

    /** The call search answers a one-name number in its other shape (contName, type "1"). */
    @Test
    public void oneNameReplyShowsThatName() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tPos", "top").commit();
        // The number is given directly, skipping the receiver. The overlay is expected to show the
        // local "0776543210" as "962776543210".
        runLookup(new Intent(app, HttpService.class).putExtra("number", "0776543210"), 10000);
        assertEquals("Lina Haddad", title());
        Intent results = shadowOf(app).getNextStartedService();
        // "1" is the type that marks the one-name reply shape.
        assertEquals("1", results.getStringExtra("type"));
        assertEquals(List.of("962776543210", "Lina Haddad"), overlay(results));
    }

    @Test
    public void stopRulesAndIsallowOff() throws Exception {
        // An 8-digit number and an overlong one must both make the service stop itself without
        // waiting.
        for (String number : new String[]{"12345678", "5645564544554455544454544545454545544"}) {
            HttpService s = runLookup(new Intent(app, HttpService.class).putExtra("number", number), 0);
            assertTrue(number, shadowOf(s).isStoppedBySelf());
        }
        // With "isallow" off, the lookup posts no titled notification and starts no
        // ResultsService, yet the service keeps running.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isallow", false).commit();
        HttpService s = runLookup(new Intent(app, HttpService.class).putExtra("number", "+962791234567"), 1500);
        assertNull(title());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(shadowOf(s).isStoppedBySelf());
        // A sticky restart brings no intent.
        assertEquals(Service.START_STICKY, Robolectric.buildService(HttpService.class).create().get().onStartCommand(null, 0, 1));
    }

    @Test
    public void filterMobile() {
        HttpService s = new HttpService();
        // Every 966 form (spaced with plus, 00-prefixed, local 0-prefixed) reduces to the 9 digits
        // 512345678. A 962 number keeps its prefix without the plus. 966 followed by 4, all zeros,
        // a short foreign number and null all give null.
        assertEquals("512345678", s.filterMobile("+966 51-234 5678"));
        assertEquals("512345678", s.filterMobile("00966512345678"));
        assertEquals("512345678", s.filterMobile("0512345678"));
        assertEquals("962791234567", s.filterMobile("+962791234567"));
        assertNull(s.filterMobile("966412345678"));
        assertNull(s.filterMobile("0000000000"));
        assertNull(s.filterMobile("+1 234 567"));
        assertNull(s.filterMobile(null));
    }

    @Test
    public void receiverStartsOnlyForRingingOrAllowedOutgoing() {
        // The receiver is called directly, with no broadcast queue, so each call's effect is
        // visible at once.
        CallReceiver receiver = new CallReceiver();
        receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+962791234567"));
        receiver.onReceive(app, ring(null));
        // Neither the IDLE state nor a ringing call with no number may start a service.
        assertNull(shadowOf(app).getNextStartedService());
        Intent out = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "0512345678");
        receiver.onReceive(app, out);
        assertEquals("0512345678", shadowOf(app).getNextStartedService().getStringExtra("number"));
        // With "isallowout" off, the same outgoing-call intent starts nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isallowout", false).commit();
        receiver.onReceive(app, out);
        assertNull(shadowOf(app).getNextStartedService());
    }
}

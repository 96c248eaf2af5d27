/*
 * Drives the drawer list of SearchActivity and the InformIncompletePermission screen. Each click's
 * result is read from the shadow's queue of started intents. Drawer rows are clicked by adapter
 * position, so the test fixes the row order: rows 1 to 3 open the log, blocked and settings
 * screens, row 4 shares, row 8 opens privacy and terms, and row 0 starts nothing. The permission
 * test needs the controller so it can cycle pause and resume after granting permissions in two
 * steps.
 */
package net.dalrolix.world.numberbook.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import net.dalrolix.world.numberbook.BlockedActivity;
import net.dalrolix.world.numberbook.LogActivity;
import net.dalrolix.world.numberbook.MainActivity;
import net.dalrolix.world.numberbook.PrivacyAndTermsActivity;
import net.dalrolix.world.numberbook.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void drawerRowsOpenTheirScreensAndShare() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView nav = s.findViewById(R.id.nav_rv);
        // Each measure spec ORs a size with the EXACTLY mode bit (1 << 30), fixing the list at
        // 1080 by 5000. At that height every row is laid out; otherwise
        // findViewHolderForAdapterPosition would return null for rows off screen.
        nav.measure(1080 | 1 << 30, 5000 | 1 << 30);
        nav.layout(0, 0, 1080, 5000);
        Class<?>[] screens = {LogActivity.class, BlockedActivity.class, SettingsActivity.class};
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // from its own click.
        for (int row = 1; row <= 3; row++) {
            nav.findViewHolderForAdapterPosition(row).itemView.performClick();
            assertEquals(screens[row - 1].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
        nav.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must be the share_txt string, then a space, then an https link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(s.getString(R.string.share_txt) + " https://"));
        nav.findViewHolderForAdapterPosition(8).itemView.performClick();
        assertEquals(PrivacyAndTermsActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        nav.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A null here also shows that no intent from an earlier click was left in the queue.
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void checkPermissionsOpensAppSettingsAndMainOpensOnlyWhenAllGranted() {
        ActivityController<InformIncompletePermission> c = Robolectric.buildActivity(InformIncompletePermission.class).setup();
        InformIncompletePermission p = c.get();
        p.findViewById(R.id.check_permissions).performClick();
        Intent settings = shadowOf(p).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + p.getPackageName(), settings.getDataString());

        // Grants three of the four permissions the screen waits for; fine location is held back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // The screen checks permissions again on resume; with location still missing, it starts
        // nothing.
        c.pause().resume();
        assertNull(shadowOf(p).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        c.pause().resume();
        // Once location is also granted, the next resume starts MainActivity and the permission
        // screen finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertTrue(p.isFinishing());
    }
}

/*
 * Checks that SettingsActivity reflects and writes the default preferences isallow, isallowout and
 * tPos. Each switch writes its boolean on every click. The chosen position radio is written to
 * tPos only when back is pressed, which also finishes the screen.
 */
package net.dalrolix.world.numberbook;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

import com.appsolutions.dalilapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static CompoundButton button(SettingsActivity s, int id) {
        return s.findViewById(id);
    }

    @Test
    public void restoresStoredValuesAndSavesChanges() {
        // commit writes synchronously, so the screen reads these values when it is created.
        prefs.edit().putBoolean("isallow", false).putBoolean("isallowout", true).putString("tPos", "bottom").commit();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(button(s, R.id.settings_allow_icoming).isChecked());
        assertTrue(button(s, R.id.settings_allow_out).isChecked());
        assertTrue(button(s, R.id.bottom).isChecked());

        button(s, R.id.settings_allow_icoming).performClick();
        button(s, R.id.settings_allow_out).performClick();
        button(s, R.id.top).performClick();
        assertTrue(prefs.getBoolean("isallow", false));
        assertFalse(prefs.getBoolean("isallowout", true));
        // tPos is still bottom after top is clicked, because the position is not saved until back
        // is pressed.
        assertEquals("bottom", prefs.getString("tPos", null));
        s.onBackPressed();
        assertEquals("top", prefs.getString("tPos", null));
        assertTrue(s.isFinishing());
    }

    @Test
    public void defaultsAreBothOnAndCenterAndSwitchingOffHidesLabel() {
        // Robolectric starts each test with empty preferences, so the keys are absent and the
        // defaults show.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(button(s, R.id.settings_allow_icoming).isChecked());
        assertTrue(button(s, R.id.settings_allow_out).isChecked());
        assertTrue(button(s, R.id.center).isChecked());
        assertEquals(View.VISIBLE, s.findViewById(R.id.textView18).getVisibility());

        button(s, R.id.settings_allow_icoming).performClick();
        assertFalse(prefs.getBoolean("isallow", true));
        // Switching incoming off hides textView18 with INVISIBLE, which keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.textView18).getVisibility());
        s.onBackPressed();
        // Back writes the position even when it is unchanged, so center is stored.
        assertEquals("center", prefs.getString("tPos", null));
    }
}

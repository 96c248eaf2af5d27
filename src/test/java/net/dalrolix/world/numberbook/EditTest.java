/*
 * Drives EditActivity under Robolectric by filling its name and number fields and clicking the
 * edit button. It then checks what ends up in the FirebaseDatabase values map and in the default
 * shared preferences. A valid edit stores an EditModel under a RequestsWithDate path, clears the
 * inEdit flag and shows a confirmation dialog whose positive button leads to MainActivity. A blank
 * name or number only raises a toast and writes nothing.
 */
package net.dalrolix.world.numberbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.appsolutions.dalilapp.R;
import com.google.firebase.database.FirebaseDatabase;

import net.evdavex.models.EditModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

    /**
     * Each call builds a fresh activity. The main looper is idled after the click so work posted
     * to the main thread, such as the dialog, has run before the caller asserts.
     */
    private EditActivity edit(String name, String number) {
        EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_num)).setText(number);
        a.findViewById(R.id.btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Reads the private values map of the FirebaseDatabase instance by reflection. Its keys are
     * the written paths, as in RequestsWithDate/<id>/<number>.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> firebase() throws Exception {
        Field values = FirebaseDatabase.class.getDeclaredField("values");
        values.setAccessible(true);
        return (Map<String, Object>) values.get(FirebaseDatabase.getInstance());
    }

    @Test
    public void editWritesRequestThenConfirms() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("inEdit", true).commit();
        EditActivity a = edit("Omar Khaled", "0799887766");

        EditModel saved = (EditModel) firebase().get("RequestsWithDate/" + a.getId() + "/0799887766");
        assertEquals("Omar Khaled", saved.getName());
        // The flag was set true before the edit and must now read false. The default of true means
        // an absent key would also fail the check.
        assertFalse(prefs.getBoolean("inEdit", true));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button must start MainActivity and finish the edit screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void blankNameOrNumberWritesNothing() throws Exception {
        // The size is taken before both attempts and compared after them, proving neither attempt
        // wrote an entry.
        int before = firebase().size();
        // A single space counts as blank, so the name is trimmed before it is checked.
        edit(" ", "0799887766");
        assertEquals("من فضلك أدخل الاسم الخاص بك", ShadowToast.getTextOfLatestToast());
        edit("Omar Khaled", "");
        assertEquals("من فضلك أدخل الرقم الخاص بك", ShadowToast.getTextOfLatestToast());
        assertEquals(before, firebase().size());
        assertNull(ShadowDialog.getLatestDialog());
    }
}

/*
 * Hosts ResultFragment in a MainActivity and exercises its buttons: the report link in the names
 * list, the block toggle stored in the Realm BlokedNumbers table, and the call, message,
 * messaging-app and add-contact actions. open() builds a fresh host each time and passes the
 * number, main name and a JSON names array as fragment arguments. The expected values show that
 * numbers given in local 05… form or 00966 form are rewritten to +966 form. This applies to the
 * intents and to the number saved when blocking.
 */
package net.dalrolix.world.numberbook.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.appsolutions.dalilapp.R;

import io.realm.Realm;

import net.dalrolix.world.numberbook.MainActivity;
import net.dalrolix.world.numberbook.ReportNameActivity;
import net.evdavex.models.BlokedNumbers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResultFragmentTest {
    /**
     * Each open() replaces this field, so intent checks on host always read the activity that was
     * created last.
     */
    private MainActivity host;

    private ResultFragment open(String mobile) {
        // The default names array holds one object with name and nameId, plus one bare string, so
        // the list must accept both shapes.
        return open(mobile, "[{\"name\":\"Sara Qahtani\",\"nameId\":\"401\"},\"Sara Work\"]");
    }

    private ResultFragment open(String mobile, String names) {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains whatever MainActivity started during setup, so later reads see only intents
        // started by the fragment.
        shadowOf(host).getNextStartedActivity();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putString("name", "Sara Qahtani");
        args.putString("names", names);
        ResultFragment f = new ResultFragment();
        f.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView() is ready when open()
        // returns. The short idle then runs any work the fragment posted while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return f;
    }

    private static int stored(String number) {
        // The match on the number field is exact, so the stored form matters: "+966550001199"
        // counts, "0550001199" does not.
        return Realm.getDefaultInstance().where(BlokedNumbers.class).equalTo("number", number).findAll().size();
    }

    private void block(ResultFragment f, String label) {
        // Each tap flips the block state, and the label must switch to the expected text right
        // away.
        f.getView().findViewById(R.id.img_new_block).performClick();
        assertEquals(label, ((TextView) f.getView().findViewById(R.id.blockText)).getText().toString());
    }

    @Test
    public void reportFromNamesListAndBlockToggle() {
        ResultFragment f = open("+966550001199");
        ListView names = f.getView().findViewById(R.id.names);
        names.getChildAt(1).findViewById(R.id.result_edit).performClick();
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(ReportNameActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("Sara Qahtani", report.getStringExtra("contact_name"));
        assertEquals("401", report.getStringExtra("contact_id"));

        // The label starts as the first of two texts and changes to the second once the number is
        // blocked.
        assertEquals("حظر", ((TextView) f.getView().findViewById(R.id.blockText)).getText().toString());
        block(f, "تراجع");
        assertEquals(1, stored("+966550001199"));
        // A new fragment for the same number in local form already shows the blocked label, so the
        // block lookup compares numbers after rewriting them.
        assertEquals("تراجع", ((TextView) open("0550001199").getView().findViewById(R.id.blockText)).getText().toString());
        // Tapping the first fragment again unblocks the number and deletes its row.
        block(f, "حظر");
        assertEquals(0, stored("+966550001199"));
        // With no names listed, the block still stores the number.
        block(open("0550001198", "[]"), "تراجع");
        assertEquals(1, stored("+966550001198"));
    }

    @Test
    public void actionsRewriteNumberWithSaudiPrefix() {
        // With CALL_PHONE granted, the call button starts a call intent instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent whatsapp = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.whatsapp.com/send?phone=966512345678&text=")).setPackage("com.whatsapp");
        // Registering an activity for the messaging app's view intent lets the package manager
        // resolve the intent the fragment builds.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "com.whatsapp.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(whatsapp, info);
        // Starting from 00966512345678, the call, SMS and contact actions expect +966512345678.
        // The messaging link expects 966512345678 without the plus.
        ResultFragment f = open("00966512345678");

        f.getView().findViewById(R.id.img_new_call).performClick();
        assertEquals("tel:+966512345678", shadowOf(host).getNextStartedActivity().getDataString());
        f.getView().findViewById(R.id.img_new_message).performClick();
        assertEquals("+966512345678", shadowOf(host).getNextStartedActivity().getStringExtra("address"));
        f.getView().findViewById(R.id.img_new_whatsapp).performClick();
        assertEquals(whatsapp.getDataString(), shadowOf(host).getNextStartedActivity().getDataString());
        f.getView().findViewById(R.id.img_add_to_contacts).performClick();
        assertEquals("+966512345678", shadowOf(host).getNextStartedActivity()
                .getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}

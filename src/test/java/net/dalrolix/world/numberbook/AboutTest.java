/*
 * Robolectric tests for AboutActivity. The first test builds the screen, checks the version label,
 * clicks the feedback and rate rows, and reads each launched intent back from the shadow activity.
 * The second test registers a browser for the store web page and turns on activity checking, so
 * the rate click must fall back to that page.
 */
package net.dalrolix.world.numberbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.appsolutions.dalilapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionAndOpensFeedbackMailAndStore() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected label is the string resource followed by the version name and code as "
        // 1.0.9 ( 1 )", so changing the app's version name or code means changing this text.
        assertEquals(a.getString(R.string.about_verion_num) + " 1.0.9 ( 1 )",
                ((TextView) a.findViewById(R.id.versionCodeTv)).getText().toString());

        a.findViewById(R.id.feedBackTv).performClick();
        // getNextStartedActivity hands back launched intents in order and removes each one, so
        // this reads only the chooser started by the feedback click.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is carried inside the chooser as EXTRA_INTENT; its subject must end with
        // the version code in parentheses.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@contact.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(version 1)"));

        a.findViewById(R.id.rateTv).performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), rate.getDataString());
    }

    @Test
    public void rateWithoutStoreAppOpensTheWebPage() {
        String web = "https://play.google.com/store/apps/details?id=" + RuntimeEnvironment.getApplication().getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // market link fails and the screen must retry with the web address registered above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        a.findViewById(R.id.rateTv).performClick();
        assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
    }
}

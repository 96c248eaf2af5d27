package net.dalrolix.world.numberbook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.appsolutions.dalilapp.R;

/**
 * Outgoing intents shared by the screens: feedback e-mail and the store page.
 */
public class Intents {

    /**
     * Opens an e-mail app addressed to support, with the app name and version code in the subject
     * so feedback can be matched to a build.
     */
    public static void sendEmailIntent(Activity activity, int versionCode) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "support@contact.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback (version " + versionCode + ")");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        activity.startActivity(Intent.createChooser(emailIntent, "Send feedback"));
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void evaluationIntent(Activity activity) {
        String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}

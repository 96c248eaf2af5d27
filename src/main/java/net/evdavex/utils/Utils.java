/*
 * Static helpers that screens share for window colouring, URL text encoding, device contact
 * lookup, toasts and a connectivity check. No method keeps state between calls, so they can be
 * called from any screen in any order.
 */
package net.evdavex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.appsolutions.dalilapp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /**
     * Gives the status and navigation bars the app's statusBar color, as the main screens do.
     */
    public static void changeStatusBar(Activity activity) {
        // setStatusBarColor and setNavigationBarColor exist only from Lollipop, so older devices
        // keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag must be cleared and the bar-background flag set, or the window
            // does not paint the colours set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.statusBar));
            window.setNavigationBarColor(activity.getResources().getColor(R.color.statusBar));
        }
    }

    /**
     * URL-encodes a mobile number for use in a URL, for example "+966 5" gives "%2B966+5".
     */
    public static String encodeMobileNumber(String mobile) {
        try {
            // UTF-8 support is required on every Java platform, so the fallback that returns the
            // raw number is not expected to run.
            return URLEncoder.encode(mobile, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return mobile;
        }
    }

    /**
     * The device contact's display name for this number, or null when there is none or
     * READ_CONTACTS is not granted.
     */
    public static String getContactName(Context context, String number) {
        // Querying contacts without READ_CONTACTS raises a SecurityException, so the method
        // returns null before the query.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // The number is path-encoded so that characters such as + and spaces reach the lookup
        // intact.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // When several contacts share the number, only the first row's name is returned; the
            // finally block closes the cursor even if getString throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void showErrorMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null activeNetwork means there is no network at all; a network that exists but is
        // still connecting also counts as unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

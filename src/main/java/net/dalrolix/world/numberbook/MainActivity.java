/*
 * Entry screen that configures the toolbar, the side drawer and the system bar colours, then
 * immediately routes to another screen and finishes itself. openFragment picks NewResultActivity
 * when the launch intent carries a "name" extra and SearchActivity otherwise, then requests any
 * missing runtime permissions. The static showSearch flag links that routing to onBackPressed,
 * which clears the extra and routes again. The update helpers compare the installed version with
 * text scraped from the store page and show a non-cancelable dialog on a mismatch. The toolbar
 * helpers switch between a plain look and a search look.
 */
package net.dalrolix.world.numberbook;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;
import com.google.android.gms.ads.AdRequest;

import net.evdavex.adapter.NavAdapter;
import net.evdavex.utils.Utils;
import net.dalrolix.world.numberbook.fragment.SearchActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it. openFragment sets it on the result route and
     * onBackPressed clears it.
     */
    public static boolean showSearch;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    RecyclerView rvNavAdapter;
    private String[] menuListItemsTitles;

    private Toolbar toolbar;
    /**
     * Checked together by hasPermissions: if any one of these four is missing, all four are
     * requested.
     */
    String[] permission = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.ACCESS_FINE_LOCATION};

    private static final int PERMISSION_REQUEST_CODE = 123;



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        new AdRequest.Builder();


        SharedPreferences sharedPreferences = getSharedPreferences("numberBook", MODE_PRIVATE);
        toolbar = findViewById(com.appsolutions.jordandalilapp.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.search_title));

        // Defaults to 0 when no user_id is stored; here it is only logged.
        int accountId = sharedPreferences.getInt("user_id", 0);
        Log.e("herrr", "numwm " + Utils.encodeMobileNumber("555000000"));
        Log.e("herrr", "id " + accountId);
        // A non-null state means the activity is being recreated. Each popBackStack call queues
        // one pop, so this queues one pop per entry present now.
        if (savedInstanceState != null) {
            FragmentManager manager = getSupportFragmentManager();
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                manager.popBackStack();
            }

        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
// finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.statusBar));
            window.setNavigationBarColor(getResources().getColor(R.color.statusBar));
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        menuListItemsTitles = getResources().getStringArray(R.array.side_menu);
        rvNavAdapter = findViewById(R.id.nav_rv);
        rvNavAdapter.setLayoutManager(new LinearLayoutManager(this));
        rvNavAdapter.setAdapter(new NavAdapter(this, menuListItemsTitles));
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer,
                R.string.closeDrawer) {
        };
        // add the drawerToggle as a DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.setHomeAsUpIndicator(R.drawable.menu1);
        // syncState runs after the indicator settings so the icon matches the drawer's current
        // open or closed state.
        drawerToggle.syncState();
        // Runs last and finishes the activity, so all the setup above still completes first.
        openFragment();

    }

    /**
     * Reads the installed versionName, fetches the store page with Jsoup and takes the text of the
     * element at index 6 of class "htlgb". Any difference shows the update dialog. Any exception,
     * whether from the network, parsing or a missing index, is printed and shows no dialog.
     */
    public void isUpdateAvialable() {
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            String currentVersion = info.versionName;
            Log.e("Versions", "currentVersion = " + currentVersion);
            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + info.packageName).get();
            String latest = doc.getElementsByClass("htlgb").get(6).text();
            Log.e("Versions", "latestVersion = latest" + latest);
            if (!latest.equals(currentVersion)) {
                Log.e("dialog", "show");
                showUpdateDialog();

            }
        } catch (final Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    private void showUpdateDialog() {
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(" Update available")
                    .setMessage("You can update to the latest version now !");

            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Opens a market details link for a fixed package id through ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.dalrolix.world.truenumber")));
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();

                        }
                    });

            // Not cancelable, so only the two buttons close the dialog.
            builder.setCancelable(false);
            // Skipped when the activity is finishing, since a dialog needs a live window.
            if (!isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * doInBackground logs both versions and returns the latestVersion field. onPostExecute runs on
     * the main thread and shows the update dialog whenever that result differs from a fixed
     * version string, a null result included.
     */
    private class GetLatestVersion extends AsyncTask<String, String, String> {
        String latestVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            PackageManager manager = MainActivity.this.getPackageManager();

            {
                try {
                    PackageInfo info = manager.getPackageInfo(
                            MainActivity.this.getPackageName(), 0);
                    Log.e("Versions", "currentVersion = " + info.versionName);
                    Log.e("Versions", "latestVersion = latest" + Jsoup.connect("https://play.google.com/store/apps/details?id=" + info.packageName).get()
                            .getElementsByClass("htlgb").get(6).text());
                } catch (Exception e) {

                    e.printStackTrace();
                }

                return latestVersion;
            }

        }


        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            if (!"1.0.9".equals(onlineVersion)) {
                Log.e("dialog", "show");
                showUpdateDialog();

            } else {
                Log.e("they are ", "equal");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openFragment() {


        Bundle extras = getIntent().getExtras();
        // A launch carrying a "name" extra goes to NewResultActivity with these four extras
        // copied ("mobile" as the "number" it reads) and type "0". A missing one is copied as null. showSearch tells onBackPressed this route was
        // taken.
        if (extras != null && extras.containsKey("name")) {
            showSearch = true;
            Intent intent = new Intent(this, NewResultActivity.class);
            intent.putExtra("name", extras.getString("name"));
            intent.putExtra("number", extras.getString("mobile"));
            intent.putExtra("type", "0");
            intent.putExtra("names", extras.getString("names"));
            intent.putExtra("notify", extras.getString("notify"));


            startActivity(intent);
            finish();

        } else {
            // Without a "name" extra the search screen opens instead; either branch finishes this
            // activity.
            startActivity(new Intent(this, SearchActivity.class));
            finish();

        }


            // Runs after routing, still in the same call, and uses request code 1004.
            if (!hasPermissions(this, permission)) {
                requestPermissionsForActivity(this, 1004, permission);

            }




    }


    /**
     * Returns false at the first permission that is not granted. For example, if READ_PHONE_STATE
     * is granted and PROCESS_OUTGOING_CALLS is not, the loop stops at the second one. On API 22
     * and below no check runs, so the result is always true, as it is for an empty array.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }


        }
        return true;
    }

    /**
     * Does nothing below API 23, where permissions are granted at install time.
     */
    public static void requestPermissionsForActivity(Activity activity, int PermissionsRequestCode, String[] Permissions) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ActivityCompat.requestPermissions(activity, Permissions, PermissionsRequestCode);
        }
    }


        private void onShareSelected () {
            NavAdapter.shareIntent(this);
        }

        private void onEvaluationSelected () {
            Intents.evaluationIntent(this);
        }


        public void setActionBarTitle (String title){
            toolbar.setTitle(title);
        }

        public void hideActionBar () {
            // Sets a fixed background colour, clears the title and hides the drawer indicator;
            // showToolBar restores the search title, its colours and the indicator.
            toolbar.setBackgroundColor(Color.parseColor("#25c684"));

            toolbar.setTitle("");
            drawerToggle.setDrawerIndicatorEnabled(false);
        }

        public void showToolBar () {
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));

            toolbar.setTitle(getString(R.string.search_title));
            toolbar.setTitleTextColor(Color.parseColor("#25c684"));
            drawerToggle.setDrawerIndicatorEnabled(true);
        }


        @Override
        public void onBackPressed () {

            // commit writes the "main" flag synchronously before the back handling continues.
            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("main", "true").commit();
            // On the result route, removing the "name" extra makes openFragment take the search
            // branch. For example, a launch with "name" sets the flag, then Back removes the
            // extra, resets the flag and opens SearchActivity.
            if (showSearch) {
                getIntent().removeExtra("name");
                showSearch = false;

                if (!isFinishing()) {
                    openFragment();
                }

            } else {
                super.onBackPressed();
            }
        }


        public void mangeOverlayPermission () {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                {
                    // On API 23 and above, when drawing over other apps is not allowed, this opens
                    // the system settings page for this package with request code 101 and returns;
                    // if it is already allowed, nothing happens.
                    if (!Settings.canDrawOverlays(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        if (!isFinishing()) {
                            startActivityForResult(intent, 101);
                        }
                        return;
                    }
                }
            }
        }

        @Override
        protected void onDestroy () {
            super.onDestroy();
        }


    }

/*
 * Keeps the user off the main screen until four runtime permissions are granted: write contacts,
 * read contacts, phone state and fine location. The button opens this app's system details page so
 * the user can grant them there. onResume runs again on return; once hasPermissions reports that
 * all are granted, it starts MainActivity and finishes itself, so pressing back does not return
 * here.
 */
package net.dalrolix.world.numberbook.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.appsolutions.dalilapp.R;

import net.dalrolix.world.numberbook.MainActivity;

public class InformIncompletePermission extends AppCompatActivity {
    Button check;
    String permision[] = {Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_incomplete_permission);

        check = findViewById(R.id.check_permissions);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToSettings();
            }
        });

    }

    private void goToSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, so if everything is already granted the screen forwards
        // immediately.
        if (hasPermissions(this, permision)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Returns false at the first denied permission. On API 22 (LOLLIPOP_MR1) and below, the
     * version test short-circuits and the method returns true, as it also does for an empty array.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}

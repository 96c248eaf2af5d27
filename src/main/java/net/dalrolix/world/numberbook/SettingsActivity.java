/*
 * Shows and stores three settings kept in the default shared preferences: two switches for the
 * boolean keys "isallow" and "isallowout", and a radio group for the "tPos" position string.
 * onCreate finds the views, registers this activity as the listener for both switches, loads a
 * native ad into the template view, and then calls setValues to show the stored values. A switch
 * change is written at once in onCheckedChanged. The position is written only in onBackPressed, so
 * leaving the screen any other way keeps the old position.
 */
package net.dalrolix.world.numberbook;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appsolutions.dalilapp.R;
import com.google.android.ads.nativetemplates.TemplateView;

import net.evdavex.rest.request.ApiConstants;
import net.evdavex.utils.AdUtils;

public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    private Toolbar toolbar;
    private Switch swAllow, swAllowOut;
    private RadioButton top, bottom, middle;
    private RadioGroup rGLocation;
    private TextView tvPositionLabel;
    TemplateView templateView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.settings));
        toolbar.setTitleTextColor(Color.parseColor("#25c684"));
        swAllow = findViewById(R.id.settings_allow_icoming);
        swAllowOut = findViewById(R.id.settings_allow_out);
        top = findViewById(R.id.top);
        bottom = findViewById(R.id.bottom);
        middle = findViewById(R.id.center);
        rGLocation = findViewById(R.id.radio_position);
        tvPositionLabel = findViewById(R.id.textView18);

        // The listeners are attached before setValues runs at 52, so a setChecked(true) there that
        // changes a switch's state fires onCheckedChanged, which rewrites the same preference and
        // makes the position label visible.
        swAllow.setOnCheckedChangeListener(this);
        swAllowOut.setOnCheckedChangeListener(this);
        templateView = findViewById(R.id.ad_frame);

        AdUtils.INSTANCE.refreshAd(templateView,this, ApiConstants.nativeAd);
        setValues();
    }

    /**
     * Both booleans default to true when absent. A switch is only ever checked here and never
     * cleared, so its unchecked state comes from the layout. A position of "" (absent), or any
     * value other than "top" or "bottom", selects the middle button; this includes the "center"
     * that onBackPressed writes.
     */
    private void setValues() {
        String position = PreferenceManager.getDefaultSharedPreferences(this).getString("tPos", "");
        boolean allow = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isallow", true);
        boolean allowout = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isallowout", true);
        if (allowout){
            swAllowOut.setChecked(true);
        }
        if (allow) {
            swAllow.setChecked(true);
        }
        if (position.equals("top")) {
            top.setChecked(true);
        } else if (position.equals("bottom")) {
            bottom.setChecked(true);
        } else {
            middle.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.settings_allow_icoming:
                if (isChecked) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isallow", true).apply();
                    tvPositionLabel.setVisibility(View.VISIBLE);

                } else {

                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isallow", false).apply();
                    tvPositionLabel.setVisibility(View.INVISIBLE);

                }
                break;
            case R.id.settings_allow_out:
                if (isChecked) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isallowout", true).apply();
                    tvPositionLabel.setVisibility(View.VISIBLE);

                } else {

                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isallowout", false).apply();
                    tvPositionLabel.setVisibility(View.INVISIBLE);

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Maps the checked button to the stored string. getCheckedRadioButtonId returns -1 when no
        // button is checked; that matches no case and leaves "tPos" unchanged.
        switch (rGLocation.getCheckedRadioButtonId()) {
            case R.id.top:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tPos", "top").apply();
                break;
            case R.id.center:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tPos", "center").apply();
                break;
            case R.id.bottom:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tPos", "bottom").apply();
                break;
        }
        // finish() closes the screen directly instead of calling super.onBackPressed().
        finish();
    }
}

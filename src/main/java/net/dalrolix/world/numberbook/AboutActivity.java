/*
 * Shows the about screen: the installed version name and code, a feedback entry and a rate entry
 * that both hand off to the Intents helper, and a +1 button. onCreate sets the layout, builds the
 * custom action bar, binds the views, then tints the system bars. initViews must run before
 * onResume, because that is where the +1 button field is assigned. The feedback and rate text
 * views share onTouch, which colours them while pressed and turns a finger lift into a click.
 */
package net.dalrolix.world.numberbook;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appsolutions.dalilapp.R;
import com.google.android.gms.plus.PlusOneButton;

public class AboutActivity extends AppCompatActivity implements View.OnTouchListener {
    private TextView versionCodeTv;
    private TextView feedBackTv;
    private TextView rateTv;
    private ViewGroup feedBackContainer;

    private PlusOneButton mPlusOneButton;

    // Request code used for PlusOneButton initialization.
    public static final int PLUS_ONE_REQUEST_CODE = 0;
    /**
     * The page passed to the +1 button each time the activity resumes.
     */
    private String URL = "https://play.google.com/store/apps/details?id=net.dalil.eg";
    /**
     * Stays 0 until initViews reads the package info. It also stays 0 if that lookup throws, and
     * this value is what the feedback email intent receives.
     */
    int versionCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initActionBar and initViews, since both look up views in
        // it.
        setContentView(R.layout.activity_about);

        initActionBar();
        initViews();

        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and is not translucent, so the flags are changed before the colours are set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
// finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.statusBar));
            window.setNavigationBarColor(getResources().getColor(R.color.statusBar));

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on initViews having assigned mPlusOneButton during onCreate. The button is
        // re-initialized on every resume, not only the first.
        mPlusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);

    }

    private void initViews() {
        versionCodeTv = findViewById(R.id.versionCodeTv);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
            // For a label "Version", versionName 2.1 and code 21, the text becomes "Version 2.1 (
            // 21 )".
            versionCodeTv.setText(getResources().getString(R.string.about_verion_num) + " " + pInfo.versionName + " ( " + pInfo.versionCode + " )");
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the text view keeps its layout text and versionCode remains 0.
            e.printStackTrace();
        }

        feedBackTv = findViewById(R.id.feedBackTv);
        // Because onTouch returns true, this click listener only runs through the performClick
        // that onTouch calls on ACTION_UP.
        feedBackTv.setOnTouchListener(this);
        feedBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intents.sendEmailIntent(AboutActivity.this, versionCode);
            }
        });
        feedBackContainer = findViewById(R.id.feedBackContainer);
        // The container gets the same action so that taps around the text also send feedback. It
        // has no touch listener, so it uses the normal click path.
        feedBackContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intents.sendEmailIntent(AboutActivity.this, versionCode);
            }
        });

        rateTv = findViewById(R.id.rateTv);
        rateTv.setOnTouchListener(this);
        rateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intents.evaluationIntent(AboutActivity.this);
            }
        });

        mPlusOneButton = findViewById(R.id.plus_one_button);

    }




    private void initActionBar() {

        // Hides the default title and home controls so that only the custom view below is shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.action_bar_wz_back, null, false));
        // Looked up after setCustomView, so the id resolves inside the inflated bar view. Tapping
        // the title finishes the activity, which acts as a back button.
        TextView titleTv = findViewById(com.hbb20.R.id.title);
        titleTv.setText(getResources().getString(R.string.menu_about));
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });


    }

    /**
     * Shared by feedback and rate, and it casts v to TextView, so it must only be attached to
     * TextViews. Only ACTION_DOWN gives the pressed colour; every other action resets it. So DOWN
     * colours the text, a MOVE already restores it, and UP fires the click, then restores it.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // the touch is consumed here, so the click is fired once when the finger is lifted
        if (event.getAction() == MotionEvent.ACTION_UP)
            v.performClick();
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            ((TextView) v).setTextColor(getResources().getColor(R.color.pressed_color));
        else
            ((TextView) v).setTextColor(getResources().getColor(R.color.unpressed_color));
        return true;
    }


}

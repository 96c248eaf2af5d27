/*
 * Shows a searched number and the names found for it, with a banner ad added to the bottom of the
 * layout in code. The number and the names come from the "mobile" and "names" extras. The names
 * JSON is converted into Contact objects and handed to ResultsListAdapter, which places ad rows
 * between them. A menu is inflated, but selecting an item is not handled here.
 */
package net.dalrolix.world.numberbook;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appsolutions.dalilapp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import net.evdavex.utils.Utils;

import org.json.JSONArray;

public class ResultActivity extends AppCompatActivity {
	
	Bundle bundle;
	String name;
	String mobile;
	ImageView actionCall;
	List<Contact> contacts;
	ProgressDialog progress;
	TextView mobileTextView;
	Button dialBtn, sendSms;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_result);
		Utils.changeStatusBar(this);
		Toast.makeText(ResultActivity.this,"here",Toast.LENGTH_LONG).show();
		bundle = getIntent().getExtras();
		// The extra keys here ("mobile", "name") differ from the "number" key that
		// NewResultActivity reads.
		mobile = bundle.getString("mobile");
		name = bundle.getString("name");
		adView = new AdView(ResultActivity.this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		RelativeLayout relativeLayout = findViewById(R.id.mainContainerRL);
		relativeLayout.addView(adView);
		// The layout params exist only after addView, and the cast holds because the parent is a
		// RelativeLayout. This pins the banner to the bottom and centers it horizontally.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setLayoutParams(params);
		AdRequest mAdRequest = new AdRequest.Builder().build();
		try {
			// A failure to load the ad is only printed, and the rest of the screen still loads.
			adView.loadAd(mAdRequest);
		}catch(Exception e){
			e.printStackTrace();
		}
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
		
		mobileTextView = findViewById(com.appsolutions.jordandalilapp.R.id.searchedNumber);
		mobileTextView.setText(mobile);
		mobileTextView.setTypeface(typeFace);
		
		// A missing or malformed "names" extra leaves contacts unset and the list empty, and the
		// error is only logged.
		try{
			JSONArray names = new JSONArray(bundle.getString("names"));
			contacts = new ArrayList<Contact>();
			contacts = Contact.PareseToUsersList(names.toString());
			((ListView) findViewById(R.id.names)).setAdapter(new ResultsListAdapter(this, 0, 0, contacts, mobile));
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = new MenuInflater(this);
	    inflater.inflate(R.menu.main, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu selection unhandled by this activity.
        return false;
    }



	
}

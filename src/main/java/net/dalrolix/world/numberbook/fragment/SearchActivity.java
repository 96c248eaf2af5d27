/*
 * Builds the toolbar, the drawer list and the search form in onCreate, then hands each search on:
 * a number goes to SearchByNameResult.searchForNumber, and a name goes through searchForName to
 * BusinessController and on to SearchByNameResult. Both searches read the country through the
 * spinner's selected position into the two parallel arrays, so those arrays must be loaded before
 * any click can happen. Blank input shows a toast and sends nothing. onResume reads and clears the
 * shared ConstantsNew.showBack flag.
 */
package net.dalrolix.world.numberbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;
import com.techworld.dollarprice.apis_connections.CommandTypes;

import java.util.Locale;

import net.evdavex.adapter.NavAdapter;
import net.evdavex.utils.AdUtils;
import net.evdavex.utils.ConstantsNew;
import net.evdavex.utils.DataEncryption;
import net.evdavex.utils.KotlinsUtils;
import net.dalrolix.world.numberbook.SearchByNameResult;
import net.dalrolix.world.numberbook.activities.ui.webservices.ApisCallback;
import net.dalrolix.world.numberbook.activities.ui.webservices.BusinessController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: toolbar and drawer as in MainActivity, a country chosen from a short list, and a
 * search by number or by name in that country.
 */
public class SearchActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    RecyclerView rvNavAdapter;
    /**
     * Side menu titles from the side_menu array, passed whole to NavAdapter.
     */
    private String[] menuListItemsTitles;
    private Toolbar toolbar;
    Spinner countrySpinner;
    EditText numberEditText, nameEditText;
    Button searchNumberBtn, searchNameBtn;
    /**
     * Parallel arrays: the dial code at an index belongs to the country name at the same index.
     */
    String[] countryNames, countryCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
        // before; calling it earlier would give null here.
        getSupportActionBar().setTitle(getString(R.string.search_title));

        drawerLayout = findViewById(R.id.drawer_layout);
        menuListItemsTitles = getResources().getStringArray(R.array.side_menu);
        rvNavAdapter = findViewById(R.id.nav_rv);
        rvNavAdapter.setLayoutManager(new LinearLayoutManager(this));
        rvNavAdapter.setAdapter(new NavAdapter(this, menuListItemsTitles));
        // Passing the toolbar lets the toggle draw its icon there and open the drawer on a tap;
        // the empty anonymous body adds no behaviour.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer,
                R.string.closeDrawer) {
        };
        // As a drawer listener, the toggle updates its icon while the drawer slides; syncState
        // below matches the icon to the drawer's current state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.setHomeAsUpIndicator(R.drawable.menu1);
        drawerToggle.syncState();

        // The spinner shows the names; the selected position picks the code from the other array.
        countryNames = getResources().getStringArray(R.array.search_country_names);
        // countryCodes needs at least as many entries as countryNames, or choosing a late country
        // makes getCcode index past its end.
        countryCodes = getResources().getStringArray(R.array.search_country_codes);
        countrySpinner = findViewById(R.id.sp_country);
        numberEditText = findViewById(R.id.et_search_number);
        nameEditText = findViewById(R.id.et_search_name);
        searchNumberBtn = findViewById(R.id.btn_search_number);
        searchNameBtn = findViewById(R.id.btn_search_name);

        searchNumberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so "  " shows the toast
                // rather than searching.
                String number = numberEditText.getText().toString().trim();
                if (number.isEmpty()) {
                    Toast.makeText(SearchActivity.this, getString(R.string.search_enter_number), Toast.LENGTH_LONG).show();
                    return;
                }
                // Same request and reply handling as a row tap in SearchByNameResult.
                SearchByNameResult.searchForNumber(SearchActivity.this, number, getCcode(), getCname());
            }
        });

        searchNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(SearchActivity.this, getString(R.string.search_enter_name), Toast.LENGTH_LONG).show();
                    return;
                }
                searchForName(name);
            }
        });
    }

    private String getCcode() {
        // Both getters read the selection at call time; with no selection the position is -1 and
        // the array index throws.
        return countryCodes[countrySpinner.getSelectedItemPosition()];
    }

    private String getCname() {
        return countryNames[countrySpinner.getSelectedItemPosition()];
    }

    /**
     * Sends the name, with the chosen country, as the encrypted "j" field. A 200 reply with
     * matches opens SearchByNameResult with them; an empty list shows no_data_found.
     */
    private void searchForName(final String name) {
        // The network check comes first, so nothing is built or sent while offline.
        if (!KotlinsUtils.Companion.haveNetworkConnection(this)) {
            Toast.makeText(this, getString(R.string.check_your_connection), Toast.LENGTH_LONG).show();
            return;
        }
        // The country is read once into finals, so the reply handler and the extras use the
        // country of this send even if the spinner changes before the reply.
        final String ccode = getCcode();
        final String cname = getCname();
        String encryptedStringJsonObject;
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("mobUserId", "");
            // countryId is the chosen name in lower case for the default locale, so a name
            // "Jordan" is sent as "jordan".
            mJsonObject.put("countryId", "" + cname.toLowerCase(Locale.getDefault()));
            mJsonObject.put("contName", "" + name);
            mJsonObject.put("token", "");
            mJsonObject.put("countryKey", "" + ccode);
            // The whole JSON text is encrypted and sent as one string; if building or encrypting
            // throws, only the stack trace is printed and the user sees nothing.
            encryptedStringJsonObject = DataEncryption.INSTANCE.encrypt(mJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        BusinessController.Companion.getInstance(this).searchByName(this, encryptedStringJsonObject, new ApisCallback() {
            @Override
            public void onConnectionSuccess(CommandTypes commandType, String responseStr) {
                try {
                    // The reply is decrypted before parsing; a failed decrypt, bad JSON or a
                    // missing "code" or "result" ends in the catch below, with no message shown.
                    JSONObject respObject = new JSONObject(DataEncryption.INSTANCE.decrypt(responseStr));
                    // Any code other than "200" is dropped without a toast.
                    if (respObject.getString("code").equals("200")) {
                        JSONArray matches = respObject.getJSONArray("result");
                        if (matches.length() == 0) {
                            Toast.makeText(SearchActivity.this, getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(SearchActivity.this, SearchByNameResult.class);
                            // The matches travel as JSON text, along with the name searched and
                            // the country code and name of this send.
                            intent.putExtra("data", matches.toString());
                            intent.putExtra("name", name);
                            intent.putExtra("ccode", ccode);
                            intent.putExtra("cname", cname);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are only logged, as the number search does.
            @Override
            public void onServerError(CommandTypes commandType, String responseStr) {
                Log.e("search name error", responseStr);
            }
        });
    }

    /**
     * A result screen sets showBack when the user leaves it with Back; the pop ad shows once on
     * the return here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the ad is requested, so a later resume without a new Back
        // from a result screen shows no ad.
        if (ConstantsNew.showBack) {
            ConstantsNew.showBack = false;
            AdUtils.INSTANCE.getPopAd(this);
        }
    }
}

/*
 * Shows the result of a number lookup: the searched number, a list of names for it, and buttons to
 * call, message, open a chat link, add it to contacts or block it. onCreate reads the intent
 * extras, fills the list through showNamesList, caches the number and its names on a background
 * thread, and then checks the blocked-number table to set the block icon. The isBlocked flag
 * starts from that check, and each press of the block button flips it and writes the change
 * through DBManager. The "code" extra decides both how the number is formatted for a new contact
 * and where the back action goes.
 */
package net.dalrolix.world.numberbook;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.evdavex.adapter.ResultAdapter;
import net.evdavex.rest.request.CashingSqlitOpenHelper;
import net.evdavex.utils.AdUtils;
import net.evdavex.utils.ConstantsNew;
import net.dalrolix.world.numberbook.activities.ui.sqllite.DBHandler;
import net.dalrolix.world.numberbook.activities.ui.sqllite.UserModel;
import net.dalrolix.world.numberbook.fragment.SearchActivity;
import net.dalrolix.world.numberbook.sqllit.BlockedModel;
import net.dalrolix.world.numberbook.sqllit.DBManager;

import org.json.JSONArray;
import org.json.JSONException;

public class NewResultActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String fragmentTag = "ResultFragment";
    List<Contact> namesList;
    ImageView actionBlock, actionCall, actionAdd, actionWhatsapp, actionMessage;
    /**
     * This array is not read anywhere in this class; the call button uses ACTION_DIAL, which opens
     * the dialer and needs no call permission.
     */
    String[] permision = {Manifest.permission.CALL_PHONE};
    Context mActivity;
    String mobile;
    ProgressDialog progress;
    TextView blockText, mobileTextView;
    /**
     * True while the number is in the blocked table. onCreate sets it from the table, and the
     * block button toggles it together with the icon: gray means blocked, green means not blocked.
     */
    boolean isBlocked = false;
    /**
     * Country code from the "code" extra. If it is null, the add-to-contacts button uses the
     * number as shown, and the back action opens SearchActivity instead of returning.
     */
    String code = "";
    String cname = "";
    JSONArray names;
    Toolbar toolbar;
    RecyclerView rvResult;
    /**
     * Set when the intent carries an "isname" extra. Nothing in this class reads it.
     */
    boolean isName = false;
    Bundle bundle;
    DBHandler db;
    private final static int PERMISSION_REQUEST_CODE = 200;
    private DBManager dbManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_new_result);
        db = new DBHandler(this);
        dbManager = new DBManager(this);
        // Opened here for the blocked-number lookup below and closed after it; the block toggle in
        // onClick reopens and closes it around each write.
        dbManager.open();

        rvResult = findViewById(R.id.rv_result);
        toolbar = findViewById(com.appsolutions.jordandalilapp.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.search_result);

        // The searched number comes from the "number" extra. The call and chat buttons read this
        // extra again instead of using the displayed text.
        mobile = getIntent().getStringExtra("number");
        if (getIntent().hasExtra("notify")) {
            AdUtils.INSTANCE.getImmediatePopAd(this);

        }
        mobileTextView = findViewById(com.appsolutions.jordandalilapp.R.id.searchedNumber);
        mobileTextView.setText(mobile);
        actionCall = findViewById(R.id.img_new_call);
        actionAdd = findViewById(R.id.img_add_to_contacts);
        actionBlock = findViewById(R.id.img_new_block);
        actionMessage = findViewById(R.id.img_new_message);
        actionWhatsapp = findViewById(R.id.img_new_whatsapp);
        actionCall.setOnClickListener(this);
        actionWhatsapp.setOnClickListener(this);
        actionMessage.setOnClickListener(this);
        actionBlock.setOnClickListener(this);
        actionAdd.setOnClickListener(this);
        // This must run before the caching thread starts, because the thread reads namesList,
        // which showNamesList fills.
        showNamesList();
        // Caching runs off the main thread. The id returned by AddNumber is passed to
        // AddNumberNamesList to link the names to that number entry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CashingSqlitOpenHelper cashingSqlitOpenHelper = CashingSqlitOpenHelper.getInsttance(NewResultActivity.this);
                int numberId = cashingSqlitOpenHelper.AddNumber(mobileTextView.getText().toString(), 1);
                cashingSqlitOpenHelper.AddNumberNamesList(namesList, numberId, mobileTextView.getText().toString());
                Log.e("save ", "i will save");
            }
        }).start();
        try {
            Cursor cursor = dbManager.fetch(mobile);
            // A row for this number in the blocked table means it is already blocked, so the icon
            // starts gray.
            if (cursor.getCount() > 0) {
                isBlocked = true;
                actionBlock.setImageResource(R.drawable.ic_block_ico___gray);
            }
            cursor.close();
            // Any exception from the lookup is only printed, so the screen still opens, showing
            // the number as not blocked.
            dbManager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showNamesList() {
        Intent intent = getIntent();
        // With no "names" extra, the empty JSON array is parsed, so the list shows no rows and
        // namesList stays empty.
        String names_str = "[]";
        if (intent.hasExtra("names")) {
            names_str = intent.getExtras().getString("names");
        }
        code = intent.getExtras().getString("code");
        cname = intent.getExtras().getString("cname");
        String typeOfNumber = intent.getExtras().getString("type");
        namesList = new ArrayList<Contact>();
        try {
            names = new JSONArray(names_str);
            // If parsing throws, namesList keeps the empty list created just above, and the
            // caching thread saves no names.
            namesList = Contact.PareseToUsersList(names_str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent.getExtras().containsKey("isname")) {
            isName = true;
        }
        Log.e("name array", names.toString());
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the raw JSONArray, not namesList, along with the number and the
        // "type" extra.
        ResultAdapter adapter = new ResultAdapter(this, names, mobile, typeOfNumber);
        rvResult.setAdapter(adapter);
        // Only the first entry's name ("name", or the entry itself when it is plain text) is saved to
        // the local contacts table, paired with the displayed number. A JSON error skips the save.
        try {
            UserModel userModel = new UserModel(names.optJSONObject(0) == null ? names.getString(0) : names.getJSONObject(0).getString("name"), mobileTextView.getText().toString(), "", "", "");
            db.addContact(userModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Both branches set the shared showBack flag. When there is no code, this screen is
        // replaced by SearchActivity instead of returning to whatever opened it.
        if (code == null) {
            ConstantsNew.showBack = true;
            startActivity(new Intent(NewResultActivity.this, SearchActivity.class));
            finish();
        } else {
            ConstantsNew.showBack = true;
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        switch (v.getId()) {
            case R.id.img_new_block:
                // Unblocking deletes the row keyed by the displayed number. Blocking inserts a row
                // whose name is taken from the first names entry in the same way as the contact
                // save in showNamesList.
                if (isBlocked) {
                    dbManager.open();
                    dbManager.delete(mobileTextView.getText().toString());
                    actionBlock.setImageResource(R.drawable.ic_block_ico___green);
                    dbManager.close();
                    isBlocked = false;
                } else {
                    dbManager.open();
                    BlockedModel blockedModel;
                    try {
                        blockedModel = new BlockedModel(names.optJSONObject(0) == null ? names.getString(0) : names.getJSONObject(0).getString("name"), mobileTextView.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the first entry cannot be read, the number is still blocked, with an
                        // empty name.
                        blockedModel = new BlockedModel("", mobileTextView.getText().toString());
                    }
                    dbManager.insert(blockedModel);
                    actionBlock.setImageResource(R.drawable.ic_block_ico___gray);
                    isBlocked = true;
                    dbManager.close();
                }
                break;
            case R.id.img_new_call:
                v.startAnimation(animation);
                try {
                    // ACTION_DIAL only fills in the dialer; the user places the call. The catch
                    // covers devices with no app that handles it.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + getIntent().getStringExtra("number")));
                    startActivity(intent);
                } catch (ActivityNotFoundException activityException) {
                    Toast.makeText(NewResultActivity.this, "Error in your phone call" + activityException.getMessage(), Toast.LENGTH_LONG).show();
                }


                break;
//    Add to contacts
            case R.id.img_add_to_contacts:
                v.startAnimation(animation);
                // Keeps the last 9 characters (all of a shorter number) and prefixes "+" and the
                // code. For example, code "123" and "0501234567" give "+123501234567".
                if (code!=null) {
                    addAsContactConfirmed(this, "+" + code + mobileTextView.getText().toString().substring(Math.max(0, mobileTextView.getText().toString().length() - 9)));
                }else{
                    addAsContactConfirmed(this, mobileTextView.getText().toString());
                }
                break;

            case R.id.img_new_message:
                String address = mobileTextView.getText().toString();
                // A 12-character number gets a leading "+". For example, "123456789012" becomes
                // "+123456789012"; any other length is sent unchanged.
                if (mobileTextView.getText().toString().length() == 12) {
                    address = "+" + mobileTextView.getText().toString();
                }
                v.startAnimation(animation);
                Intent smsWithBody = new Intent(Intent.ACTION_VIEW);
                smsWithBody.setType("vnd.android-dir/mms-sms");
                smsWithBody.putExtra("address", address);
                smsWithBody.putExtra("sms_body", "");
                // Any failure to start the messaging app is ignored, so the tap does nothing.
                try {
                    startActivity(smsWithBody);
                } catch (Exception ex) {
                    // No app available to send messages
                }
                break;
            case R.id.img_new_whatsapp:
                Log.e("whatsapp", "clicked");
                v.startAnimation(animation);
                Intent whatsapp = new Intent(Intent.ACTION_VIEW);
                String contact = getIntent().getStringExtra("number");
                // The number from the "number" extra is placed after "phone=+" in the send link.
                String url = "https://api.whatsapp.com/send?phone=" + "+" + contact + "&text=" + "";
                // Any exception from encoding or starting the view intent is only printed.
                try {
                    whatsapp.setData(Uri.parse(url + URLEncoder.encode("", "UTF-8")));
                    startActivity(whatsapp);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Opens the system screen for a new contact with the phone field filled in with number. The
     * user confirms and saves it there, and nothing is written here.
     */
    public static void addAsContactConfirmed(Context ctx, String number) {


        final Intent newIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        newIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        newIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);


        ctx.startActivity(newIntent);
    }
}

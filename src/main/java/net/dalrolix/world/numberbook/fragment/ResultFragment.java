/*
 * Shows the lookup result for one phone number passed in the fragment arguments: the number, a
 * list of names parsed from a JSON array, and five action buttons for dial, SMS, a messaging-app
 * chat, add-to-contacts and block. onCreateView reads the arguments, opens the default Realm, and
 * sets the block button's label according to whether the number is already stored as a
 * BlokedNumbers object. onClick dispatches on the view id. The block action toggles between
 * creating and deleting that stored object, using the label text as the current state. An
 * interstitial ad is loaded when the view is created and shown from onStop.
 */
package net.dalrolix.world.numberbook.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.appsolutions.dalilapp.R;
import com.facebook.ads.InterstitialAd;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.evdavex.models.BlokedNumbers;
import net.dalrolix.world.numberbook.Contact;
import net.dalrolix.world.numberbook.MainActivity;
import net.dalrolix.world.numberbook.ResultsListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultFragment extends Fragment implements View.OnClickListener {
    public static final String fragmentTag = "ResultFragment";
    /**
     * Fragment arguments. The keys read are "mobile", "name", "names" (a JSON array string) and
     * "adInfo".
     */
    Bundle bundle;
    private InterstitialAd interstitialAd;

    /**
     * Set to the hosting activity in onCreateView and used as the dialog context in showServiceAd.
     */
    Context mActivity;
    String mobile;
    String name;
    TextView mobileTextView;
    View rootView;
    /**
     * Starts as an empty list before parsing, so a parse failure leaves it empty and the block
     * action falls back to the "name" argument.
     */
    List<Contact> namesList;

    private static final int PERMISSION_REQUEST_CODE = 200;
    ProgressDialog progress;
    ImageView actionCall;
    ImageView actionWhatsapp;
    ImageView actionMessage;
    ImageView actionAdd;
    ImageView actionBlock;
    TextView callText;
    TextView whatsText;
    TextView messageText;
    TextView addText;
    TextView blockText;

    /**
     * Opened in onCreateView and used both by the blocked-number lookup there and by the block
     * toggle in onClick.
     */
    Realm mRealm;
    Button sendSms;
    Button dialBtn;

    String []permision={Manifest.permission.CALL_PHONE};
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        rootView = inflater.inflate(R.layout.activity_result, container, false);
        // This call must run before onStop, which calls show() on the field without a null check.
        showInterstitialAd();
        ((MainActivity)getActivity()).hideActionBar();
        mActivity = getActivity();

        // Initialize Realm (just once per application)
        Realm.init(getContext());

        // Get a Realm instance for this thread
         mRealm = Realm.getDefaultInstance();

        mobileTextView = rootView.findViewById(R.id.searchedNumber);
        bundle = getArguments();
        mobile = bundle.getString("mobile");
            name = bundle.getString("name");
        mobileTextView.setText(mobile);
        // Only the last nine characters are shown, and every action button reads them:
        // "0501234567" (10 characters) becomes "501234567". The prefixes added later rebuild full
        // numbers from that tail.
        if(mobileTextView.getText().toString().length()>9){
            String number=mobileTextView.getText().toString();
            mobileTextView.setText(number.substring(number.length()-9,number.length()));
        }

        actionCall = rootView.findViewById(R.id.img_new_call);
        actionAdd = rootView.findViewById(R.id.img_add_to_contacts);
        actionBlock = rootView.findViewById(R.id.img_new_block);
        actionMessage = rootView.findViewById(R.id.img_new_message);
        actionWhatsapp = rootView.findViewById(R.id.img_new_whatsapp);
        blockText = rootView.findViewById(R.id.blockText);
        actionCall.setOnClickListener(this);
        actionWhatsapp.setOnClickListener(this);
        actionMessage.setOnClickListener(this);
        actionBlock.setOnClickListener(this);
        actionAdd.setOnClickListener(this);
        // Collects every stored number, then checks two stored forms: "+966" plus the tail, and
        // "+" plus the tail for text that already carries the country code. For "501234567" the
        // first form is "+966501234567".
        RealmResults<BlokedNumbers> blockedNumbers = mRealm.where(BlokedNumbers.class).findAll();
        List<String> blockedNumsList = new ArrayList<>();
        for (BlokedNumbers blockedNumber : blockedNumbers) {
            blockedNumsList.add(blockedNumber.getNumber());
        }
        if (blockedNumsList.contains("+966"+mobileTextView.getText().toString()) || blockedNumsList.contains("+"+mobileTextView.getText().toString())) {
            // The block action at 542 treats this label as "already blocked", so the first tap
            // removes the record instead of adding one.
            blockText.setText("تراجع");
        }
        namesList = new ArrayList<>();
        try{
            // The names string is parsed into a JSONArray and then turned back into a string for
            // Contact.PareseToUsersList. Any exception, such as malformed JSON, is printed, which
            // leaves the list empty and the ListView without an adapter.
            JSONArray names = new JSONArray(bundle.getString("names"));
            namesList = Contact.PareseToUsersList(names.toString());
            showNamesList(namesList);
        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }
    private void showNamesList(List<Contact> namesList) {
        ListView listView = rootView.findViewById(R.id.names);
        // Passes the untruncated mobile argument to the adapter, not the nine-character tail shown
        // above.
        listView.setAdapter(new ResultsListAdapter(getActivity(),0,0,namesList,mobile));
    }
    private void showServiceAd() {
        try {
            // Reads "banner" and "url" from the "adInfo" JSON. Bad JSON or a missing key throws
            // JSONException, which is caught at the end, and no dialog appears.
            final JSONObject jsonObject = new JSONObject(bundle.getString("adInfo"));
            final String bannerUrl = jsonObject.getString("banner");
            final String url = jsonObject.getString("url");
            new AsyncTask<String, String, Bitmap>() {
                @Override
                protected void onPostExecute(final Bitmap image) {
                    final Dialog dialog = new Dialog(mActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.banner);

                    Button dialogButton = dialog.findViewById(R.id.button1);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });
                    Button linkButton = dialog.findViewById(R.id.button2);
                    // An empty url hides the link button; its listener is still set, but the
                    // button can't be tapped.
                    if (TextUtils.isEmpty(url)) {
                        linkButton.setVisibility(View.GONE);
                    }
                    linkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    ImageView imageView = dialog.findViewById(R.id.imageView1);
                    if (image != null) {
                        imageView.setImageBitmap(image);
                        dialog.show();
                    }
                }

                @Override
                protected Bitmap doInBackground(String... params) {
                    try {
                        URLConnection connection = new URL(bannerUrl).openConnection();
                        connection.connect();
                        // download the file
                        InputStream input = null;
                        BufferedInputStream bis = null;
                        try {
                            input = connection.getInputStream();
                            bis = new BufferedInputStream(input, 8192);

                            return BitmapFactory.decodeStream(bis);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the buffered stream and then the raw stream. Each close error
                            // is caught separately, so one failing close doesn't skip the other.
                            if (bis != null) {
                                try {
                                    bis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    return null;
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();

    }

    @Override
    public void onStop() {
        // Shows the ad loaded in onCreateView each time the fragment stops.
        interstitialAd.show();
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        // Loaded on every click and started only on the clicked button, in each case.
        Animation mAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.fade_in);

        switch (v.getId()) {
            case R.id.img_new_call:
                v.startAnimation(mAnimation);
                // Without CALL_PHONE, this only requests the permission and returns; the dialer
                // opens on a later tap once the permission is granted. The request goes through
                // the activity, so the result arrives there.
                if (!hasPermissions(getContext(), permision)) {
                    // Request the permission
                    requestPermissionsForActivity(getActivity(), PERMISSION_REQUEST_CODE, permision);
                } else {
                    try {
                        // Opens the dialer with the number
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // Adds the country code only when it is missing: "501234567" dials
                        // "tel:+966501234567", and "966123456" dials "tel:+966123456".
                        if (mobileTextView.getText().toString().startsWith("966")) {
                            callIntent.setData(Uri.parse("tel:+" + mobileTextView.getText().toString()));
                        } else {
                            callIntent.setData(Uri.parse("tel:+966" + mobileTextView.getText().toString()));
                        }
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getContext(), "Error in your phone call" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.img_new_message:
                v.startAnimation(mAnimation);

                // Opens an SMS composer addressed to "+966" plus the tail, with an empty body. Any
                // failure to start, such as no matching app, is swallowed.
                Intent sms = new Intent(Intent.ACTION_VIEW);
                sms.setType("vnd.android-dir/mms-sms");
                sms.putExtra("address", "+966" + mobileTextView.getText().toString());
                sms.putExtra("sms_body", "");
                try {
                    startActivity(sms);
                } catch (Exception e) {

                }

                break;

            case R.id.img_new_whatsapp:
                v.startAnimation(mAnimation);

               // Used only for resolveActivity, so the chat intent starts only when the pinned
               // package can handle it; otherwise the tap does nothing.
               PackageManager manager = getContext().getPackageManager();




                Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                // Text that already starts with "966" or "+966" goes into the phone parameter as
                // it is. Otherwise "966" is prepended, so "501234567" becomes phone=966501234567.
                // The text parameter is an empty encoded string.
                if(mobileTextView.getText().toString().startsWith("+966")||mobileTextView.getText().toString().startsWith("966"))
                {

                    // The try is needed for URLEncoder.encode, which declares
                    // UnsupportedEncodingException.
                    try {
                        String url = "https://api.whatsapp.com/send?phone=" + mobileTextView.getText().toString() + "&text=" + URLEncoder.encode("", "UTF-8");

                        whatsappIntent.setPackage("com.whatsapp");

                        whatsappIntent.setData(Uri.parse(url));

                        if (whatsappIntent.resolveActivity(manager) != null) {
                            getContext().startActivity(whatsappIntent);
                        }
                    } catch (Exception e){
                        e.printStackTrace();}


                } else{

                try {
                    String url = "https://api.whatsapp.com/send?phone="+"966"+mobileTextView.getText().toString() +"&text="+URLEncoder.encode("", "UTF-8");

                    whatsappIntent.setPackage("com.whatsapp");

                    whatsappIntent.setData(Uri.parse(url));

                    if (whatsappIntent.resolveActivity(manager) != null)
                    {
                        getContext().startActivity(whatsappIntent);
                    }
                } catch (Exception e){
                    e.printStackTrace();}

                }
                break;
            case R.id.img_add_to_contacts:
                v.startAnimation(mAnimation);

                // Normalises the number before opening the contact editor. Text starting with
                // "966" or "+966" passes unchanged, "051234567" drops its first zero to become
                // "+96651234567", and anything else gets "+966" prepended.
                if (mobileTextView.getText().toString().startsWith("966") || mobileTextView.getText().toString().startsWith("+966")) {
                    addAsContactConfirmed(getContext(),"" + mobileTextView.getText().toString());
                } else {
                    if (mobileTextView.getText().toString().startsWith("0")) {
                        addAsContactConfirmed(getContext(),"+966" + mobileTextView.getText().toString().replaceFirst("0", ""));
                    } else {
                        addAsContactConfirmed(getContext(),"+966" + mobileTextView.getText().toString());
                    }
                }
                break;
            case R.id.img_new_block:
                v.startAnimation(mAnimation);
                // A transaction is opened only when none is running, and both branches below
                // commit it, so no transaction stays open after a tap.
                if (!mRealm.isInTransaction()) {
                    mRealm.beginTransaction();
                }

                // The label text holds the block state: the label checked here adds a record, and
                // any other text, such as the one set at 555, removes it.
                if (blockText.getText().toString().equals("حظر")) {
                    // createObject needs the transaction opened at 538.
                    BlokedNumbers blockedNumber = mRealm.createObject(BlokedNumbers.class);
                    // Stored in "+" form: "966123456" becomes "+966123456", "051234567" becomes
                    // "+96651234567", and "501234567" becomes "+966501234567".
                    if (mobileTextView.getText().toString().startsWith("966")){
                        blockedNumber.setNumber("+"+mobileTextView.getText().toString());
                    }else {
                    if (mobileTextView.getText().toString().startsWith("0")) {
                        blockedNumber.setNumber("+966" + mobileTextView.getText().toString().replaceFirst("0", ""));
                    } else {
                        blockedNumber.setNumber("+966" + mobileTextView.getText().toString());
                        }}
                    // The first listed name, or the "name" argument when the list is empty.
                    blockedNumber.setName(namesList.isEmpty() ? name : namesList.get(0).name);
                    mRealm.commitTransaction();
                    blockText.setText("تراجع");
                } else {
                    blockText.setText("حظر");

                    // Build the query looking at all users:
                    RealmQuery<BlokedNumbers> query = mRealm.where(BlokedNumbers.class).equalTo("number", "+966" + mobileTextView.getText().toString());

                    // Execute the query:
                    RealmResults<BlokedNumbers> matches = query.findAll();
                    if (!matches.isEmpty()) {
                        // Walks from the last index down, so deleting an object never shifts an
                        // index still to be visited.
                        for (int index=matches.size()-1;index>=0;index--) {
                            matches.get(index).deleteFromRealm();

                        }

                    }
                    mRealm.commitTransaction();
                }

                break;

        }

    }

/**
 * Returns false at the first denied permission. It returns true on API 22 and below, where the
 * version test short-circuits, and also for an empty array.
 */
public static boolean hasPermissions(Context context, String... permissions) {
    for (String permission : permissions) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

            return false;
        }
    }
    return true;
}

    /**
     * Does nothing on API 22 and below, where hasPermissions already reports every permission as
     * granted.
     */
    public static void requestPermissionsForActivity(Activity activity, int requestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);

        }
    }
    /**
     * Opens the system insert-contact screen with only the phone field prefilled; the contact is
     * saved only if the user confirms there.
     */
    public static void addAsContactConfirmed(Context context, String phoneNumber) {
        Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        context.startActivity(contactIntent);
    }
}

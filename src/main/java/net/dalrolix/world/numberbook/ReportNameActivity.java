/*
 * Form for reporting a corrected name for a contact: the user enters a name and a message, both
 * are checked against one pattern, and the report is posted to the server. The contact's name and
 * id arrive as extras, and the user id comes from stored preferences. A progress dialog blocks the
 * screen while the request runs. The callback either finishes the activity or shows an error in a
 * text view, which is hidden again whenever either field gains or loses focus.
 */
package net.dalrolix.world.numberbook;

import static net.evdavex.rest.request.ServiceParameter.ServiceType.BODY;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.appsolutions.dalilapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.evdavex.rest.request.PostTask;
import net.evdavex.rest.request.RestTaskCallback;
import net.evdavex.rest.request.ServiceParameter;
import net.evdavex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportNameActivity extends Activity implements View.OnFocusChangeListener {

    Button cancelButton, sendButtton;
    EditText nameEditText, messageEditText;
    TextView headerTextView, reportMsgTextView, errorMsgTv;
    Context context;
    /**
     * Letters from any script plus spaces, 2 to 80 characters in total. For example, "Ab" matches,
     * while "A" (too short) and "A1" (contains a digit) do not.
     */
    private static final String USERNAME_PATTERN="^[\\p{L} ]{2,80}$";

    SharedPreferences pref;
    int userId=0;
    String reportedName="";
    String reportedContactId="";
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reportname);
        Utils.changeStatusBar(this);
        headerTextView=findViewById(R.id.HeaderTitle);
        reportMsgTextView=findViewById(R.id.ReportMessageHint);
        errorMsgTv= findViewById(R.id.appmsg);

        messageEditText= findViewById(R.id.editText1);
        messageEditText.setOnFocusChangeListener(this);
        cancelButton=findViewById(R.id.CancelBtn);
        sendButtton=findViewById(R.id.SendBtn);
        nameEditText=findViewById(R.id.editText2);
        nameEditText.setOnFocusChangeListener(this);

        Bundle bundle=getIntent().getExtras();

        // These keys match the extras that ResultsListAdapter sets when a row's edit view is
        // tapped.
        reportedName=bundle.getString("contact_name");
        reportedContactId=bundle.getString("contact_id");


        pref = getSharedPreferences("numberBook",MODE_PRIVATE);
        // A user id of 0 is sent when none has been stored.
        userId= pref.getInt("user_id", 0);
        // The application context is kept for the messages shown from the request callbacks.
        context = getApplicationContext();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendButtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name=nameEditText.getText().toString();
                String message=messageEditText.getText().toString();

                // When both fields are filled, each must also match the pattern. When either is
                // empty, every empty field gets an error and nothing is sent.
                if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(message))
                {
                    //Check valid full name...
                    if(!isValidFullName(name))
                    {
                        nameEditText.setError(getString(R.string.enter_right_name));
                        name=name.replace("!@#$%^&*()!.+-~/'\"","");
                        return ;
                    }


                    // The message is checked against the same name pattern, so a message
                    // containing digits or punctuation is rejected.
                    if(!isValidFullName(message))
                    {
                        messageEditText.setError(getString(R.string.enter_report_msg));
                        name=name.replace("!@#$%^&*()!.+-~/'\"","");
                        return ;
                    }


                }else
                {
                    if(TextUtils.isEmpty(name))
                    {
                        nameEditText.setError(getString(R.string.enter_right_name));
                    }

                    if(TextUtils.isEmpty(message))
                    {
                        messageEditText.setError(getString(R.string.enter_report_msg));
                    }

                    return;
                }

                // All values go in the request body. The name is the validated text, and the
                // message is read again from its field.
                List<ServiceParameter> reportParams = new ArrayList<ServiceParameter>();
                reportParams.add(new ServiceParameter(BODY, "user_id_dd", userId));
                reportParams.add(new ServiceParameter(BODY, "api_key_qw", "YOUR_API_KEY"));
                reportParams.add(new ServiceParameter(BODY, "contact_name_lk", reportedName));
                reportParams.add(new ServiceParameter(BODY, "contact_id_ei", reportedContactId));
                reportParams.add(new ServiceParameter(BODY, "name_lf", name));
                reportParams.add(new ServiceParameter(BODY, "user_message_dg", messageEditText.getText().toString()));

                // Not cancelable, so the user cannot dismiss it while the request is pending. It
                // is dismissed in both callbacks.
                final ProgressDialog progress = new ProgressDialog(ReportNameActivity.this);
                progress.requestWindowFeature(Window.FEATURE_NO_TITLE);

                progress.setMessage(getString(R.string.sending_request));
                progress.setCancelable(false);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.show();
                // Hides any error left from an earlier attempt before the new request starts.
                errorMsgTv.setVisibility(View.GONE);
                // execute the task...
                new PostTask(net.evdavex.webservices.APIConstants.server("https://reports.example/api/v2/AddContactReport.php"), ReportNameActivity.this, new RestTaskCallback() {
                    @Override
                    public void onTaskNotComplete() {
                        progress.dismiss();
                        Utils.showErrorMsg(context,getString( R.string.error_during_send_request));
                    }

                    @Override
                    public void onTaskComplete(String response) {
                        progress.dismiss();

                        try {
                            // converting the result into a JSONObject..
                            JSONObject jsonObj=new JSONObject(response);
                            // A response without a boolean "success" field throws, and the catch
                            // below shows the unexpected-response text. A false value shows the
                            // server's "message" field instead.
                            if(jsonObj.getBoolean("success"))
                            {
                                //All ok, show message to the user...
                                Utils.showErrorMsg(context,getString(R.string.send_report_successfull));

                                // The activity closes only on success, so after a failure the user
                                // can edit and send again.
                                ReportNameActivity.this.finish();
                            }else
                            {
                                errorMsgTv.setVisibility(View.VISIBLE);
                                errorMsgTv.setText(jsonObj.getString("message"));
                            }

                        }
                        catch(JSONException ex){
                            errorMsgTv.setVisibility(View.VISIBLE);
                            errorMsgTv.setText(getString( R.string.unexepected_response));

                            ex.printStackTrace();
                        }
                    }
                }).execute(reportParams);

            }
        });

    }


    //This function is used to check valid name or not
    private boolean isValidFullName(String param)
    {
        Pattern pattern;
        Matcher matcher;

        // The pattern is compiled again on each call and must match the whole string.
        pattern = Pattern.compile(USERNAME_PATTERN);
        matcher = pattern.matcher(param);
        return matcher.matches();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        errorMsgTv.setVisibility(View.GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change on either field hides the error text.
        errorMsgTv.setVisibility(View.GONE);
    }
}

/*
 * Shows call history entries from a Realm query and lets the user call a number again by tapping
 * its row. Binding colors the number, prefers the name found among the phone's contacts over the
 * stored name, and shows the stored date. A tap first checks the CALL_PHONE runtime permission and
 * asks the hosting activity for it when it is missing. Otherwise the tap places the call and
 * records it as a new CallHistory entry in the default Realm, inside a transaction.
 */
package net.evdavex.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.evdavex.models.CallHistory;
import net.evdavex.utils.Utils;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    String[] permision = {Manifest.permission.CALL_PHONE};
    private static final int PERMISSION_REQUEST_CODE = 200;
    Context mContext;
    private Realm mRealm;
    RealmResults<CallHistory> results;


    // data is passed into the constructor
    public HistoryAdapter(Context context, RealmResults<CallHistory> resultss) {
        results = resultss;
        mInflater = LayoutInflater.from(context);
        // The default Realm is held for the adapter's life and is used only to write new history
        // entries on click.
        mRealm = Realm.getDefaultInstance();
        mContext = context;
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.call_history_custom_row, parent, false);
        return new ViewHolder(view);
    }


    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only entries whose color is exactly "red" get red number text; a reused row loses it.
        if (results.get(position).getColor().equals("red")) {
            holder.tvHistoryNumber.setTextColor(Color.RED);
        } else {
            holder.tvHistoryNumber.setTextColor(Color.DKGRAY);
        }
        holder.tvHistoryNumber.setText(results.get(position).getNumber());
        // The contact lookup runs with the row's number. When it returns null, meaning no matching
        // contact, the name saved with the history entry is shown instead.
        if (Utils.getContactName(mContext, results.get(position).getNumber()) != null) {
            holder.tvHistoryName.setText(Utils.getContactName(mContext, results.get(position).getNumber()));
        } else {
            holder.tvHistoryName.setText(results.get(position).getName());
        }
        holder.tvHistoryDate.setText(results.get(position).getDate());

    }


    // total number of rows
    @Override
    public int getItemCount() {
        return results.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvHistoryNumber, tvHistoryDate, tvHistoryName;

        public ViewHolder(View itemView) {
            super(itemView);

            tvHistoryDate = itemView.findViewById(R.id.history_date);
            tvHistoryName = itemView.findViewById(R.id.history_name);
            tvHistoryNumber = itemView.findViewById(R.id.history_number);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing permission only starts the request and no call is placed in this
                    // tap, so the user has to tap again after granting. mContext is cast to
                    // Activity here, so the adapter must be built with an Activity context.
                    if (!hasPermissions(mContext, permision)) {
                        requestPermissionsForActivity((Activity) mContext, PERMISSION_REQUEST_CODE, permision);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            String uri = "tel:" + tvHistoryNumber.getText().toString();
                            intent.setData(Uri.parse(uri));
                            // Repeats the permission check right before starting the call. If the
                            // permission is not granted, the tap ends with neither a call nor a
                            // new history entry.
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            mContext.startActivity(intent);

                            // record the new call in the history
                            if (!mRealm.isInTransaction())
                                mRealm.beginTransaction();
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String currentDateandTime = sdf.format(new Date());

                            // The new entry copies name and number from the tapped row and takes
                            // the current time in the pattern above. Its color is "white", so it
                            // binds with dark gray number text.
                            CallHistory history = mRealm.createObject(CallHistory.class);
                            history.setName(results.get(getAdapterPosition()).getName());
                            history.setDate(currentDateandTime);
                            history.setNumber(results.get(getAdapterPosition()).getNumber());
                            history.setColor("white");
                            mRealm.commitTransaction();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, "Error in your phone call" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Returns true for an empty array and on versions below M, where permissions are granted at
     * install time. Otherwise it stops at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing below M. On newer versions the answer arrives in the activity's permission
     * result callback with the given request code, which is 200 from the row click.
     */
    public static void requestPermissionsForActivity(Activity targetActivity, int permissionRequestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(targetActivity, permissions, permissionRequestCode);
        }
    }


    // allows clicks events to be caught
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}

/*
 * Drives a navigation drawer RecyclerView. Position 0 is a header image, and each later position
 * shows a label from items with the icon at the same index in menu_icons, both read at position
 * minus one. Each row's click handler maps its adapter position to an action: it either opens one
 * of the app's activities or runs one of the share, rate and contact helpers at the bottom of the
 * class. The mapping uses fixed positions, so reordering items or icons also means changing the
 * switch.
 */
package net.evdavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import net.evdavex.utils.KotlinsUtils;
import net.dalrolix.world.numberbook.BlockedActivity;
import net.dalrolix.world.numberbook.LogActivity;
import net.dalrolix.world.numberbook.PrivacyAndTermsActivity;
import net.dalrolix.world.numberbook.SettingsActivity;

public class NavAdapter extends RecyclerView.Adapter<NavAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    Context mContext;
    String[] items;
    TypedArray icons;

    // data is passed into the constructor
    public NavAdapter(Context context, String[] items) {
        mInflater = LayoutInflater.from(context);
        mContext = context;

        this.items = items;
        icons = context.getResources().obtainTypedArray(R.array.menu_icons);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.nav_drawer_custom_row, parent, false);
        return new ViewHolder(view, viewType);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (position == 0) {
            holder.name.setText("");
            holder.image.setImageResource(R.drawable.l);
        } else {
            holder.name.setText(items[position - 1]);
            holder.image.setImageResource(icons.getResourceId(position - 1, -1));

        }
    }


    // total number of rows
    @Override
    public int getItemCount() {
        // One extra row for the header. With 8 labels the rows run from 0 to 8, which is the range
        // the click switch handles.
        return items.length + 1;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);


            image = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.tv_nav_drawer);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0, the header, and any position above 8 match no case, so tapping
                    // them does nothing. The position is read at click time, so it reflects the
                    // row's current place.
                    switch (getAdapterPosition()) {
                        case 1:
                            mContext.startActivity(new Intent(mContext, LogActivity.class));

                            break;
                        case 2:
                            mContext.startActivity(new Intent(mContext, BlockedActivity.class));
                            break;
                        case 3:
                            mContext.startActivity(new Intent(mContext, SettingsActivity.class));
                            break;
                        case 4:
                            onShareSelected();
                            break;
                        case 5:
                            rateUs();
                            break;
                        case 6:
                            contactUs();
                            break;
                        case 7:
                            // Hands a fixed phone number to a helper in KotlinsUtils.
                            KotlinsUtils.Companion.openWhatsApp(mContext, "+15550100000");
                            break;
                        case 8:
                            mContext.startActivity(new Intent(mContext, PrivacyAndTermsActivity.class));
                            break;
                    }
                }
            });
        }
    }

    /**
     * Opens the store page through a market URI. Any exception, such as no activity handling that
     * URI, is only printed, so the tap then does nothing visible.
     */
    private void rateUs() {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.appsolutions.jordandalilapp")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the choices to email apps, and the chooser lets the
     * user pick one. The subject is filled in and the body is left empty.
     */
    private void contactUs() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "support@contact.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "dalilapp support");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        mContext.startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
    }

    private void onShareSelected() {

        shareIntent(mContext);
    }

    /**
     * Static so it can be called without an adapter. It sends a plain text message made of the
     * share_txt string resource, a space and the store page link, through ACTION_SEND without a
     * chooser.
     */
    public static void shareIntent(Context context) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        String shareBody = context.getResources().getString(R.string.share_txt) + " " + "https://play.google.com/store/apps/details?id=com.appsolutions.jordandalilapp";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        context.startActivity(sharingIntent);
    }
}

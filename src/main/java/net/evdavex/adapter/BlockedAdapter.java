/*
 * Lists blocked phone numbers in a RecyclerView, with one native ad row at the top followed by one
 * row per BlockedModel. getItemViewType marks position 0 as the ad and every other position as an
 * item, so the list index is always the adapter position minus one. The unblock button in an item
 * row deletes that number through the DBManager opened in the constructor. It then drops the entry
 * from the list and redraws every row.
 */
package net.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;
import com.google.android.ads.nativetemplates.TemplateView;

import java.util.ArrayList;

import net.evdavex.rest.request.ApiConstants;
import net.evdavex.utils.AdUtils;
import net.dalrolix.world.numberbook.sqllit.BlockedModel;
import net.dalrolix.world.numberbook.sqllit.DBManager;

public class BlockedAdapter extends RecyclerView.Adapter<BlockedAdapter.ViewHolder> {
    private static final int TYPE_AD = 2;
    private static final int TYPE_ITEM = 1;
    private LayoutInflater mInflater;
    ArrayList<BlockedModel> list;
    Context mContext;
    DBManager dbManager;

    /**
     * Opens its own DBManager here. Each row's unblock click later uses this open connection, so
     * it must be open before any row can be clicked.
     */
    public BlockedAdapter(Context context, ArrayList<BlockedModel> list) {

        mInflater = LayoutInflater.from(context);
        this.list = list;
        mContext = context;
        dbManager = new DBManager(context);
        dbManager.open();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.blocked_custom_row, parent, false);
            return new ViewHolder(view, viewType);
        } else {
            View view = mInflater.inflate(R.layout.between_rows_add, parent, false);
            return new ViewHolder(view, viewType);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.type == TYPE_ITEM) {
            // position 0 is the ad row, so items are shifted by one
            holder.tvBlockedName.setText(list.get(position - 1).getName());
            holder.tvBlockedNumber.setText(list.get(position - 1).getNumber());
        } else {
            AdUtils.INSTANCE.refreshAd(holder.ad_frame, mContext, ApiConstants.nativeAd);

        }

    }


    @Override
    public int getItemCount() {
        // One extra row for the ad: an empty list still shows the ad row alone, and 3 blocked
        // numbers give 4 rows.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_AD;
        else
            return TYPE_ITEM;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvBlockedNumber, tvBlockedName;
        Button btnUnblock;
        int type;
        TemplateView ad_frame = null;

        /**
         * The view type decides which views exist. Item rows get the two text views and the
         * button, while ad rows get only the template view, so code reading one set must check
         * type first.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                type = TYPE_ITEM;
                tvBlockedNumber = itemView.findViewById(R.id.tv_blocked_number);
                btnUnblock = itemView.findViewById(R.id.btn_unblock);
                tvBlockedName = itemView.findViewById(R.id.tv_blocked_name);

                btnUnblock.setOnClickListener(this);
            } else {
                type = TYPE_AD;
                ad_frame = itemView.findViewById(R.id.ad_frame);
            }
        }


        @Override
        public void onClick(View v) {
            if (v == btnUnblock) {

                // Deletes by the number text shown in the row, not by a stored id, then removes
                // list index position minus one. At adapter position 3 this removes list.get(2).
                // notifyDataSetChanged rebinds every row so positions stay in step with the
                // shortened list.
                dbManager.delete(tvBlockedNumber.getText().toString());
                list.remove(list.get(getAdapterPosition() - 1));
                notifyDataSetChanged();
            }

        }
    }
}

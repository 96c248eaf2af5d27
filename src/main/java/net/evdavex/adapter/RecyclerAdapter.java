/*
 * Lists UserModel entries with name and number, inserts an ad row at every ninth position, and
 * gives each entry a popup menu to dial, text or delete it. getItemViewType, getItemCount and
 * onBindViewHolder share one mapping: position p is an ad when p % 9 is 0, and otherwise it reads
 * list index p - p/9 - 1. Deleting goes through the CashingSqlitOpenHelper instance and then
 * removes the entry from the list. All rows are then rebound so the mapping is recomputed.
 */
package net.evdavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import java.util.ArrayList;

import net.evdavex.rest.request.CashingSqlitOpenHelper;
import net.dalrolix.world.numberbook.LogActivity;
import net.dalrolix.world.numberbook.activities.ui.sqllite.UserModel;

/**
 * Positions 0, 9, 18 and so on are ad rows, and item rows read mItemList past the ad rows before them.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every RecyclerAdapter instance reads the list passed to the most recent
     * constructor. The same ArrayList object is kept, so removals here also change the caller's
     * list.
     */
    private static ArrayList<UserModel> mItemList;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_AD = 2;
    Context context;
    private static CashingSqlitOpenHelper helper;
    private LinearLayout adView;
    PopupMenu popupMenu;
    LogActivity logActivity;
    private View parentView;


    public RecyclerAdapter(ArrayList<UserModel> mItemList, Context context) {
        RecyclerAdapter.mItemList = mItemList;
        helper = CashingSqlitOpenHelper.getInsttance(context);

        this.logActivity = new LogActivity();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_custom_row, parent, false);

            // context is captured from the parent at creation because the constructor does not
            // store the one passed in. The popup menu and the dial and SMS intents use it.
            context = parent.getContext();

            return RecyclerItemViewHolder.newInstance(context, v, viewType);

        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.between_rows_add, parent, false);
            context = parent.getContext();
            return RecyclerItemViewHolder.newInstance(context, v, viewType);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final RecyclerItemViewHolder itemHolder = (RecyclerItemViewHolder) holder;
        // Item rows map to list indexes by position: p = 1 reads index 0, p = 8 reads 7, and p =
        // 10 reads 8 (10 - 1 - 1). Likewise p = 19 reads 16, since two ad rows come before it.
        if (itemHolder.type == TYPE_ITEM) {
            // Skips the ad rows before this position (0, 9, 18 and so on).
            final UserModel userModel = mItemList.get(position - position / 9 - 1);
            itemHolder.setItemText(userModel.getName());
            itemHolder.setNumItem(userModel.getPhoneNumber());

            // A new listener is set on every bind and replaces the one from the row's previous
            // use. The menu therefore always acts on the userModel bound here.
            itemHolder.popMoreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popupMenu = new PopupMenu(context, itemHolder.popMoreImg);

                    popupMenu.getMenuInflater().inflate(R.menu.popup_log_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.callItem) {

                                try {
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                    // Both the dial and SMS URIs put "+" before the stored number.
                                    // ACTION_DIAL only opens the dialer with the number filled in
                                    // and needs no call permission, and a failure to start either
                                    // activity is swallowed.
                                    callIntent.setData(Uri.parse("tel: " + "+" + userModel.getPhoneNumber()));
                                    context.startActivity(callIntent);
                                } catch (Exception e) {
                                    //error occurred
                                }

                            } else if (item.getItemId() == R.id.sendMsgItem) {
                                try {
                                    Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("smsto: " + "+" + userModel.getPhoneNumber()));
                                    context.startActivity(smsIntent);
                                } catch (Exception e) {
                                    //error occurred
                                }
                            } else if (item.getItemId() == R.id.deleteItem) {

                                // Deletes the stored log entry by id and number first, then
                                // removes the same object from the in-memory list.
                                // notifyDataSetChanged recomputes the count and the ad positions,
                                // which shift for every later row.
                                helper.logRemoveNum(userModel.getId(), userModel.getPhoneNumber());
                                mItemList.remove(userModel);
                                notifyDataSetChanged();
                            }
                            return true;
                        }
                    });

                    popupMenu.show();
                }
            });
        } else {
            itemHolder.setAd();
        }


    }

    @Override
    public int getItemViewType(int position) {

        // Ads fall at positions 0, 9 and 18, with eight items between each pair of ads, which is
        // why getItemCount divides by 8.
        if (position % 9 == 0)
            return TYPE_AD;
        else
            return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, not even the ad. Otherwise there is one extra row for the
        // ad at position 0 and one more for each further 8 items.
        int size = 0;
        if (mItemList != null) {
            // 8 items give 8 + 1 + 0 = 9 rows: the ad at 0 and items at 1 to 8. 9 items give 9 + 1
            // + 1 = 11 rows, with a second ad at 9. An empty list gives 0 + 1 + 0 = 1 row, just
            // the ad, because integer division truncates -1/8 to 0.
            size = mItemList.size() + 1 + (mItemList.size() - 1) / 8;
        }
        return size;
    }


}

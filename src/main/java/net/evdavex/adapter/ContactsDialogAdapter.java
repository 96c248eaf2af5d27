/*
 * Shows a fixed list of title and description pairs read from ConstantsNew, one row per title, all
 * using the same row layout. The two arrays are loaded once in the constructor and matched by
 * index when a row is bound.
 */
package net.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import net.evdavex.utils.ConstantsNew;

public class ContactsDialogAdapter extends RecyclerView.Adapter<ContactsDialogAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private LayoutInflater mInflater;
    Context mContext;
    String[] discription;
    String[] titles;

    public ContactsDialogAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        discription = ConstantsNew.getDescription(mContext);
        titles = ConstantsNew.getTitles(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.contacts_upload_cusom_row, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both arrays are indexed by the same position, but the row count follows titles only. The
        // descriptions array must have at least as many entries as titles, or binding a late row
        // throws ArrayIndexOutOfBoundsException.
        holder.tvBody.setText(discription[position]);
        holder.tvTitle.setText(titles[position]);
    }


    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is the same type, so the viewType passed to each holder is always 1.
        return TYPE_ITEM;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvBody, tvTitle;
        Button btnUnblock;
        int type;
        FrameLayout ad_frame = null;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvBody = itemView.findViewById(R.id.tv_body);


        }


        @Override
        public void onClick(View v) {

        }
    }
}

/*
 * Binds each TermsPrivacy.Datum to a row inflated from contacts_upload_cusom_row, putting its
 * title and body in tv_title and tv_body. The list is kept by reference as given, so the row count
 * is always its size, and a null list throws on the first getItemCount.
 */
package net.evdavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;

import java.util.List;

import net.evdavex.models.TermsPrivacy;

/**
 * One row per terms section: its title and its body.
 */
public class TermsServiceAdapter extends RecyclerView.Adapter<TermsServiceAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    List<TermsPrivacy.Datum> data;

    public TermsServiceAdapter(Context context, List<TermsPrivacy.Datum> data) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent is passed for the row's layout params, with false because RecyclerView attaches
        // the row itself.
        View view = mInflater.inflate(R.layout.contacts_upload_cusom_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null title or body leaves that TextView empty.
        holder.tvTitle.setText(data.get(position).getTitle());
        holder.tvBody.setText(data.get(position).getBody());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvBody;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvBody = itemView.findViewById(R.id.tv_body);
        }
    }
}

package net.evdavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsolutions.dalilapp.R;
import com.google.android.ads.nativetemplates.TemplateView;

import net.evdavex.rest.request.ApiConstants;
import net.evdavex.utils.AdUtils;

/**
 * Holds either a log row (search_custom_row, view type 1) or an ad row (between_rows_add, any
 * other type). type keeps the view type it was made for.
 */
public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
    private static final int TYPE_ITEM = 1;
    int type;
    View popMoreImg;
    private TextView tvItemName, tvItemNumber;
    private TemplateView adFrame;
    private Context context;

    private RecyclerItemViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
        this.context = context;
        type = viewType;
        if (viewType == TYPE_ITEM) {
            tvItemName = itemView.findViewById(R.id.tv_item_name);
            tvItemNumber = itemView.findViewById(R.id.tv_item_number);
            popMoreImg = itemView.findViewById(R.id.img_pop_more);
        } else {
            adFrame = itemView.findViewById(R.id.ad_frame);
        }
    }

    public static RecyclerItemViewHolder newInstance(Context context, View itemView, int viewType) {
        return new RecyclerItemViewHolder(context, itemView, viewType);
    }

    public void setItemText(String text) {
        tvItemName.setText(text);
    }

    public void setNumItem(String number) {
        tvItemNumber.setText(number);
    }

    /**
     * Loads a native ad into this ad row.
     */
    public void setAd() {
        AdUtils.INSTANCE.refreshAd(adFrame, context, ApiConstants.nativeAd);
    }
}

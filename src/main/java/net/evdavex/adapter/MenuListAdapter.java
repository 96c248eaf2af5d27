/*
 * Fills a list menu where position 0 is a header showing the splash logo with no text, and each
 * later position shows a menu label with its icon. Labels come from the array given to the
 * constructor and icons from the menu_icons typed array, both read at position minus one. Rows are
 * reused through a ViewHolder stored as the view's tag.
 */
package net.evdavex.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsolutions.dalilapp.R;

public class MenuListAdapter extends ArrayAdapter<String> {

    String[] items;
    Context context;
    TypedArray icons;
    private final String TAG = getClass().getSimpleName();

    public MenuListAdapter(Context context, int resourceId,
                           int textViewResourceId, String[] list) {
        super(context, resourceId, textViewResourceId, list);

        items = list;

        this.context = context;

        icons = context.getResources().obtainTypedArray(R.array.menu_icons);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is no view to reuse. A recycled view carries its
        // ViewHolder in its tag, so the findViewById calls run once per created row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nav_drawer_custom_row, null);

            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.tv_nav_drawer);

            holder.imageView = convertView.findViewById(R.id.img_icon);

            holder.layout = convertView
                    .findViewById(R.id.drawable_layout);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ((RelativeLayout) holder.layout).setGravity(Gravity.LEFT
                | Gravity.CENTER_VERTICAL);

        // Text color and icon visibility, like the gravity above, are reset on every call because
        // a recycled view may have been the header or any item.
        holder.textView.setTextColor(Color.BLACK);

        holder.imageView.setVisibility(View.VISIBLE);

        // position 0 is the header with the logo
        if (position == 0) {
            holder.textView.setText("");
            holder.imageView.setImageResource(R.drawable.splash_logo);
        } else {
            holder.textView.setText(items[position - 1]);
            // getResourceId returns -1 when menu_icons has no entry at that index, so menu_icons
            // needs at least as many entries as items. The label at position 3 uses items[2] and
            // icon index 2.
            holder.imageView.setImageResource(icons.getResourceId(position - 1, -1));

        }


        return convertView;
    }

    @Override
    public int getCount() {
        // The header adds one row, so 5 labels give a count of 6.
        return items.length + 1;
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        ViewGroup layout;
        View divider1;

    }
}

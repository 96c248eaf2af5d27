/*
 * Adapts a list of Contact objects to rows that show only each contact's name. getCount and
 * getItem read the list reference kept in mUsersList.
 */
package net.dalrolix.world.numberbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.appsolutions.dalilapp.R;

import java.util.List;

public class IncommingCallResultAdapter extends ArrayAdapter<Contact> {
    private List<Contact> mUsersList;
    private Context mContext;

    public IncommingCallResultAdapter(Context context, int resource, List<Contact> list) {

        super(context, resource, list);
        mContext = context;
        mUsersList = list;
    }

    public int getCount() {
        return mUsersList.size();
    }

    public Contact getItem(int i) {
        return mUsersList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row from list_item_incoming_call_results and fills only its
        // contactName text.
        View rowView = inflater.inflate(R.layout.list_item_incoming_call_results, parent, false);
        TextView ContactTV = rowView.findViewById(R.id.contactName);
        ContactTV.setText(mUsersList.get(position).name);
        return rowView;
    }
}

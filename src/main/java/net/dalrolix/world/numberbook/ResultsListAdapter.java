package net.dalrolix.world.numberbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.appsolutions.dalilapp.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.List;

/**
 * Contact rows with an ad row at every position divisible by 10, starting at 0.
 */
public class ResultsListAdapter extends ArrayAdapter<Contact>{

	Context context;
	List<Contact> items;
	Typeface jsFlatTypeface; 
	String mobile;
	private AdView adView;
	
	// used to return the current row view of the list
	// To draw Ad row ...
	int TYPE_ITEM = 1;
	int TYPE_AD = 2;
	
	public ResultsListAdapter(Context context, int resource,
			int textViewResourceId, List<Contact> item, String mobile) {
		super(context, resource, textViewResourceId, item);
		this.context = context;
		this.items = item;

		jsFlatTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
		this.mobile  = mobile;
		adView = new AdView(this.context, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);

	}
	
	@Override
	public int getItemViewType(int position) {
	    // Positions 0, 10, 20 and so on are ads. With 12 items, getCount gives 14, so positions 0
	    // and 10 are ad rows.
	    return (position % 10 == 0) ? TYPE_AD : TYPE_ITEM;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 int type = getItemViewType(position);

		 if(type == TYPE_ITEM) {
			final ViewHolder holder;
			if (convertView == null) {
	            LayoutInflater li = (LayoutInflater) context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = li.inflate(R.layout.result_custom_row, null);
	            holder = new ViewHolder();
	            holder.nameTextview = convertView.findViewById(R.id.tv_cont_name);
	            holder.nameTextview.setTypeface(jsFlatTypeface);
	             holder.editTextView = convertView.findViewById(R.id.result_edit);

	            // tag every row with it's corresponding holder elements..
	            convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	            // The row at position p shows the item past the ad rows at 0, 10, 20 and so on.
	            final Contact contact = items.get(position - position / 10 - 1);
	            holder.nameTextview.setText(contact.name);

				holder.editTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ReportNameActivity.class);
						// The report screen reads these two extras as "contact_name" and
						// "contact_id".
						intent.putExtra("contact_name", contact.name);
						intent.putExtra("contact_id", contact.id);

						context.startActivity(intent);
					}
				});
		 }else
		 {
			 if(convertView == null)
			 {
			 LayoutInflater li = (LayoutInflater) context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = li.inflate(R.layout.between_rows_ad, null);
			 }
		 }		 
		 return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// The types are TYPE_ITEM (1) and TYPE_AD (2), and each must be below the count.
		return 3;
	}

	@Override
	public int getCount() {
		// One extra row for the leading ad at position 0 and one for each further 9 items.
		return items.size() + 1 + (items.size() - 1) / 9;
	}

	static class ViewHolder {
		TextView nameTextview;
		TextView editTextView;
	}

	
	
}

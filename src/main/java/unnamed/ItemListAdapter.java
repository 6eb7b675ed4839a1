/*
 * List adapter that shows navigation items from the list given at construction. Each row has an
 * icon, a title and an optional description.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import du.wifiuae.ae.R;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, so changes to it show once the adapter is notified.
	 */
	private ArrayList<NavItem> items;
	private Context context;

	public ItemListAdapter(Context context,final ArrayList<NavItem> items){
		this.context=context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
		
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		   // Inflate layout if convert view object not created
		
			if (v == null) {
			LayoutInflater vi = 	(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A row layout is inflated only when no recycled view is offered; otherwise the old
			// row is filled again.
			v = vi.inflate(R.layout.navigation_list_row, null);
		}
			ImageView imgIcon = (ImageView)v.findViewById(R.id.img_icon);
			TextView vTitle = (TextView) v.findViewById(R.id.txt_title);
			TextView vDescription = (TextView) v.findViewById(R.id.txt_description);
		imgIcon.setImageResource(items.get(position).getIcon());
		vTitle.setText(items.get(position).getTitle());
		
		if (items.get(position).isDescriptionVisible()) {
			vDescription.setText(items.get(position).getDescription());
			vDescription.setVisibility(View.VISIBLE);
	        
	       
	    } else {
			// Both branches set visibility because a recycled row may still hold the previous
			// item's state. GONE also frees the space the description took.
			vDescription.setVisibility(View.GONE);
	    }
		
		return v;
	}

}

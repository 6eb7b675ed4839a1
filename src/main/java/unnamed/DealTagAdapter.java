/*
 * Fills each grid cell from the PojoDealTag at its position: the tag name in the Panton typeface,
 * the subtext hidden and a fixed placeholder image, whatever the tag.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elitecorelib.deal.pojo.PojoDealTag;

import java.util.List;

/**
 * Grid adapter for deal categories: each cell shows the category's name over the default deal
 * picture.
 */
public class DealTagAdapter extends ArrayAdapter<PojoDealTag> {
	private final int layoutResId;

	public DealTagAdapter(Context context, int layoutResourceId, List<PojoDealTag> tags) {
		super(context, layoutResourceId, tags);
		this.layoutResId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled cell when the grid passes one. Inflating with attachToRoot false
		// lets the grid attach the cell itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.grid_text);
		name.setTypeface(AppUtility.getPantonTypeface());
		name.setText(getItem(position).getTagName());
		// These views are set on every call, so a reused cell keeps nothing from the tag it showed
		// before.
		convertView.findViewById(R.id.grid_subtext).setVisibility(View.GONE);
		((ImageView) convertView.findViewById(R.id.grid_image)).setImageResource(R.drawable.default_deal_thumb);
		return convertView;
	}
}

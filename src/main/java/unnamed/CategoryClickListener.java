/*
 * Opens the deal screen for a tapped category tile. The only extra it passes is the category's
 * numeric tag id, as the long value "tagId".
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elitecorelib.deal.pojo.PojoDealTag;

import du.wifiuae.ae.activity.deal.activity.DealScreenActivity;

class CategoryClickListener implements AdapterView.OnItemClickListener {

	final CategoryFragment fragment;
	CategoryClickListener(CategoryFragment categoryFragment) {
		fragment = categoryFragment;
	}


	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The items come from the PojoDealTag list that CategoryFragment.showTags gives its
		// adapter, so this cast matches them.
		PojoDealTag tag = (PojoDealTag) parent.getItemAtPosition(position);
		long tagId = tag.getTagId();
		Intent intent = new Intent(fragment.getActivity(),
				DealScreenActivity.class);
		intent.putExtra("tagId", tagId);

		fragment.getActivity().startActivity(intent);

	}
}

/*
 * Opens the details screen for a deal tapped in the nearby grid. It passes the deal object and a
 * false "DEAL_VOUCHER_REDEEM" flag as intent extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elitecorelib.deal.pojo.PojoDealAll;

import du.wifiuae.ae.activity.deal.activity.DealDetailsActivity;

class NearByClickListener implements AdapterView.OnItemClickListener {
	final NearByFragment fragment;
	NearByClickListener(NearByFragment nearByFragment) {
		fragment = nearByFragment;
	}


	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Assumes the grid holds PojoDealAll items; another item type makes this cast throw.
		PojoDealAll deal = (PojoDealAll) parent.getItemAtPosition(position);
		Intent intent = new Intent(fragment.getActivity(),
				DealDetailsActivity.class);

		intent.putExtra("DEAL_VOUCHER_REDEEM", false);
		intent.putExtra("dealDetails",deal);
		fragment.getActivity().startActivity(intent);	
	}
}

/*
 * Opens the details screen for a deal tapped in the all-deals grid. It passes the deal object
 * itself and a false "DEAL_VOUCHER_REDEEM" flag as intent extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elitecorelib.deal.pojo.PojoDealAll;

import du.wifiuae.ae.activity.deal.activity.DealDetailsActivity;

class AllDealClickListener implements AdapterView.OnItemClickListener {
	final AllDealsFragment fragment;
	AllDealClickListener(AllDealsFragment allDealsFragment) {
		fragment = allDealsFragment;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Assumes the grid's items are PojoDealAll; an adapter holding another type makes this
		// cast throw ClassCastException.
		PojoDealAll deal = (PojoDealAll) parent.getItemAtPosition(position);
		Intent intent = new Intent(fragment.getActivity(),
				DealDetailsActivity.class);
		intent.putExtra("DEAL_VOUCHER_REDEEM", false);
		intent.putExtra("dealDetails",deal);
		fragment.getActivity().startActivity(intent);

	}
}

/*
 * Starts the deal details screen for the deal tapped in a category list. The tapped row's item
 * must be a PojoDealAll, which is passed as the "dealDetails" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elitecorelib.deal.pojo.PojoDealAll;

import du.wifiuae.ae.activity.deal.activity.DealDetailsActivity;
import du.wifiuae.ae.activity.deal.activity.DealScreenActivity;

/**
 * Opens deal details for the tapped deal of a category, not in redeem mode.
 */
public class DealScreenItemClickListener implements AdapterView.OnItemClickListener {
	final DealScreenActivity activity;

	public DealScreenItemClickListener(DealScreenActivity dealScreenActivity) {
		activity = dealScreenActivity;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		PojoDealAll deal = (PojoDealAll) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, DealDetailsActivity.class);
		intent.putExtra("DEAL_VOUCHER_REDEEM", false);
		// The cast above throws ClassCastException if the adapter holds any other item type.
		intent.putExtra("dealDetails", deal);
		activity.startActivity(intent);
	}
}

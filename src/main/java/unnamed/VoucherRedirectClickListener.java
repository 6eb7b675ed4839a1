package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import du.wifiuae.ae.activity.deal.activity.DealDetailsActivity;
import du.wifiuae.ae.activity.deal.activity.MyVouchersActivity;

/**
 * OK of the redeem success dialog: closes it and the redeemed deal and goes back to a fresh list
 * of the user's vouchers.
 */
public class VoucherRedirectClickListener implements View.OnClickListener {
	final DealDetailsActivity activity;
	final Dialog dialog;

	public VoucherRedirectClickListener(DealDetailsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(activity, MyVouchersActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}

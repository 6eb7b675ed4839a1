package unnamed;

import android.app.Dialog;
import android.view.View;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.deal.activity.DealDetailsActivity;

/**
 * OK of the redeem success dialog: closes it and asks the deal server for the redeemed voucher;
 * the reply (DealDetailsActivity.onVouchersReceived) shows its summary in place of the deal.
 */
public class VoucherRedirectClickListener implements View.OnClickListener {
	final DealDetailsActivity activity;
	final Dialog dialog;

	public VoucherRedirectClickListener(DealDetailsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Closed before the progress dialog shows, so the two do not overlap.
		dialog.dismiss();
		AppUtility.showProgressDialog(activity, DealDetailsActivity.getProgressDialog(activity),
				activity.getString(R.string.dialog_loading), activity.getString(R.string.dialog_please_wait), false);
		// Sends the selected voucher's own code with the stored mobile number; the typed redeem
		// code is not used here.
		new DealRequestTask(activity, activity).requestVoucher(
				AppContext.getInstance().getPreferences().getString("UAEUSERMOBILENUMBER"),
				DealDetailsActivity.getSelectedVoucher(activity).getVoucherCode());
	}
}

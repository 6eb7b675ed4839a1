package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.deal.activity.DealDetailsActivity;

/**
 * OK of the redeem dialog: sends the typed redeem code for the selected voucher to the deal
 * server; the reply reaches DealDetailsActivity.onRedeemResponse. An empty code is refused here.
 */
public class RedeemClickListener implements View.OnClickListener {
	final DealDetailsActivity activity;
	final EditText codeField;
	final Dialog dialog;

	public RedeemClickListener(DealDetailsActivity activity, EditText codeField, Dialog dialog) {
		this.activity = activity;
		this.codeField = codeField;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Trimmed first, so a code of only spaces counts as empty; it is refused with a toast and
		// the dialog stays open.
		String code = codeField.getText().toString().trim();
		if (code.length() == 0) {
			Toast.makeText(activity, activity.getString(R.string.error_invalid_redeemcode), Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog closes only after the check passes, and before the progress dialog shows, so
		// the two do not overlap.
		dialog.dismiss();
		AppUtility.showProgressDialog(activity, DealDetailsActivity.getProgressDialog(activity),
				activity.getString(R.string.dialog_loading), activity.getString(R.string.dialog_please_wait), false);
		new DealRequestTask(activity, activity).requestRedeem(DealDetailsActivity.getSelectedVoucher(activity), code,
				AppContext.getInstance().getPreferences().getString("UAEUSERMOBILENUMBER"));
	}
}

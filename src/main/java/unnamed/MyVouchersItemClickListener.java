package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.deal.pojo.PojoDealVoucher;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.deal.activity.MyVouchersActivity;

import java.util.Locale;

/**
 * Keeps the tapped voucher as the selected one and asks the deal server for its deal; the reply
 * (MyVouchersActivity.onAllDealsReceived) opens the deal in redeem mode.
 */
public class MyVouchersItemClickListener implements AdapterView.OnItemClickListener {
	final MyVouchersActivity activity;

	public MyVouchersItemClickListener(MyVouchersActivity myVouchersActivity) {
		activity = myVouchersActivity;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		PojoDealVoucher voucher = (PojoDealVoucher) parent.getItemAtPosition(position);
		// Stored before the request so the reply handler knows which voucher it answers.
		MyVouchersActivity.setSelectedVoucher(activity, voucher);
		// The dialog stays up until the reply handler closes it.
		AppUtility.showProgressDialog(activity, MyVouchersActivity.getProgressDialog(activity),
				activity.getString(R.string.dialog_loading), activity.getString(R.string.dialog_please_wait), false);
		// Sends the locale's language code, e.g. fr for a French locale, or en when no locale is
		// set.
		Locale locale = EliteConnect.getInstance().getLocale();
		new DealRequestTask(activity, activity).requestDeal(voucher.getDealId(),
				locale == null ? "en" : locale.getLanguage());
	}
}

/*
 * Loads the user's vouchers for the stored mobile number and shows them in a grid. onCreate shows
 * a progress dialog and starts a DealRequestTask, and onVouchersReceived dismisses the dialog and
 * fills the grid. A grid click goes to MyVouchersItemClickListener, and setSelectedVoucher records
 * the chosen voucher. When a deal list arrives through onAllDealsReceived, its first deal opens
 * DealDetailsActivity in redeem mode together with the recorded voucher.
 */
package du.wifiuae.ae.activity.deal.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;
import com.elitecorelib.deal.pojo.PojoDeal;
import com.elitecorelib.deal.pojo.PojoDealAll;
import com.elitecorelib.deal.pojo.PojoDealTag;
import com.elitecorelib.deal.pojo.PojoDealVoucher;
import com.elitecorelib.deal.pojo.PojoDealVoucherResponse;
import com.elitecorelib.deal.pojo.PojoRedeemResponse;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;

import java.util.List;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.DealRequestTask;
import unnamed.DealResponseListener;
import unnamed.MyVouchersItemClickListener;
import unnamed.PreferenceStore;
import unnamed.VoucherGridAdapter;

public class MyVouchersActivity extends BaseActivity implements DealResponseListener{
	private static final String TAG = MyVouchersActivity.class.getSimpleName();
	private GridView gridView;
	private ProgressDialog progressDialog;
	private VoucherGridAdapter voucherAdapter;
	/**
	 * The last voucher passed to setSelectedVoucher, sent on as DEAL_VOUCHER_SELECTED; null if
	 * none was set.
	 */
	private PojoDealVoucher selectedVoucher;

	private PreferenceStore prefs = AppContext.getInstance().getPreferences();
	
	/**
	 * Static accessor that gives other classes this activity's private progress dialog.
	 */
	public static ProgressDialog getProgressDialog(MyVouchersActivity myVouchersActivity) {
		return myVouchersActivity.progressDialog;
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.gridview);
	}
	
	

	@Override
	public void onDealTagsReceived(List<PojoDealTag> tagList) {

	}

	@Override
	public void onRedeemResponse(PojoRedeemResponse redeemResponse) {

	}

	@Override
	public void onDealsReceived(List<PojoDeal> dealList) {

	}

	/**
	 * Only the first deal is used. A null list skips navigation without a message, and a null
	 * first entry shows an invalid-code toast. The progress dialog is dismissed in all cases.
	 */
	@Override
	public void onAllDealsReceived(List<PojoDealAll> dealAllList) {
		if (dealAllList != null) {
			// returning single object in the list
			PojoDealAll deal = dealAllList.get(0);
			if (deal != null) {
				Intent intent = new Intent(this,
						DealDetailsActivity.class);
				intent.putExtra("dealDetails", deal);
				intent.putExtra("DEAL_VOUCHER_REDEEM", true);
				intent.putExtra("DEAL_VOUCHER_SELECTED", selectedVoucher);
				startActivity(intent);
			} else {
				Toast.makeText(this, getResources().getString(R.string.error_invalid_redeemcode),
						Toast.LENGTH_LONG).show();
			}
		}
		// stop the progress dialog
		if (progressDialog != null) {
			AppUtility.dismissDialog(progressDialog);
		}
	}

	@Override
	public void onVouchersReceived(PojoDealVoucherResponse voucherResponse) {
		// Dismissed first, so the dialog closes before any toast or grid update.
		if (progressDialog != null) {
			AppUtility.dismissDialog(progressDialog);
		}
		if (voucherResponse != null) {
			List<PojoDealVoucher> voucherList = voucherResponse.getResponseData();
			// An empty list still passes this check and gives an empty grid, while
			// DealDetailsActivity sends an empty list to its message branch.
			if (voucherResponse.getResponseCode() == 1 && voucherList!=null) {
				EliteSession.eLog.info(TAG," Voucher is "+voucherList.toString());
				voucherAdapter = new VoucherGridAdapter(this, R.layout.row_single_voucher, voucherList);
				gridView.setAdapter(voucherAdapter);
				gridView.setOnItemClickListener(new MyVouchersItemClickListener(this));
				
			} else {
				if(voucherResponse.getResponseMessage()!=null){
					Toast.makeText(this, voucherResponse.getResponseMessage(), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			try{
				Toast.makeText(this, getResources().getString(R.string.error_load_vouchers), Toast.LENGTH_LONG).show();
			}catch(Exception e){
				EliteSession.eLog.error(TAG+ e.getMessage());
			}
			
		}

	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(Build.VERSION.SDK_INT >= 17){
			if(EliteConnect.getInstance().getLocale()==AppConstants.arabicLocale){
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}else{
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}
		super.setContentView(R.layout.activity_home_deals);
		super.onCreate(savedInstanceState);
		bindViews();
		try {
			// Normally dismissed in onVouchersReceived; when no request is sent, or the setup
			// throws, it is dismissed here instead.
			progressDialog = new ProgressDialog(this);
			AppUtility.showProgressDialog(this, progressDialog,
					getResources().getString(R.string.dialog_loading), getResources()
							.getString(R.string.dialog_please_wait), false);
			// Vouchers are requested only for a stored, non-empty mobile number; otherwise the progress
			// dialog is dismissed at once after a toast.
			if (prefs.getString("UAEUSERMOBILENUMBER") != null
					&& prefs.getString("UAEUSERMOBILENUMBER").length() > 0) {
				new DealRequestTask(this, this).requestVouchers(prefs.getString("UAEUSERMOBILENUMBER"));
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.error_error_msg_deal_vouchers),
						Toast.LENGTH_SHORT).show();
				if (progressDialog != null) {
					AppUtility.dismissDialog(progressDialog);
				}
			}
		} catch (Exception e) {
			EliteSession.eLog.error(TAG + e.getMessage());
			if (progressDialog != null) {
				AppUtility.dismissDialog(progressDialog);
			}
		}
	}

	/**
	 * Stores the voucher on the given activity for onAllDealsReceived to send on, and returns the
	 * same voucher.
	 */
	public static PojoDealVoucher setSelectedVoucher(MyVouchersActivity myVouchersActivity,
			PojoDealVoucher voucher) {
		myVouchersActivity.selectedVoucher = voucher;
		return voucher;
	}



	public static String getTag() {
		return TAG;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

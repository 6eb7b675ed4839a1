/*
 * Shows the expiry date and code of the voucher passed in the "dealVoucher" extra, with the layout
 * direction set from the app's locale.
 */
package du.wifiuae.ae.activity.deal.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;
import com.elitecorelib.deal.pojo.PojoDealVoucher;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;

import unnamed.AppConstants;

public class DealVoucherSummary extends BaseActivity{
	private TextView expiryText,codeText;
	private PojoDealVoucher voucher;
	private String tag = "DealVoucherSummary";
	
	/**
	 * The expiry is inserted into the deal_voucher_expirystring format. A null voucher leaves both
	 * texts as laid out, and a formatting failure is logged at info level.
	 */
	private void setupViews(){
		expiryText = (TextView) findViewById(R.id.txt_expirydate);
		codeText = (TextView) findViewById(R.id.txt_vouchercode);
		
		try{
			if(voucher != null){
				expiryText.setText(String.format(getResources().getString(R.string.deal_voucher_expirystring), voucher.getExpiryDate()));
				codeText.setText(voucher.getVoucherCode());
			}
		}catch(Exception e){
			EliteSession.eLog.info(tag, " Error to show voucher code "+e.getMessage());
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
		super.setContentView(R.layout.activity_deal_voucher_summary);
		super.onCreate(savedInstanceState);
		
		// Read before setupViews, which needs it to fill the texts.
		voucher = (PojoDealVoucher) getIntent().getExtras().getSerializable("dealVoucher");
		
		setupViews();
	}
	
	
}

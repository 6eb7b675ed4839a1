/*
 * Shows one deal passed in the intent and drives its action button. The button either opens the
 * deal's redirect URL or, when the screen is opened to redeem a voucher, shows a dialog whose
 * entry is handed to RedeemClickListener. onCreate reads the extras and sets voucherRedeem before
 * setupViews fills the screen, because setupViews picks the button label from that flag. As a
 * DealResponseListener it answers redeem and voucher responses with dialogs, toasts or a move to
 * DealVoucherSummary, then dismisses the shared progress dialog. A resume after a stop rebuilds
 * the activity.
 */
package du.wifiuae.ae.activity.deal.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;
import com.elitecorelib.deal.pojo.PojoDeal;
import com.elitecorelib.deal.pojo.PojoDealAll;
import com.elitecorelib.deal.pojo.PojoDealDisplayInfo;
import com.elitecorelib.deal.pojo.PojoDealTag;
import com.elitecorelib.deal.pojo.PojoDealVoucher;
import com.elitecorelib.deal.pojo.PojoDealVoucherResponse;
import com.elitecorelib.deal.pojo.PojoRedeemResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.ConnectivityChecker;
import unnamed.DismissDialogListener;
import unnamed.FadeInImageListener;
import unnamed.DealResponseListener;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.PreferenceStore;
import unnamed.RedeemClickListener;
import unnamed.VoucherRedirectClickListener;

public class DealDetailsActivity extends BaseActivity implements OnClickListener,DealResponseListener{
	/**
	 * Deal read from the "dealDetails" extra; when it is null, setupViews fills no texts and
	 * hasRedirect stays false.
	 */
	private PojoDealAll deal;
	/**
	 * Created in onCreate and dismissed after each redeem or voucher response; other classes reach
	 * it through getProgressDialog.
	 */
	private ProgressDialog progressDialog;
	private TextView dealNameText,priceText, discountText, merchantPriceText, offerText,distanceText;
	private TextView headlineText,descriptionText,redemptionText,distanceLabel;
	private ImageView dealImage;
	private long dealId;
	private Button actionButton;
	
	private String emptyText = "";
	private PreferenceStore prefs = AppContext.getInstance().getPreferences();
	private ImageLoadingListener imageCallback = new FadeInImageListener();
	private PojoDealVoucher voucher;
	private String currency;
	/**
	 * True when opened with the DEAL_VOUCHER_REDEEM extra; it picks the button label and lets a
	 * click open the redeem dialog.
	 */
	private boolean voucherRedeem = false;
	/**
	 * Set in setupViews when the deal is not a voucher and has a redirect URL; a click then opens
	 * that URL instead of any dialog.
	 */
	private boolean hasRedirect = false;
	private DisplayImageOptions imageOptions;
	private WebView webView;
	/**
	 * Set in onStop so that the next onResume rebuilds the activity with recreate().
	 */
	private boolean stopped = false;
	/**
	 * An exception outside the inner try blocks stops the remaining steps; onCreate's catch logs
	 * it.
	 */
	private void setupViews() {
		dealNameText = (TextView) findViewById(R.id.txt_dealname);
		headlineText = (TextView) findViewById(R.id.txt_dealheadline);
		offerText = (TextView) findViewById(R.id.txt_offer);
		priceText = (TextView) findViewById(R.id.txt_salesprice);
		merchantPriceText = (TextView) findViewById(R.id.txt_discountprice);
		discountText = (TextView) findViewById(R.id.txt_discount);
		descriptionText = (TextView) findViewById(R.id.txt_description);
		distanceLabel = (TextView) findViewById(R.id.label_distance);
		distanceText = (TextView) findViewById(R.id.txt_distance);
		dealImage = (ImageView) findViewById(R.id.image_deal);
		// Image height in pixels, chosen by screen density: an xhdpi screen gives 350. Densities
		// not listed, or a failure reading the metrics, keep 300.
		int screenDefaultImageHeight = 300;
		try {
			int dpi = EliteConnect.getInstance().getContext().getResources().getDisplayMetrics().densityDpi;
			switch (dpi) {
			case DisplayMetrics.DENSITY_LOW:
				screenDefaultImageHeight = 100;
				break;
			case DisplayMetrics.DENSITY_TV:
				screenDefaultImageHeight = 500;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				screenDefaultImageHeight = 200;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				screenDefaultImageHeight = 250;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				screenDefaultImageHeight = 350;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				screenDefaultImageHeight = 400;
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				screenDefaultImageHeight = 450;
				break;
			default:

				break;
			}

		} catch (Exception e) {
			EliteSession.eLog.error("DealDetailsActivity", e.getMessage());
		}

		android.widget.LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, screenDefaultImageHeight);
		dealImage.setLayoutParams(imageParams);
	
		
		actionButton = (Button) findViewById(R.id.txt_action);
		actionButton.setTypeface(AppUtility.getPantonTypeface());
		// Relies on onCreate having read voucherRedeem before it calls this method.
		if(voucherRedeem){
			actionButton.setText(getResources().getString(R.string.redeem));
		}else{
			actionButton.setText(getResources().getString(R.string.deal_btn_reedem));
		}
		
		redemptionText = (TextView) findViewById(R.id.txt_redemption);
		// The placeholder drawable covers loading, an empty URI and a failed load. RGB_565 uses
		// two bytes per pixel instead of four and has no alpha.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.deal_placeholder_img)
		.showImageForEmptyUri(R.drawable.deal_placeholder_img)
		.showImageOnFail(R.drawable.deal_placeholder_img).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	
		if (deal != null) {
			PojoDealDisplayInfo displayInfo = deal.getDealDisplayInfoDatas();
			dealNameText.setText(displayInfo.getDisplayDealName());
			headlineText.setText(displayInfo.getDealHeadline());
			descriptionText.setText(displayInfo.getOfferDescription());
			redemptionText.setText(displayInfo.getReedmptionDetails());
			offerText.setText(displayInfo.getOffer());
			currency = deal.getCurrency();
			// Shown as currency, a dot, a space and the value: currency "X" and price 75 give "X.
			// 75".
			priceText.setText(currency+". "+deal.getPrice());
			merchantPriceText.setText(currency+". "+deal.getMerchantPrice());
			// Stays 0 if the division below throws, and then the discount and merchant price are
			// hidden.
			int discount = 0;
			// A non-voucher deal needs a redirect URL, or the button is hidden. A "Y" voucher deal
			// keeps hasRedirect false, so a click takes the redeem path. Any other value leaves
			// hasRedirect at its default of false.
			if(deal.getIsVoucher().equalsIgnoreCase("N")){
				if(deal.getRedirectURL() !=null){
					hasRedirect = true;
				}else{
					actionButton.setVisibility(View.GONE);
				}
			}else if(deal.getIsVoucher().equalsIgnoreCase("Y")){
				hasRedirect = false;
			}
			// distance
			if(deal.getDistance()!=null && deal.getDistance() > 0){
				try{
					// converting m to km
					double distance = deal.getDistance()/1000;
					DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
					// Rounds to at most two decimals by formatting and reparsing, e.g. 1.2345
					// becomes 1.23. The formatter writes Latin digits and a decimal point in every
					// device locale, so Double.valueOf can read it back.
					distance = Double.valueOf(df.format(distance));
					distanceText.setText(distance+" KM");
				}catch(Exception e){
					EliteSession.eLog.error("DealDetailsActivity", e.getMessage());
				}
			}else{
				// A missing, zero or negative distance hides both the label and the value.
				distanceLabel.setVisibility(View.GONE);
				distanceText.setVisibility(View.GONE);
			}
			
			// Percent saved against the merchant price, truncated to int: price 75 and merchant
			// price 100 give 100 - 75 = 25.
			try {
				discount = (int) (100 - (100 * deal.getPrice() / deal
						.getMerchantPrice()));
			} catch (Exception e) {
				EliteSession.eLog.error("DealDetailsActivity"," Merchant price Zero, Divide Zero error");
			}

			// With a positive discount, the merchant price stays visible but struck through;
			// otherwise both texts are hidden.
			if (discount > 0) {
				discountText
						.setText(String
								.format(getResources().getString(
										R.string.deal_txt_discount),
										discount));
				merchantPriceText.setPaintFlags(merchantPriceText
						.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				discountText.setVisibility(View.GONE);
				merchantPriceText.setVisibility(View.GONE);
			}
			// The image URL is the configured server base, then "dealimages/", then the deal's
			// image path; imageCallback is passed as the loading listener.
			ImageLoader.getInstance().displayImage(
					AppContext.getConfig().getSERVERIPPORTURL()
							+ "dealimages/"
							+ deal.getDealImagepath(), dealImage,
					imageOptions, imageCallback);
			dealId = deal.getDealID();
			
		}
		// Attached even when the button was hidden or deal is null.
		actionButton.setOnClickListener(this);
	}

	/**
	 * Acts only on the action button, and only when the configured probe URL is reachable;
	 * otherwise it shows a no-internet toast. With a redirect it opens the URL through
	 * ACTION_VIEW. In redeem mode it shows a dialog that back cannot cancel; its OK button hands
	 * the text field and dialog to RedeemClickListener. A voucher deal opened outside redeem mode
	 * does nothing on click.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == actionButton.getId()) {
			if (ConnectivityChecker.isReachable(AppContext.getConfig().get("CONNECTIVITYPROBEURL"))) {
				if (hasRedirect) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deal.getRedirectURL())));
				} else {
					if(voucherRedeem){
						final Dialog dialog = new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_custom);
						dialog.setCancelable(false);
						TextView desc = (TextView) dialog
								.findViewById(R.id.dialog_customtext);
						desc.setText(getResources()
								.getString(R.string.deal_redeem_dialog_text));
						EditText editText = (EditText) dialog
								.findViewById(R.id.dialog_custom_edittext);
						Button ok = (Button) dialog
								.findViewById(R.id.dialog_custom_btn_ok);
						ok.setOnClickListener(new RedeemClickListener(this,editText,dialog));
						Button dismiss = (Button) dialog
								.findViewById(R.id.dialog_custom_btn_dismiss);
						dismiss.setOnClickListener(new DismissDialogListener(
								this, dialog));
						dialog.show();
					}
				}
			} else {
				Toast.makeText(this,
						getString(R.string.error_connect_no_internet),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Empty: tag responses are ignored on this screen.
	 */
	@Override
	public void onDealTagsReceived(List<PojoDealTag> tagList) {

	}

	/**
	 * Static accessor that gives other classes this activity's private progress dialog.
	 */
	public static ProgressDialog getProgressDialog(DealDetailsActivity activity) {
		return activity.progressDialog;
	}

	/**
	 * Returns the voucher read from DEAL_VOUCHER_SELECTED, which onCreate reads only in redeem
	 * mode, so it is null otherwise.
	 */
	public static PojoDealVoucher getSelectedVoucher(DealDetailsActivity activity) {
		return activity.voucher;
	}

	/**
	 * Response code 1 shows the server's response data with a single OK that goes to
	 * VoucherRedirectClickListener. Any other code shows the response message with an OK that only
	 * dismisses. Both dialogs reuse dialog_custom with the text field and second button hidden,
	 * and back cannot cancel them. A null response shows nothing, but the progress dialog is still
	 * dismissed.
	 */
	@Override
	public void onRedeemResponse(PojoRedeemResponse responseData) {
		if (responseData != null) {
			if (responseData.getResponseCode() == 1) {
				EliteSession.eLog.info("DealDetailsActivity",
						"Deal Redeemed successfully, showing success message to the end user");

				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				dialog.setCancelable(false);
				TextView desc = (TextView) dialog
						.findViewById(R.id.dialog_customtext);
				desc.setText(responseData.getResponseData());
				EditText editText = (EditText) dialog
						.findViewById(R.id.dialog_custom_edittext);
				editText.setVisibility(View.GONE);
				Button ok = (Button) dialog
						.findViewById(R.id.dialog_custom_btn_ok);
				ok.setOnClickListener(new VoucherRedirectClickListener(this,dialog));
				Button dismiss = (Button) dialog
						.findViewById(R.id.dialog_custom_btn_dismiss);
				dismiss.setVisibility(View.GONE);
				dialog.show();
			} else {
				EliteSession.eLog.info("DealDetailsActivity",
						" Response Code is not 1, showing message coming from the server");
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_custom);
				dialog.setCancelable(false);
				TextView desc = (TextView) dialog
						.findViewById(R.id.dialog_customtext);
				desc.setText(responseData.getResponseMessage());
				EditText editText = (EditText) dialog
						.findViewById(R.id.dialog_custom_edittext);
				editText.setVisibility(View.GONE);
				Button ok = (Button) dialog
						.findViewById(R.id.dialog_custom_btn_ok);
				ok.setOnClickListener(new DismissDialogListener(this,dialog));
				Button dismiss = (Button) dialog
						.findViewById(R.id.dialog_custom_btn_dismiss);
				dismiss.setVisibility(View.GONE);
				dialog.show();

			}
		}
		// stop the progress dialog
		if (progressDialog != null) {
			AppUtility.dismissDialog(progressDialog);
		}
	}

	@Override
	public void onDealsReceived(List<PojoDeal> dealList) {

	}

	@Override
	public void onAllDealsReceived(List<PojoDealAll> dealAllList) {

	}

	/**
	 * A null response shows a connection error toast. A failed response shows a toast only if the
	 * server sent a message. The progress dialog is dismissed in every case, including after
	 * finish() has been called.
	 */
	@Override
	public void onVouchersReceived(PojoDealVoucherResponse voucherResponse) {
		if (voucherResponse != null) {
			List<PojoDealVoucher> voucherList = voucherResponse.getResponseData();
			// Only the first voucher in the list is shown; an empty list takes the message branch.
			// This activity then finishes so back does not return to the redeemed deal.
			if (voucherResponse.getResponseCode() == 1 && voucherList!=null && !voucherList.isEmpty()) {
				EliteSession.eLog.info("DealDetailsActivity"," Voucher is "+voucherList.toString());
				PojoDealVoucher voucher = voucherList.get(0);
				Intent intent = new Intent(this,
						DealVoucherSummary.class);
				intent.putExtra("dealVoucher", voucher);
				startActivity(intent);
				finish();
			} else {
				if(voucherResponse.getResponseMessage()!=null){
					Toast.makeText(this, voucherResponse.getResponseMessage(), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.error_connect_acs), Toast.LENGTH_LONG).show();
		}

		// stop progress dialog
		if (progressDialog != null) {
			AppUtility.dismissDialog(progressDialog);
		}
	}

	

	/**
	 * Layout direction follows the app's locale, RTL for Arabic, and is set on the decor view
	 * before the content view; the API 17 guard matches the first level that has
	 * setLayoutDirection. Missing extras throw inside the try, which logs the error and skips
	 * setupViews and the advertisement.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		if(Build.VERSION.SDK_INT >= 17){
			if(EliteConnect.getInstance().getLocale()==AppConstants.arabicLocale){
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}else{
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}
		
		super.setContentView(R.layout.activity_deal_details);
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.deals));
		try {
			progressDialog = new ProgressDialog(this);
			deal = (PojoDealAll) getIntent().getExtras()
					.getSerializable("dealDetails");
			// check, if coming from my vouchers screen
			voucherRedeem = getIntent().getExtras().getBoolean("DEAL_VOUCHER_REDEEM");
			if(voucherRedeem){
				voucher = (PojoDealVoucher) getIntent().getExtras().getSerializable("DEAL_VOUCHER_SELECTED");
			}
			
			setupViews();
			// Marks the details advertisement slot as active before loading it; onStop clears the
			// flag and onResume sets it again.
			FeatureFlags.flags.put("OFFERS_DETAILS", true);
			AppUtility.loadAdvertisement(webView, this, this, "OFFERS_DETAILS");
		} catch (Exception e) {
			EliteSession.eLog.error("DealDetailsActivity"+ e.getMessage());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FeatureFlags.flags.put("OFFERS_DETAILS", true);
		// The flag is cleared before recreate, so it fires once per stop; the new instance runs
		// onCreate again and rereads the intent, views and advertisement.
		if(stopped){
			stopped = false;
			recreate();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FeatureFlags.flags.put("OFFERS_DETAILS", false);
		stopped = true;
		EliteSession.eLog.info("DealDetailsActivity", " >>>>>>>>>>>>>>>>>>>> stop call");
	}

}

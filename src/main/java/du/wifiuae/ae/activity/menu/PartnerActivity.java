/*
 * Shows partner logos from the mno_logos resource array in a grid, one ImageItem per array entry,
 * through ImageItemAdapter. Before the layout is inflated, onCreate sets the window direction from
 * the current locale, then sets a styled title and loads an advertisement under the CONTACT_US
 * flag key. That flag is set true while the screen is visible and false in onStop. onStop also
 * marks the screen so that onResume recreates it.
 */
package du.wifiuae.ae.activity.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.LayoutDirection;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import java.util.ArrayList;

import du.wifiuae.ae.R;
import unnamed.AppContext;
import unnamed.AppConstants;
import unnamed.AppUtility;
import unnamed.CustomTypefaceSpan;
import unnamed.FeatureFlags;
import unnamed.ImageItem;
import unnamed.ImageItemAdapter;

public class PartnerActivity extends Activity implements View.OnClickListener{

	private GridView gridView;
	private Context context;
	private WebView webView;
	private ImageItemAdapter adapter; 
	private ArrayList<ImageItem> partners;
	private final String tag = "PartnerActivity";
	private boolean pendingRecreate = false;

	/**
	 * Initialize Grid view
	 */
	private void initGrid(){
		context = this;
		partners = new ArrayList<ImageItem>();
		gridView = (GridView)findViewById(R.id.partnerGridView);

		// Each entry yields its resource id, or -1 when the entry is not a resource, and the value
		// is passed on as it is.
		TypedArray logoResources = getResources().obtainTypedArray(R.array.mno_logos);
		
		for(int index=0;index<logoResources.length();index++){
			partners.add(new ImageItem(logoResources.getResourceId(index, -1)));
		}

		adapter = new ImageItemAdapter(context, partners);
		gridView.setAdapter(adapter);
		getResources().getDimension(R.dimen.look_around_grid_width);
		
		// With an RTL window on API 17 to 19, the grid is forced to LTR so the logos keep their
		// array order; layout direction does not exist below API 17.
		if(Build.VERSION.SDK_INT >=17 && getWindow().getDecorView().getLayoutDirection()== LayoutDirection.RTL && Build.VERSION.SDK_INT<=19){

			gridView.setLayoutDirection(LayoutDirection.LTR);
			gridView.setRotationY(360);	

		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly with finish.
		finish();
	}

	@Override
	public void onClick(View view) {
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*Layout direction is available from API level 17
		 */
		if(Build.VERSION.SDK_INT >=17 ){
			// This runs before setContentView so the grid and the title inflate with the chosen
			// direction.
			if(EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale)
				getWindow().getDecorView().setLayoutDirection(LayoutDirection.RTL);
			else
				getWindow().getDecorView().setLayoutDirection(LayoutDirection.LTR);
		}
		super.setContentView(R.layout.mno_partner_layout);
		super.onCreate(savedInstanceState);

		SpannableString s = new SpannableString(getResources().getString(R.string.menuPartner));
		s.setSpan(new CustomTypefaceSpan(AppContext.getInstance().getContext(),"panton_regular.otf"), 0,s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setTitle(s);
		initGrid();
		
		// CONTACT_US stays true while the screen is visible; onStop clears it.
		FeatureFlags.flags.put("CONTACT_US", true);
		
		AppUtility.loadAdvertisement(webView,this, this, "CONTACT_US");
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		FeatureFlags.flags.put("CONTACT_US", true);

		// Recreating after a stop reruns onCreate, which reapplies the locale's direction and
		// rebuilds the grid.
		if(pendingRecreate){
			pendingRecreate = false;
			recreate();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FeatureFlags.flags.put("CONTACT_US", false);
		pendingRecreate = true;
		EliteSession.eLog.debug(tag, " >>>>>>>>>>>>>>>>>>>> stop call");
	}
}

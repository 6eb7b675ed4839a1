/*
 * Shows, in a grid, the cached deals that carry the tag id passed in the intent, or an empty
 * message when none match. onCreate binds the grid and the empty view before it reads "tagId" and
 * calls loadDeals, which reads the deal list from EliteConnect. The "OFFERS" flag and the recreate
 * after a stop work as on the other deal screens.
 */
package du.wifiuae.ae.activity.deal.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;
import com.elitecorelib.deal.pojo.PojoDealAll;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppUtility;
import unnamed.DealAdapter;
import unnamed.DealScreenItemClickListener;
import unnamed.FeatureFlags;

public class DealScreenActivity extends BaseActivity implements OnClickListener {
	private GridView gridView;
	private DealAdapter dealAdapter;
	private TextView emptyView;
	/**
	 * Read from the "tagId" extra; Bundle.getLong gives 0 when the key is absent.
	 */
	private long tagId;
	private WebView webView;
	private boolean stopped = false;
	@Override
	public void onClick(View v) {

	}

	/**
	 * Returns null when EliteConnect has no deals, and otherwise the filtered list, which may be
	 * empty. A deal matches when its tag data contains the id as decimal text: tagId 7 is looked
	 * up as "7". With no deals the grid and the empty view are left as they are.
	 */
	private List<PojoDealAll> loadDeals() {
		List<PojoDealAll> dealList = null;
		if (EliteConnect.getInstance().getDeals() != null) {
			dealList = new ArrayList<PojoDealAll>();
			for(PojoDealAll d : EliteConnect.getInstance().getDeals()){
				if(d.getDealTags() !=null && d.getDealTags().contains(""+tagId)){
					dealList.add(d);
				}
			}
			
			if(dealList.size()!=0){
				dealAdapter = new DealAdapter(this,
						R.layout.row_single_deal, dealList);
				gridView.setAdapter(dealAdapter);
				float padding = getResources().getDimension(R.dimen.dimen_5dp);
				
				// On RTL layouts from API 17 (where layout direction exists) up to API 19 the grid is
				// forced to LTR and given a rotation of 360 degrees, a full turn that leaves it
				// looking unchanged.
				if(Build.VERSION.SDK_INT >= 17 && getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL && Build.VERSION.SDK_INT <= 19){
					gridView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
					gridView.setRotationY(360);
				}
			}else{
				gridView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			// Attached whether or not the grid has items.
			gridView.setOnItemClickListener(new DealScreenItemClickListener(this));
		}
		return dealList;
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
		super.setContentView(R.layout.activity_deal_screen);
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.deal_dealscreen_title));
		gridView = (GridView) findViewById(R.id.gridview);
		emptyView = (TextView) findViewById(R.id.txt_emptymsg_deal_screen);
		
		try{
			// A null bundle throws here and is logged, which leaves the grid without an adapter.
			Bundle bundle = getIntent().getExtras();
			tagId = bundle.getLong("tagId");
			loadDeals();
		}catch(Exception e){
			EliteSession.eLog.error("DealScreenActivity "+e.getMessage());
		}
		
		FeatureFlags.flags.put("OFFERS", true);
		AppUtility.loadAdvertisement(webView, this, this, "OFFERS");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FeatureFlags.flags.put("OFFERS", true);
		if (stopped) {
			stopped = false;
			recreate();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FeatureFlags.flags.put("OFFERS", false);
		stopped = true;
		EliteSession.eLog.info("DealScreenActivity", " >>>>>>>>>>>>>>>>>>>> stop call");
	}

}

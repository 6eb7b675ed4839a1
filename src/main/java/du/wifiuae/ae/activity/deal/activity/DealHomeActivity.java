/*
 * Hosts three tabbed deal pages in a ViewPager. onTabSelected moves the pager to the chosen tab,
 * and a DealHomePageChangeListener built with this activity receives page swipes and can reach the
 * action bar through getTabBar. Tab positions match pager positions because the tabs are added in
 * the array's order. The "OFFERS" flag is on while the screen is visible, and a resume after a
 * stop recreates the activity.
 */
package du.wifiuae.ae.activity.deal.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.CustomTypefaceSpan;
import unnamed.DealHomePageChangeListener;
import unnamed.DealPagerAdapter;
import unnamed.FeatureFlags;

public class DealHomeActivity extends BaseActivity implements TabListener,OnClickListener{
	private ViewPager pager;
	private DealPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	private WebView webView;
	/**
	 * Set in onStop so that the next onResume calls recreate().
	 */
	private boolean stopped = false;

	public static ActionBar getTabBar(DealHomeActivity activity) {
		return activity.actionBar;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(Build.VERSION.SDK_INT >= 17){
			if(EliteConnect.getInstance().getLocale()==AppConstants.arabicLocale){
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}else{
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}
		super.setContentView(R.layout.activity_deal_home);
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.deal_home_title));
		FeatureFlags.flags.put("OFFERS", true);
		// Runs before the try block, so a failure while building the tabs does not stop the
		// advertisement from loading.
		AppUtility.loadAdvertisement(webView, this, this, "OFFERS");
		try {
			EliteSession.eLog.info("DealHomeActivity", " Deal Screen ");
			pager = (ViewPager) findViewById(R.id.pager);
			actionBar = getActionBar();
			// viewPager and tabs related
			pagerAdapter = new DealPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			// A limit of 2 keeps the pages on both sides of the current one alive, so with three
			// pages none is destroyed when switching.
			pager.setOffscreenPageLimit(2);

			actionBar.setHomeButtonEnabled(true);

			actionBar.setDisplayUseLogoEnabled(true);

			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			String[] tabs = { getResources().getString(R.string.deal_offers),
					getResources().getString(R.string.deal_mydeals),
					getResources().getString(R.string.deal_searchofers) };
			// Each title becomes a span styled with the panton_regular.otf typeface over its full
			// length.
			for (String tabName : tabs) {

				SpannableString ss1 = new SpannableString(tabName);
				ss1.setSpan(new CustomTypefaceSpan(
						AppContext.getInstance().getContext(), "panton_regular.otf"), 0,
						ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				actionBar.addTab(actionBar.newTab().setText(ss1)
						.setTabListener(this));
			}

			// detecting the page swipe
			pager.setOnPageChangeListener(new DealHomePageChangeListener(this));
		} catch (Exception e) {
			EliteSession.eLog.error("DealHomeActivity",  e.getMessage());
		}

	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FeatureFlags.flags.put("OFFERS", true);
		// Cleared before recreate so the rebuild happens once per stop.
		if(stopped){
			stopped = false;
			recreate();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		FeatureFlags.flags.put("OFFERS", false);
		stopped = true;
		EliteSession.eLog.info("DealHomeActivity", " >>>>>>>>>>>>>>>>>>>> stop call");
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// Tab index n shows pager page n: the third tab shows page 2.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		
	}

}

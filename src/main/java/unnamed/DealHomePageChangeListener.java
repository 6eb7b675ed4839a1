/*
 * Keeps the deal home's tab bar in step with its pager.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import du.wifiuae.ae.activity.deal.activity.DealHomeActivity;

/**
 * Selects the deal home's tab of the page the user swiped to.
 */
public class DealHomePageChangeListener implements ViewPager.OnPageChangeListener {
	final DealHomeActivity activity;

	public DealHomePageChangeListener(DealHomeActivity dealHomeActivity) {
		activity = dealHomeActivity;
	}

	@Override
	public void onPageSelected(int position) {
		// The page position is used directly as the tab index, so pages and tabs must stay in the
		// same order.
		DealHomeActivity.getTabBar(activity).setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

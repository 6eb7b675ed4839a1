package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three pages of the deal home, in the order of its tabs: all deals, categories, nearby deals.
 */
public class DealPagerAdapter extends FragmentPagerAdapter {

	public DealPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new AllDealsFragment();
		case 1:
			return new CategoryFragment();
		// Any position from 2 up gives NearByFragment; getCount keeps positions to 0..2.
		default:
			return new NearByFragment();
		}
	}

	@Override
	public int getCount() {
		// This must match the number of tabs on the deal home.
		return 3;
	}
}

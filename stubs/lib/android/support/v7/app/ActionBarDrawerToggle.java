/*
 * Stand-in for the support library's ActionBarDrawerToggle, which support-v4 r7 lacks: the action
 * bar's home button opens and closes the drawer and shows the given indicator.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private int indicator;

	/**
	 * The two description arguments are ignored here, whereas the support library's toggle uses
	 * them as the drawer's accessibility descriptions.
	 */
	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
	}

	public void setHomeAsUpIndicator(int resId) {
		indicator = resId;
		syncState();
	}

	public void syncState() {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null && indicator != 0) {
			actionBar.setHomeAsUpIndicator(indicator);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home) {
			drawerLayout.toggleDrawer();
			return true;
		}
		return false;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}
}
